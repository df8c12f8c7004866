/*
 * Exercises PluginManager under Robolectric: the singleton's init and getInstance, loading a
 * plugin APK built on the fly, the .apk filter, dex extraction, and the errors for broken input.
 * setUp clears the private static instance by reflection before each test, because init keeps the
 * first instance it makes. Each test then calls init with the Robolectric application and works
 * through getInstance. zip writes the test archives into the cache directory, and
 * PathConfig.dexDir and libDir are read only after init.
 */
package com.veltevio.sdkf.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.core.DexInfo;
import com.veltevio.sdkf.core.PluginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    /** The dummy class of the plugin's API entry: on the test class path, as Robolectric can't run dex. */
    public static class TestApi implements IGPApi {
        /**
         * Read back in loadPluginInjectsDexByPriorityAndBuildsApi to check which context the
         * manager passed to the constructor.
         */
        final Context context;

        public TestApi(Context context) {
            this.context = context;
        }
    }

    /**
     * Two dex entries, with the low-priority one listed first. The loading test expects api.dex
     * (priority 5) at the head of the dex list, and expects its repeated com.x.Api interface to be
     * counted once.
     */
    private static final String CONFIG = "{\"version\":\"1.2\",\"dex\":["
            + "{\"name\":\"low.dex\",\"dummy_class\":\"java.lang.String\",\"new_instance\":false,\"priority\":1},"
            + "{\"name\":\"api.dex\",\"dummy_class\":\"" + TestApi.class.getName() + "\",\"new_instance\":true,"
            + "\"priority\":5,\"include_interface\":[\"com.x.Api\",\"com.x.Api\"]}]}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // init ignores later calls, so without clearing this static field an instance from an
        // earlier test would carry over into the next one.
        Field f = PluginManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A null config leaves out the config entry. Every other entry holds its own name as UTF-8
     * bytes, so no entry is empty. An existing file of the same name in the cache directory is
     * overwritten.
     */
    private File zip(String name, String config, String... entries) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            if (config != null) {
                out.putNextEntry(new ZipEntry(PluginConstants.CONFIG_FILE));
                out.write(config.getBytes(StandardCharsets.UTF_8));
            }
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    @Test
    public void initOnceThenGetInstance() {
        // Before any init, getInstance throws IllegalStateException rather than returning null.
        assertThrows(IllegalStateException.class, PluginManager::getInstance);
        PluginManager.init(app);
        PluginManager first = PluginManager.getInstance();
        // A second init with another Application changes nothing: the first instance stays.
        PluginManager.init(new Application());
        assertSame(first, PluginManager.getInstance());
        // The manager stays uninitialized until a plugin is loaded; the loading test sees it true
        // afterwards.
        assertFalse(first.isInitialized());
    }

    @Test
    public void loadPluginInjectsDexByPriorityAndBuildsApi() throws Exception {
        PluginManager.init(app);
        PluginManager pm = PluginManager.getInstance();
        // The first ABI of the Robolectric Build, so the x.so entry sits under lib/<abi>/. It is
        // expected to appear directly in libDir afterwards.
        String abi = Build.SUPPORTED_ABIS[0];
        PluginInfo info = pm.loadPlugin(zip("game.apk", CONFIG, "low.dex", "api.dex", "lib/" + abi + "/x.so"));

        assertEquals("1.2", info.getVersion());
        assertNotNull(info.getResources());
        assertNotNull(info.getAssets());
        assertEquals("api.dex", info.getDexList().get(0).getName());
        assertEquals(1, info.getDexList().get(0).getInterfaces().size());
        File dex = new File(PathConfig.dexDir, "api.dex");
        assertTrue(dex.isFile());
        // The extracted dex must not be owner-writable, since Android 14 and later refuse to load
        // writable dex files at run time.
        assertFalse(Files.getPosixFilePermissions(dex.toPath()).contains(PosixFilePermission.OWNER_WRITE));
        assertTrue(new File(PathConfig.libDir, "x.so").isFile());
        // The plugin Application is built on the manager's plugin context, and that same context
        // serves the plugin's resources.
        assertSame(pm.getPluginContext(), info.getApplication().getBaseContext());
        assertSame(info.getResources(), pm.getPluginContext().getResources());

        // api.dex has new_instance true and TestApi as its class, so the lookup returns a TestApi
        // built with the plugin context.
        IGPApi api = pm.getPluginApi("com.x.Api");
        assertSame(pm.getPluginContext(), ((TestApi) api).context);
        assertTrue(pm.hasInterface("com.x.Api"));
        assertFalse(pm.hasInterface("com.x.Other"));
        // An interface that no dex declares gives null, not an exception.
        assertNull(pm.getPluginApi("com.x.Other"));
        assertTrue(pm.isInitialized());
    }

    @Test
    public void acceptsApkFilesOnly() throws Exception {
        PluginManager.init(app);
        PluginManager pm = PluginManager.getInstance();
        // Only the .apk name and being a file decide: a.zip has the same content and is refused,
        // and so is a directory named d.apk.
        assertTrue(pm.accept(zip("a.apk", null)));
        assertFalse(pm.accept(zip("a.zip", null)));
        File dir = new File(app.getCacheDir(), "d.apk");
        dir.mkdirs();
        assertFalse(pm.accept(dir));
    }

    @Test
    public void extractStopsAtFirstMissingDex() throws Exception {
        PluginManager.init(app);
        PluginInfo info = new PluginInfo();
        // The dex list names missing.dex ahead of api.dex, which the archive does hold.
        info.setPath(zip("p.apk", null, "api.dex").getAbsolutePath());
        for (String name : new String[]{"missing.dex", "api.dex"}) {
            DexInfo dex = new DexInfo();
            dex.setName(name);
            info.addDex(dex);
        }
        // Extraction fails on missing.dex and returns false without going on to api.dex, so that
        // file is never written.
        assertFalse(PluginManager.getInstance().extractPlugin(info));
        assertFalse(new File(PathConfig.dexDir, "api.dex").exists());
    }

    @Test
    public void harmlessMistakes() throws Exception {
        PluginManager.init(app);
        PluginManager pm = PluginManager.getInstance();
        File noConfig = zip("noconfig.apk", null, "api.dex");
        // Without a config entry the load throws, and the message starts with the archive's file
        // name.
        RuntimeException e = assertThrows(RuntimeException.class, () -> pm.loadPlugin(noConfig));
        assertTrue(e.getMessage().startsWith("Unable to verify plugin noconfig.apk"));

        File notZip = new File(app.getCacheDir(), "broken.apk");
        try (FileOutputStream out = new FileOutputStream(notZip)) {
            out.write("not a zip".getBytes(StandardCharsets.UTF_8));
        }
        // A file that is not a zip fails with the same message prefix.
        e = assertThrows(RuntimeException.class, () -> pm.loadPlugin(notZip));
        assertTrue(e.getMessage().startsWith("Unable to verify plugin broken.apk"));
        // Failed loads leave no interfaces registered.
        assertFalse(pm.hasInterface("com.x.Api"));
    }
}
