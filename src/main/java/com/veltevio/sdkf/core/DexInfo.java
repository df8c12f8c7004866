/*
 * Holds what one dex entry of a plugin declares: its file, a dummy class, whether a new instance
 * is wanted, a priority and the interface names it serves, plus the API object once built. An
 * instance can serve as the comparator for sorting entries. SdkRegistry maps each declared
 * interface to the entry's api.
 */
package com.veltevio.sdkf.core;

import com.veltevio.sdk.access.IGPApi;

import java.util.Comparator;
import java.util.HashSet;

/**
 * One dex entry of a plugin's config. As a Comparator it orders entries by priority, highest first.
 */
public class DexInfo implements Comparator<DexInfo> {
    private String name;
    private String path;
    private String dummyClass;
    private boolean newInstance;
    private int priority;
    /**
     * Starts empty, so an entry with no interfaces registers nothing. The setter replaces the set
     * without copying it.
     */
    private HashSet<String> interfaces = new HashSet<String>();
    /**
     * Null until built; SdkRegistry skips entries whose api is still null.
     */
    private IGPApi api;

    @Override
    public int compare(DexInfo a, DexInfo b) {
        // The arguments are swapped to give descending order. For example, priorities 5 and 1 give
        // a positive result, so 5 sorts first. Integer.compare avoids subtraction overflow.
        return Integer.compare(b.priority, a.priority);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDummyClass() {
        return dummyClass;
    }

    public void setDummyClass(String dummyClass) {
        this.dummyClass = dummyClass;
    }

    public boolean isNewInstance() {
        return newInstance;
    }

    public void setNewInstance(boolean newInstance) {
        this.newInstance = newInstance;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public HashSet<String> getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(HashSet<String> interfaces) {
        this.interfaces = interfaces;
    }

    public IGPApi getApi() {
        return api;
    }

    public void setApi(IGPApi api) {
        this.api = api;
    }

    @Override
    public String toString() {
        return name + "(priority " + priority + ", " + dummyClass + ", " + interfaces + ")";
    }
}
