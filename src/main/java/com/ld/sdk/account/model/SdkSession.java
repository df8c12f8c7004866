/*
 * An empty class with no fields or methods; it holds no state.
 */
package com.ld.sdk.account.model;

public class SdkSession {
}
