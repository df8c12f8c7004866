/*
 * Tests LeidianApi, which adapts the LD SDK to the PluginManager framework. It covers init from
 * application meta-data, login states, payment, player info upload, the exit dialog and lifecycle
 * views. It reuses SdkTestBase's server and helpers and records outcome codes as "init N", "user
 * N", "pay N", "upload N" and "exit N" strings.
 */
package com.veltevio.sdk.leidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ld.sdk.LdService;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.SdkTestBase;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdkf.plugin.PluginManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class LeidianApiTest extends SdkTestBase {

    /** The framework's start with the game's meta-data, then a game activity. */
    private LeidianApi start(String gameId) throws Exception {
        // Both singletons are reset here as well, because one test calls start twice within a
        // single host setup.
        for (Class<?> c : new Class<?>[]{PluginManager.class, LeidianApi.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putInt("CHANNEL_ID", 7);
        meta.putString("SUN_CHANNEL_ID", "s9");
        meta.putString("GAME_ID", gameId);
        meta.putString("app_secret", "secret");
        // Writes the meta-data into the shadow package info so PluginManager.init reads these
        // values from the application.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        PluginManager.init(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LeidianApi api = LeidianApi.getInstance();
        results.clear();
        api.initSdk(app, null, null, result -> results.add("init " + result));
        // Stops at the first result, so callers see exactly one init entry.
        await(() -> !results.isEmpty());
        return api;
    }

    private LeidianApi loggedIn() throws Exception {
        LeidianApi api = start("1001");
        api.login(game, result -> results.add("user " + result));
        LoginActivity screen = startLogin(game);
        // A wrong password first makes a failed attempt ("user 1") precede success ("user 0") on
        // the same callback.
        type(screen, "login_password", "bad");
        type(screen, "login_account", "alice");
        click(screen, "login_button");
        await(() -> results.contains("user 1"));
        type(screen, "login_password", "pw1");
        click(screen, "login_button");
        await(() -> results.contains("user 0"));
        return api;
    }

    @Test
    public void initSdkPassesMetaData() throws Exception {
        start("1001");
        assertEquals("[init 0]", results.toString());
        // The integer CHANNEL_ID 7 must reach the server as channel "7", with SUN_CHANNEL_ID as
        // serverId and app_secret as key.
        assertEquals("7 s9 secret", server.lastInit.get("channel") + " " + server.lastInit.get("serverId") + " " + server.lastInit.get("key"));
        server.stop();
        startHost();
        start("999");
        assertEquals("[init 1]", results.toString());
    }

    @Test
    public void loginReLoginAndSignOut() throws Exception {
        LeidianApi api = loggedIn();
        assertEquals(server.account("alice").optString("token"), api.getUserInfo().get("token"));
        assertEquals("10001", api.getUserInfo().get("uid"));
        // Calling LdService's stored login callback with 0 must make the api report user 2 and
        // empty its user info.
        LdService.loginCallback.onResult(0, "");
        ShadowLooper.idleMainLooper();
        assertTrue(results.contains("user 2"));
        assertTrue(api.getUserInfo().isEmpty());

        // A planted entry proves reLogin clears the map before starting LoginActivity.
        api.getUserInfo().put("uid", "x");
        api.reLogin(game, result -> { });
        assertTrue(api.getUserInfo().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyAndUploadPlayerInfo() throws Exception {
        LeidianApi api = loggedIn();
        GPSDKGamePayment pay = new GPSDKGamePayment();
        pay.mSerialNumber = "o2";
        pay.mItemPrice = 6.0f;
        pay.mItemCount = 2;
        pay.mItemId = "gem";
        api.buy(pay, result -> results.add("pay " + result));
        // An unpaid order answers 1000. Price 6.0 times count 2 must be sent as amount 1200 with
        // the item id as productId.
        await(() -> results.contains("pay 1000"));
        assertEquals("1200 gem", server.orders.get("o2").get("amount") + " " + server.orders.get("o2").get("productId"));
        server.markPaid("o2");
        api.buy(pay, result -> results.add("pay " + result));
        await(() -> results.contains("pay 0"));
        pay.mSerialNumber = "o3";
        pay.mItemPrice = 2.10f;
        pay.mItemCount = 3;
        api.buy(pay, result -> results.add("pay " + result));
        await(() -> server.orders.containsKey("o3"));
        // 2.10f is not exact in float, yet 2.10 times 3 must be sent as 630.
        assertEquals("630", server.orders.get("o3").get("amount"));

        GPSDKPlayerInfo player = new GPSDKPlayerInfo();
        player.mPlayerId = "r7";
        api.uploadPlayerInfo(player, result -> results.add("upload " + result));
        // The upload answers 0 before the server has the role. The role reaches the server with
        // uid 10001 and serverId and roleName both "1".
        assertTrue(results.contains("upload 0"));
        await(() -> !server.roles.isEmpty());
        assertEquals("10001 r7 1 1", server.roles.get(0).get("uid") + " " + server.roles.get(0).get("roleId") + " "
                + server.roles.get(0).get("serverId") + " " + server.roles.get(0).get("roleName"));
    }

    @Test
    public void exitAndLifecycle() throws Exception {
        LeidianApi api = loggedIn();
        // Negative first, then positive. Exactly one exit entry, "exit 1", is expected, so
        // cancelling produces no result.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            api.exit(result -> results.add("exit " + result));
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("exit 1", results.get(results.size() - 1));
        assertEquals(1, results.stream().filter(r -> r.startsWith("exit")).count());

        // onPause must leave the content view empty and onResume must add one child back;
        // getActivity returns the activity passed in.
        api.onPause(game);
        assertEquals(0, ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
        api.onResume(game);
        assertEquals(1, ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
        assertSame(game, api.getActivity());
    }
}
