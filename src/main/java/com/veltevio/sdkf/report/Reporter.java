package com.veltevio.sdkf.report;

/**
 * Where the plugin framework reports; nothing calls it yet.
 */
public interface Reporter {
}
