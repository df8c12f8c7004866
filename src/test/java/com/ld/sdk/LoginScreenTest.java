/*
 * Drives LoginActivity through its pages under Robolectric and checks what each flow reports
 * through the login callback, which SdkTestBase records as strings in results. Each test calls
 * init() first. It then opens the screen either the way a game does (showLogin) or by page id
 * (page), fills fields and clicks views looked up by resource name. Server-side effects, such as
 * issued codes and stored phones, are read back from the AccountServer. Asynchronous replies are
 * waited for with await, which idles the main looper between polls.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends SdkTestBase {

    /**
     * Builds a detached view carrying the tag and passes it to onClick, so a page switch can be
     * driven by tag value alone without a matching view in the layout.
     */
    private static void tag(LoginActivity screen, int tag) {
        View view = new View(screen);
        view.setTag(tag);
        screen.onClick(view);
    }

    /**
     * Returns false for a missing id instead of throwing, so it doubles as a check for whether a
     * page is currently on screen.
     */
    private static boolean shown(Activity screen, String id) {
        View view = view(screen, id);
        return view != null && view.isShown();
    }

    /**
     * Robolectric only records started activities, so the intent recorded on the game activity is
     * built into a LoginActivity by startLogin.
     */
    private LoginActivity page(int pageId) {
        LoginActivity.startForResult(game, pageId);
        return startLogin(game);
    }

    /**
     * The code is read back from the server after polling for it, so the test never depends on a
     * fixed code value.
     */
    private void getCode(Activity screen, String button, String field, String phone, String codeField) {
        type(screen, field, phone);
        click(screen, button);
        await(() -> server.code(phone) != null);
        type(screen, codeField, server.code(phone));
    }

    @Test
    public void quickLoginUsesTheTokenUnlessCancelled() {
        init();
        login();
        LoginActivity screen = showLogin();
        // After login() the next screen completes a second login with no input once two seconds of
        // main-looper time pass, and that result must carry alice's uid 10001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("login 0 10001 "));

        tag(showLogin(), 1);
        screen = showLogin();
        // Pressing back before the delay elapses must stop that automatic login: after the same
        // two seconds there is still no third result, and the account page stays visible.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, results.size());
        assertTrue(shown(screen, "login_account"));
    }

    @Test
    public void phoneLoginAndRegister() {
        init();
        LoginActivity screen = showLogin();
        click(screen, "login_phone");
        type(screen, "phone_login_phone", "13800000001");
        type(screen, "phone_login_password", "pw1");
        click(screen, "phone_login_button");
        await(() -> results.size() == 1);
        assertTrue(results.get(0).startsWith("login 0 10001 "));

        screen = page(8);
        // With the phone field empty, asking for a code only shows the phone-number toast.
        click(screen, "register_phone_get_code");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        getCode(screen, "register_phone_get_code", "register_phone", "13900000002", "register_code");
        type(screen, "register_password", "pw2");
        // Picks a code sure to differ from the issued one (111111 if the server issued 000000,
        // otherwise 000000), so the wrong-code branch is always hit.
        type(screen, "register_code", "000000".equals(server.code("13900000002")) ? "111111" : "000000");
        click(screen, "register_button");
        await(() -> results.size() == 2);
        // A failed attempt reports code 1 with null uid and token and leaves the screen open for
        // the retry below.
        assertEquals("login 1 null null 验证码错误", results.get(1));
        type(screen, "register_code", server.code("13900000002"));
        click(screen, "register_button");
        await(() -> results.size() == 3);
        assertTrue(results.get(2).startsWith("login 0 10002 "));
        // The new account gets uid 10002, after alice's 10001, and its user name is the phone
        // number.
        assertEquals("13900000002", LdSdkManger.getInstance().getUserInfo().userName);
    }

    @Test
    public void activeViewLoginWithoutGameCallback() {
        init();
        Bundle bundle = new Bundle();
        bundle.putInt("pageId", 8);
        // Reaches the page by pageId through showActiveView without showLoginView, so no login
        // callback is registered. Success is therefore seen through the finishing screen and the
        // stored user info rather than through results.
        LdSdkManger.getInstance().showActiveView(game, bundle);
        LoginActivity screen = startLogin(game);
        getCode(screen, "register_phone_get_code", "register_phone", "13900000002", "register_code");
        type(screen, "register_password", "pw2");
        click(screen, "register_button");
        await(screen::isFinishing);
        assertEquals("13900000002", LdSdkManger.getInstance().getUserInfo().userName);
    }

    @Test
    public void findAndResetPassword() {
        init();
        LoginActivity screen = showLogin();
        click(screen, "login_forgot");
        getCode(screen, "find_account_password_get_code", "find_phone", "13800000001", "find_code");
        click(screen, "find_next");
        await(() -> shown(screen, "reset_password"));
        type(screen, "reset_password", "new1");
        click(screen, "reset_button");
        // Logging in with the new password after returning to the account page shows the reset
        // reached the server.
        await(() -> shown(screen, "login_account"));
        type(screen, "login_account", "alice");
        type(screen, "login_password", "new1");
        click(screen, "login_button");
        await(() -> results.size() == 1);
        assertTrue(results.get(0).startsWith("login 0 "));
    }

    @Test
    public void bindPhoneEndsWithResult() {
        init();
        login();
        LoginActivity screen = page(24);
        click(screen, "account_bind_phone");
        // Starting binding from the account page must not show the refuse option.
        assertFalse(shown(screen, "bind_refuse"));
        screen = page(42);
        getCode(screen, "bind_phone_get_code", "bind_phone", "13700000003", "bind_code");
        click(screen, "bind_button");
        // Binding must store the phone on the server account and in LdService.initInfo, and must
        // finish the screen with status 0 in its result intent.
        await(screen::isFinishing);
        assertEquals("13700000003", server.account("alice").optString("phone"));
        assertEquals("13700000003", LdService.initInfo.phone);
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("status", -1));

        screen = page(50);
        // This variant hides the back button, and refusing shows the login-failed toast and
        // returns to the account page.
        assertFalse(shown(screen, "bind_back"));
        click(screen, "bind_refuse");
        assertEquals("登录失败，请绑定手机！", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(screen, "login_account"));
    }

    @Test
    public void socialAndThirdPartySignIn() {
        init();
        click(showLogin(), "social_qq");
        await(() -> results.size() == 1);
        assertTrue(LdSdkManger.getInstance().getUserInfo().userName.startsWith("qq_"));
        // Clearing LdService.initInfo lets the next showLogin run a fresh third-party sign-in.
        LdService.initInfo = null;
        click(showLogin(), "third_party_wechat");
        await(() -> results.size() == 2);
        assertTrue(LdSdkManger.getInstance().getUserInfo().userName.startsWith("wechat_"));
        // Opening page 33 through startForResult must only show the unsupported-login toast.
        page(33);
        assertEquals("不支持的登录方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigation() {
        init();
        LoginActivity screen = showLogin();
        TextView password = (TextView) view(screen, "login_password");
        // The toggle removes the transformation method on the first click and restores a
        // PasswordTransformationMethod on the second.
        click(screen, "login_show_password");
        assertNull(password.getTransformationMethod());
        click(screen, "login_show_password");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        type(screen, "login_account", "bob");
        // Tag 11 must empty the account field.
        tag(screen, 11);
        assertEquals("", ((TextView) view(screen, "login_account")).getText().toString());
        click(screen, "login_settings");
        assertFalse(shown(screen, "login_account"));
        screen.onBackPressed();
        assertTrue(shown(screen, "login_account"));
        // Each tag is paired by index with the back view of the page it opens. The hardware back
        // press must leave that page showing, and only its own back view returns to the account
        // page.
        int[] pages = {26, 60, 33};
        String[] backs = {"bind_back", "reset_back", "platform_back"};
        for (int i = 0; i < pages.length; i++) {
            tag(screen, pages[i]);
            screen.onBackPressed();
            assertFalse(shown(screen, "login_account"));
            click(screen, backs[i]);
            assertTrue(shown(screen, "login_account"));
        }
        // The close view finishes the whole activity, not just the current page.
        click(screen, "login_close");
        assertTrue(screen.isFinishing());
    }
}
