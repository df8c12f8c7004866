/*
 * Declares no methods, so it carries no behaviour of its own.
 */
package com.ld.sdk.account.api;

public interface AnimationCallBack {
}
