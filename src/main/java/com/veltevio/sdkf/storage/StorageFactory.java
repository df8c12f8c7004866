/*
 * Hands out a new empty PluginStorage on each call.
 */
package com.veltevio.sdkf.storage;

public class StorageFactory {
    public static PluginStorage create() {
        return new PluginStorage() {
        };
    }
}
