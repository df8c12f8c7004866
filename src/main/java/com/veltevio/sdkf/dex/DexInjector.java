/*
 * Loads a dex through its own DexClassLoader, then reads pathList and its dexElements array from
 * both loaders by reflection. It writes a merged array back into the host's list. Injection errors
 * are only logged, and the result comes from resolving the dummy class afterwards.
 */
package com.veltevio.sdkf.dex;

import com.veltevio.sdkf.util.PluginLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Puts a dex file's classes in front of the host's: the dex elements of a DexClassLoader are
 * placed before those of the host loader's path list. Succeeds when the dummy class resolves.
 */
public class DexInjector {
    public static boolean inject(String dexPath, String optDir, String libDir, String dummyClass) {
        ClassLoader host = DexInjector.class.getClassLoader();
        try {
            // The host loader is the parent, so classes in the dex can see host classes.
            DexClassLoader dexLoader = new DexClassLoader(dexPath, optDir, libDir, host);
            Object hostList = field(host, "pathList");
            Object dexList = field(dexLoader, "pathList");
            Object hostElements = field(hostList, "dexElements");
            Object dexElements = field(dexList, "dexElements");
            int hostLength = Array.getLength(hostElements), dexLength = Array.getLength(dexElements);
            // The new array takes its element type from the host array. For example, 3 host and 2
            // dex elements give 5 slots.
            Object elements = Array.newInstance(hostElements.getClass().getComponentType(), hostLength + dexLength);
            // Dex elements fill positions 0 to dexLength-1 and host elements follow. Lookup walks
            // the array in order, so a same-named class in the dex wins.
            System.arraycopy(dexElements, 0, elements, 0, dexLength);
            System.arraycopy(hostElements, 0, elements, dexLength, hostLength);
            findField(hostList.getClass(), "dexElements").set(hostList, elements);
        } catch (Throwable e) {
            // A failure leaves the host list unchanged, because the field is written only in the
            // last step.
            PluginLog.log("DexInjector", "inject " + dexPath + " failed: " + e);
        }
        try {
            // With initialize false the class is resolved without running static initializers. A
            // dummy class already present in the host also passes.
            Class.forName(dummyClass, false, host);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        return findField(owner.getClass(), name).get(owner);
    }

    /**
     * Walks up from the runtime class, because pathList and dexElements are declared on
     * superclasses of the concrete types.
     */
    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
