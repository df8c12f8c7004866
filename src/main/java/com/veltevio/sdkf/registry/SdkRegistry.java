/*
 * Maps each interface name declared by a dex entry of the current plugin to that entry's api
 * object. It is rebuilt under the instance lock.
 */
package com.veltevio.sdkf.registry;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.core.DexInfo;
import com.veltevio.sdkf.plugin.PluginManager;

import java.util.HashMap;

/**
 * The plugin APIs by interface name, read again from the loaded plugin on each load().
 */
public class SdkRegistry {
    private static final SdkRegistry instance = new SdkRegistry();
    private final HashMap<String, IGPApi> apis = new HashMap<String, IGPApi>();

    public static SdkRegistry getInstance() {
        return instance;
    }

    /**
     * Starts from an empty map each time. When two entries declare the same interface, the one
     * later in the dex list overwrites the earlier. Missing plugin info throws.
     */
    public synchronized void load() {
        apis.clear();
        for (DexInfo dex : PluginManager.getInstance().getPluginInfo().getDexList()) {
            for (String name : dex.getInterfaces()) {
                if (dex.getApi() != null) {
                    apis.put(name, dex.getApi());
                }
            }
        }
    }
}
