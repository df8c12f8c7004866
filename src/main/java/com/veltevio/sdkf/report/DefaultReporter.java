/*
 * An implementation of Reporter with no behaviour of its own.
 */
package com.veltevio.sdkf.report;

public class DefaultReporter implements Reporter {
}
