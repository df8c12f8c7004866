/*
 * Sets up the host side for every SDK test. Before each test it nulls the singletons' instance
 * fields by reflection, resets LdService's static flags and starts an AccountServer on port 18089
 * with game 1001 and alice (pw1, 13800000001). It also grants READ_PHONE_STATE and builds a plain
 * game activity. Helpers then act as a game would: callbacks append strings to results, startLogin
 * builds whatever activity the game last started, and await polls conditions while running the
 * main looper.
 */
package com.ld.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import accountserver.AccountServer;

import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.ThreadManager;
import com.ld.sdk.common.util.ResIdManger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host: the account server's stand-in on the address of ld_sdk_server, a game activity,
 * the permission granted, the SDK's static state fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected AccountServer server;
    protected Activity game;
    /**
     * Shared by every callback in a test; init() empties it, so later tests index results from 0.
     */
    protected final List<String> results = new ArrayList<String>();

    @Before
    public void startHost() throws Exception {
        // Each class must declare a static field named instance, or setup fails with
        // NoSuchFieldException; nulling it makes getInstance build a fresh object.
        for (Class<?> c : new Class<?>[]{LdSdkManger.class, AccountManager.class, ThreadManager.class, DefaultSdkApi.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        LdService.initialized = false;
        LdService.running = false;
        LdService.initInfo = null;
        // The port is fixed, so a test that calls startHost again must stop the previous server
        // first.
        server = new AccountServer().start(18089);
        server.games.add("1001");
        server.addAccount("alice", "pw1", "13800000001");
        // Granted by default so init can read device data; a test denies it to force an init
        // failure.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopHost() {
        server.stop();
    }

    protected static LdInfo info(String gameId) {
        LdInfo info = new LdInfo();
        info.gameId = gameId;
        info.channel = "ch7";
        info.sunChannel = "s9";
        info.appSecret = "secret";
        return info;
    }

    /** Idles the main looper until the condition holds (requests run on other threads). */
    protected void await(BooleanSupplier condition) {
        // Polls for up to five seconds, running posted main-thread work before each check and
        // sleeping 5 ms between checks. On timeout the failure message lists results.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out; results so far: " + results);
    }

    protected void init() {
        LdSdkManger.getInstance().init(game, info("1001"), (code, desc) -> results.add("init " + code));
        // Waits for init's success code before clearing, so the init result never mixes with a
        // test's own results.
        await(() -> results.contains("init 0"));
        results.clear();
    }

    /** Opens the login screen as the game does; the host starts the activity it asked for. */
    protected LoginActivity showLogin() {
        LdSdkManger.getInstance().showLoginView(game, (code, uid, stamp, token, desc) ->
                results.add("login " + code + " " + uid + " " + token + " " + desc));
        return startLogin(game);
    }

    protected static LoginActivity startLogin(Activity from) {
        // Takes the next recorded start from the activity's shadow, so each call must follow one
        // pending startActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    protected static View view(Activity activity, String id) {
        // Ids are resolved by name at runtime through ResIdManger rather than through R constants.
        return activity.findViewById(ResIdManger.getResId(activity, "id", id));
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    /** Logs alice in through the main page. */
    protected LoginActivity login() {
        LoginActivity screen = showLogin();
        type(screen, "login_account", "alice");
        type(screen, "login_password", "pw1");
        click(screen, "login_button");
        // Waits for exactly one entry, so callers must start with an empty results list, as after
        // init().
        await(() -> results.size() == 1);
        return screen;
    }
}
