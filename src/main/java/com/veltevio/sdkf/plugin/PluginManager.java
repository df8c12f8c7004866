/*
 * Loads a plugin APK into the running app. A singleton created by init(Context) reads a JSON
 * config inside the archive that lists the plugin's dex files. It then builds AssetManager and
 * Resources for the archive, extracts the dex and native libs into PathConfig directories, and
 * binds a new Application to a PluginContext. Finally it injects each dex in the order set by the
 * DexInfo comparator, optionally constructing an API object per dex. hasInterface and getPluginApi
 * search the dex list that loadPlugin built. getInstance throws IllegalStateException until init
 * has run, and isInitialized turns true only after loadDex's final setup step.
 */
package com.veltevio.sdkf.plugin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.core.DexInfo;
import com.veltevio.sdkf.core.PluginContext;
import com.veltevio.sdkf.core.PluginInfo;
import com.veltevio.sdkf.dex.CacheCleaner;
import com.veltevio.sdkf.dex.DexInjector;
import com.veltevio.sdkf.dex.DexPreparer;
import com.veltevio.sdkf.dex.DexSetup;
import com.veltevio.sdkf.dex.LibraryInstaller;
import com.veltevio.sdkf.env.PluginEnv;
import com.veltevio.sdkf.loader.Logger;
import com.veltevio.sdkf.loader.PluginLoader;
import com.veltevio.sdkf.registry.SdkRegistry;
import com.veltevio.sdkf.report.DefaultReporter;
import com.veltevio.sdkf.report.Reporter;
import com.veltevio.sdkf.security.SecurityCheck;
import com.veltevio.sdkf.storage.PluginStorage;
import com.veltevio.sdkf.storage.StorageFactory;
import com.veltevio.sdkf.util.AppContext;
import com.veltevio.sdkf.util.FileUtils;
import com.veltevio.sdkf.util.PluginLog;
import com.veltevio.sdkf.util.ToastUtil;
import com.veltevio.sdkf.util.ZipExtractor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件管理类
 */
public class PluginManager implements FileFilter {

    /**
     * Assigned only by init and never replaced afterwards.
     */
    private static PluginManager instance;

    private Context hostContext;
    /**
     * Replaced on each loadPlugin call; installDexHooks and the lookup methods read this field.
     */
    private PluginInfo pluginInfo;
    /**
     * Built in loadPlugin; injectDex and installDexHooks read it through getInstance().
     */
    private PluginContext pluginContext;
    private Reporter reporter = new DefaultReporter();
    private PluginStorage storage = StorageFactory.create();
    /**
     * Set only at the end of installDexHooks.
     */
    private boolean initialized = false;

