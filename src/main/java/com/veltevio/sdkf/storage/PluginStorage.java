package com.veltevio.sdkf.storage;

/**
 * The plugin's storage; nothing calls it yet.
 */
public interface PluginStorage {
}
