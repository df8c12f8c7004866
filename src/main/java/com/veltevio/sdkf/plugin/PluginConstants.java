/*
 * The shared name of the plugin's config file.
 */
package com.veltevio.sdkf.plugin;

public class PluginConstants {
    /** The plugin's JSON config, at the root of the plugin zip. */
    public static final String CONFIG_FILE = "plugin_config.json";
}