    private PluginManager(Context context) {
        hostContext = context;
        // PluginEnv is prepared with the same context as soon as the singleton exists.
        PluginEnv.init(context);
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    private static void checkInstance() {
        if (null == instance) {
            throw new IllegalStateException("Please init the PluginManager first!");
        }
    }

    /**
     * 初始化PluginManager
     */
    public static void init(Context context) {
        // A later call logs and returns, so its context is discarded.
        if (null != instance) {
            Logger.log("PluginManager have been initialized, YOU needn't initialize it again!");
            return;
        }
        Logger.log("init PluginManager...");
        instance = new PluginManager(context);
    }

    public static PluginManager getInstance() {
        checkInstance();
        return instance;
    }

    /**
     * 加载插件
     */
    public PluginInfo loadPlugin(File plugin) {

        // 1. read plugin information from plugin
        PluginInfo pluginInfo = new PluginInfo();
        // Published before loading starts, so later steps that read this.pluginInfo see the new
        // plugin.
        this.pluginInfo = pluginInfo;

        pluginInfo.setName(plugin.getName());
        // Read failures are only printed, which leaves the version unset and the dex list without
        // entries.
        readInfoFromPlugin(plugin.getAbsolutePath(), pluginInfo);
        // A missing asset only shows a toast, and loading carries on.
        verifyAssets();
        pluginInfo.setPath(plugin.getAbsolutePath());

        // 2. load the plugin
        // A loader failure is only printed. Verification runs whether or not the load succeeded,
        // and a verification failure aborts loading.
        try {
            PluginLoader.load(hostContext, plugin.getAbsolutePath(), pluginInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only this failure, and the Resources step below, abort loadPlugin with a
            // RuntimeException.
            SecurityCheck.verify();
        } catch (Exception e) {
            throw new RuntimeException("Unable to verify plugin "
                    + pluginInfo.getName() + " : " + e.getMessage());
        }

        // 3. create assets resources and inject to plugin
        try {
            // addAssetPath is not public API, so it is reached by reflection; any failure here
            // becomes a RuntimeException.
            AssetManager assetManager = AssetManager.class.newInstance();

            Method addAssetPath = assetManager.getClass().getMethod(
                    "addAssetPath", String.class);
            addAssetPath.invoke(assetManager, plugin.getAbsolutePath());
            pluginInfo.setAssets(assetManager);

            Resources hostRes = hostContext.getResources();
            // Uses the host's display metrics and configuration, so plugin resources resolve for
            // the same screen and locale as the host.
            Resources resources = new Resources(assetManager,
                    hostRes.getDisplayMetrics(), hostRes.getConfiguration());
            pluginInfo.setResources(resources);

        } catch (Exception e) {
            throw new RuntimeException("Unable to create Resources&Assets for "
                    + pluginInfo.getName() + " : " + e.getMessage());
        }
        // extract dex & lib
        extractPlugin(pluginInfo);

        // plugin context
        pluginContext = new PluginContext(hostContext.getApplicationContext(),
                pluginInfo);


        try {
            // 通过插件信息类的ClassLoader创建Application
            ClassLoader pathClassLoader = pluginInfo.getClass().getClassLoader();

            // This is PluginInfo's own class loader, and the class loaded is
            // android.app.Application itself, so a plain Application is created. On failure it is
            // only printed, and no application is set.
            Class<?> applicationClass = pathClassLoader
                    .loadClass(Application.class.getCanonicalName());

            Application pluginApplication = (Application) applicationClass
                    .newInstance();

            // 将插件上下文注入
            injectBaseContext(pluginInfo, pluginApplication);
            pluginInfo.setApplication(pluginApplication);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last, after pluginContext exists, because injectDex passes that context to new API
        // objects.
        loadDex(pluginInfo);

        Logger.log("Build pluginInfo => " + pluginInfo);

        return pluginInfo;
    }

    /**
     * Writing ContextWrapper.mBase directly makes the Application's base-context calls go to
     * pluginContext, so pluginContext must already be assigned. Every failure is caught and
     * printed.
     */
    private void injectBaseContext(PluginInfo pluginInfo,
                                   Application pluginApplication) {
        // 绑定插件上下文到插件Application
        try {
            // 这里通过ContextWrapper获取的mBase的Field就是Application中的base。
            Field f = ContextWrapper.class.getDeclaredField("mBase");
            f.setAccessible(true);
            f.set(pluginApplication, pluginContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean accept(File file) {
        // Accepts regular files whose name ends in ".apk"; directories never match.
        return !file.isDirectory() && file.getName().endsWith(".apk");
    }

    public PluginStorage getStorage() {
        return storage;
    }

    public PluginContext getPluginContext() {
        return pluginContext;
    }

    /**
     * 从插件包中读取插件版本，dex信息
     */
    private void readInfoFromPlugin(String path, PluginInfo pluginInfo) {

        PluginLog.log("PluginManager", "readInfoFromPlugin");

        String content = null;
        // read config from zip
        try {
            String pluginDir = PathConfig.pluginDir;

            // unzip plugin jar and read json file
            boolean isOK = ZipExtractor.extract(new File(path), pluginDir + File.separator, PluginConstants.CONFIG_FILE, false).success;
            // When extraction fails, content stays null and nothing is parsed.
            if (isOK) {
                content = FileUtils.readFile(pluginDir + File.separator
                        + PluginConstants.CONFIG_FILE, "utf-8").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != content) {
            try {
                JSONObject configObj = new JSONObject(content);
                pluginInfo.setVersion(configObj.getString("version"));
                PluginLog.log("PluginManager", "readInfoFromPlugin mVersion " + pluginInfo.getVersion());
                JSONArray dexList = configObj.getJSONArray("dex");
                for (int i = 0; i < dexList.length(); i++) {
                    JSONObject jsonObject = (JSONObject) dexList.get(i);
                    DexInfo dexInfo = new DexInfo();
                    dexInfo.setName(jsonObject.getString("name"));
                    // The path is where extractPlugin later writes the file; a name "a.dex" gives
                    // dexDir + separator + "a.dex".
                    dexInfo.setPath(PathConfig.dexDir + File.separator + dexInfo.getName());
                    dexInfo.setDummyClass(jsonObject.getString("dummy_class"));
                    dexInfo.setNewInstance(jsonObject.getBoolean("new_instance"));
                    dexInfo.setPriority(jsonObject.getInt("priority"));

                    HashSet<String> interfaces = new HashSet<String>();
                    // An entry without include_interface gets an empty set, so hasInterface and
                    // getPluginApi never match it.
                    if (jsonObject.has("include_interface")) {
                        JSONArray array = jsonObject.getJSONArray("include_interface");
                        for (int j = 0; j < array.length(); j++) {
                            interfaces.add(array.getString(j));
                        }
                    }
                    dexInfo.setInterfaces(interfaces);
                    pluginInfo.addDex(dexInfo);
                }

            } catch (JSONException e) {
                // A JSON error ends parsing, but dex entries added before it stay in the list.
                e.printStackTrace();
                PluginLog.log("PluginManager", e.getMessage());
            }
        }
    }

    private void verifyAssets() {
        // Checks the host application's own assets, not the plugin archive.
        AssetManager assetManager = AppContext.getContext().getAssets();

        // 校验是否拷贝了SDK资源
        try {
            assetManager.open("gp_sdk_plugin.apk").close();
        } catch (IOException e) {
            ToastUtil.show("请确保assets中的资源已经全部拷贝到工程目录下");
        }
    }

    /**
     * 加载Dex
     */
    private void loadDex(PluginInfo pluginInfo) {
        PluginLog.log("PluginManager", "开始加载Dex");
        // 1. 准备插件文件
        try {
            // A failure here is printed, and sorting and injection still run.
            File plugin = new File(pluginInfo.getPath());

            DexPreparer.getInstance().prepare(plugin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 2. 按优先级排序
        Collections.sort(pluginInfo.getDexList(), new DexInfo());

        // 3. 逐个加载Dex
        ArrayList<DexInfo> list = pluginInfo.getDexList();
        // Dex files are injected one at a time in sorted order, and SdkRegistry is reloaded after
        // each successful one. A failed dex is logged and skipped.
        for (int i = 0; i < list.size(); i++) {
            PluginLog.log("PluginManager", "开始加载Dex : " + list.get(i).getName());
            boolean isSuccess = injectDex(list.get(i));
            if (isSuccess) {
                // 4. 通知刷新插件。
                refreshPlugins();
            } else {
                PluginLog.log("PluginManager", "加载Dex:" + list.get(i).getName() + "失败");
            }

        }

        // 5.
        installDexHooks();
    }

    /**
     * Exceptions from either call are printed, and initialized is still set to true.
     */
    private void installDexHooks() {
        try {
            File file = new File(pluginInfo.getPath());
            // Takes the file from this.pluginInfo, which loadPlugin set to the plugin being
            // loaded.
            DexSetup.setup(getInstance().getPluginContext(), file);
            CacheCleaner.clean(getInstance().getPluginContext(), file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialized = true;
    }

    private void refreshPlugins() {
        SdkRegistry.getInstance().load();
    }

    /**
     * 注入Dex，并根据配置来初始化API实现
     */
    private boolean injectDex(DexInfo dexInfo) {
        PluginLog.log("PluginManager", "load sdk dex:" + dexInfo.getName());
        boolean ok = false;

        boolean dexInjected = false;
        try {
            // Class.forName throws rather than returning null, so dexInjected is true only when
            // the class already loads. The value is only logged, and injection runs either way.
            if (Class.forName(dexInfo.getDummyClass()) != null) {
                dexInjected = true;
            }
        } catch (Exception e) {
            dexInjected = false;
        }

        try {
            if (dexInjected) {
                PluginLog.log("PluginManager", "dex has been injected, skipped");
            } else {
                PluginLog.log("PluginManager", "dex not injected, continue");
            }

            long injectStart = System.currentTimeMillis();
            boolean injected = DexInjector.inject(dexInfo.getPath(), PathConfig.optDexDir, PathConfig.libDir, dexInfo.getDummyClass());
            long injectEnd = System.currentTimeMillis();
            // Logs the injector result together with how long the call took, in milliseconds.
            PluginLog.log("PluginManager", "inject dex result : " + injected + ", cost " + (injectEnd - injectStart));

            if (injected) {
                if (dexInfo.isNewInstance()) {
                    // 初始化API(并将plugin的context传递给API)
                    Class<?> apiClass = Class.forName(dexInfo.getDummyClass());
                    Constructor<?> cons = apiClass.getConstructor(
                            Context.class);
                    Object api = cons.newInstance(getInstance().getPluginContext());
                    dexInfo.setApi((IGPApi) api);
                }
                // Entries with new_instance false count as loaded without an API object.
                ok = true;
            }

        } catch (Exception e) {
            PluginLog.log("PluginManager", " inject dex fail");
            e.printStackTrace();
        }

        if (!ok) {
            ToastUtil.show("Dex:" + dexInfo.getName()
                    + "初始化失败，功能使用可能不正常");
        }
        return ok;
    }

    /**
     * Requires both a constructed API and a listed interface, so dex entries without new_instance
     * never match.
     */
    public boolean hasInterface(String className) {
        if (null == pluginInfo || null == pluginInfo.getDexList()) {
            return false;
        }
        Iterator<DexInfo> iterator = pluginInfo.getDexList().iterator();
        while (iterator.hasNext()) {
            DexInfo next = iterator.next();
            if (next.getApi() != null && next.getInterfaces().contains(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null before any plugin is loaded or when no entry matches.
     */
    public IGPApi getPluginApi(String className) {
        if (null == pluginInfo || null == pluginInfo.getDexList()) {
            return null;
        }
        Iterator<DexInfo> iterator = pluginInfo.getDexList().iterator();
        while (iterator.hasNext()) {
            DexInfo next = iterator.next();
            // Returns the first entry in list order that lists the interface and holds a created API.
            if (next.getApi() != null && next.getInterfaces().contains(className)) {
                return next.getApi();
            }
        }
        return null;
    }

    /**
     * 抽取插件的Dex&Lib
     */
    public boolean extractPlugin(PluginInfo pluginInfo) {

        // clear old dex
        FileUtils.deleteDir(PathConfig.dexDir);
        PathConfig.prepareDir(PathConfig.dexDir);
        PathConfig.prepareDir(PathConfig.optDexDir);
        PathConfig.prepareDir(PathConfig.libDir);

        for (int i = 0; i < pluginInfo.getDexList().size(); i++) {
            boolean isOK = ZipExtractor.extract(new File(pluginInfo.getPath()), PathConfig.dexDir + File.separator,
                    pluginInfo.getDexList().get(i).getName(), false).success;
            // Returns at the first failed extraction, so native libs are installed only when every
            // dex extracted.
            if (!isOK) {
                return false;
            }
        }

        // 抽取lib文件
        LibraryInstaller.getInstance().install(AppContext.getContext(), pluginInfo.getPath(), PathConfig.libDir);

        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
