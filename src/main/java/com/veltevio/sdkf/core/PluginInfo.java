/*
 * A mutable record with a setter for each field and an add-only dex list. The list getter exposes
 * the live list, so callers iterate or sort it in place. SdkRegistry reads the dex list, and
 * SecurityCheck treats a null version as an unread config.
 */
package com.veltevio.sdkf.core;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * What PluginManager knows of a loaded plugin: its file, config version, dex entries, resources
 * and Application.
 */
public class PluginInfo {
    private String name;
    private String path;
    /**
     * Null until the config is read; SecurityCheck refuses the plugin while it stays null.
     */
    private String version;
    private AssetManager assets;
    private Resources resources;
    private Application application;
    /**
     * Kept in insertion order unless a caller sorts it, for example with a DexInfo comparator.
     */
    private ArrayList<DexInfo> dexList = new ArrayList<DexInfo>();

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public AssetManager getAssets() {
        return assets;
    }

    public void setAssets(AssetManager assets) {
        this.assets = assets;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public ArrayList<DexInfo> getDexList() {
        return dexList;
    }

    public void addDex(DexInfo dexInfo) {
        dexList.add(dexInfo);
    }

    @Override
    public String toString() {
        // The dex list prints each entry through DexInfo.toString.
        return "PluginInfo{" + name + ", version " + version + ", " + path + ", dex " + dexList + "}";
    }
}
