/*
 * Exercises LdSdkManger's public calls (init, login, role reporting, payment, exit dialog,
 * re-login and release), together with ThreadManager, UmengAnalytics and DeviceInfo. Results are
 * read from the results strings, from the AccountServer's recorded requests (lastInit, roles,
 * orders), from MobclickAgent's event list and from Robolectric shadows of started services and
 * activities. MobclickAgent.events is static and is not reset by SdkTestBase, so tests that read
 * it clear it first.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ld.sdk.account.api.DeviceInfo;
import com.ld.sdk.account.api.ThreadManager;
import com.ld.sdk.account.model.AccountInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SdkCoreTest extends SdkTestBase {

    @Test
    public void initSendsDeviceFactsAndIsDoneOnce() {
        MobclickAgent.events.clear();
        init();
        // A successful init must start LdService from the game activity.
        assertEquals(LdService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
        assertTrue(MobclickAgent.events.contains("init YOUR_UMENG_APP_KEY ch7"));
        // lastInit holds the fields of the last init request; info() supplies appSecret "secret"
        // as key and sunChannel "s9" as serverId.
        assertEquals("secret", server.lastInit.get("key"));
        assertEquals("s9", server.lastInit.get("serverId"));
        assertEquals(DeviceInfo.getModel(), server.lastInit.get("model"));
        // A repeated init after success must never call its callback. await(() -> true) still
        // idles the main looper once, so a posted callback would already have run.
        LdSdkManger.getInstance().init(game, info("1001"), (code, desc) -> results.add("again"));
        await(() -> true);
        assertTrue(results.isEmpty());
    }

    @Test
    public void initFailures() throws Exception {
        // Only game 1001 is registered on the server, so 999 is answered with code 1.
        LdSdkManger.getInstance().init(game, info("999"), (code, desc) -> results.add(code + " " + desc));
        await(() -> results.contains("1 游戏不存在"));
        // Restarting the host resets static SDK state and the server. With the phone-state
        // permission denied, the failure is asserted without await, so the callback must run
        // before init returns.
        server.stop();
        startHost();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LdSdkManger.getInstance().init(game, info("1001"), (code, desc) -> results.add(code + " " + desc));
        assertTrue(results.contains("1 初始化失败"));
    }

    @Test
    public void accountLoginSavesAccountAndClosesScreen() {
        init();
        assertNull(LdSdkManger.getInstance().getUserInfo());
        LoginActivity screen = login();
        String token = server.account("alice").optString("token");
        // The result string is code, uid, token and message, and the token must match the one the
        // server holds for alice.
        assertEquals("login 0 10001 " + token + " 登录成功", results.get(0));
        assertTrue(screen.isFinishing());
        assertTrue(LdService.initialized);
        // The account must be persisted under its name with the same token.
        AccountInfo saved = AccountInfo.getAccount(game, "alice");
        assertEquals(token, saved.token);
        LdUserInfo user = LdSdkManger.getInstance().getUserInfo();
        assertEquals("10001 alice " + token, user.uid + " " + user.userName + " " + user.token);
    }

    @Test
    public void accountLoginFailures() throws Exception {
        init();
        LoginActivity screen = showLogin();
        // Empty fields only toast, so the first result below comes from the bad password.
        click(screen, "login_button");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        type(screen, "login_account", "alice");
        type(screen, "login_password", "bad");
        click(screen, "login_button");
        await(() -> results.size() == 1);
        assertEquals("login 1 null null 账号或密码错误", results.get(0));
        assertFalse(screen.isFinishing());

        // A loginLimit of "2" on the account makes the correct password fail with code 1 and the
        // bind-phone message.
        server.account("alice").put("loginLimit", "2");
        type(screen, "login_password", "pw1");
        click(screen, "login_button");
        await(() -> results.size() == 2);
        assertEquals("login 1 null null 限制登录，用户没有绑定手机", results.get(1));
    }

    @Test
    public void guestLoginKeepsTheDevicesAccount() {
        init();
        click(showLogin(), "login_guest");
        await(() -> results.size() == 1);
        // Clearing initInfo forces the second guest login back through the server; getting uid
        // 10002 both times shows the same guest account is reused.
        LdService.initInfo = null;
        click(showLogin(), "login_guest");
        await(() -> results.size() == 2);
        assertTrue(results.get(0).startsWith("login 0 10002 "));
        assertTrue(results.get(1).startsWith("login 0 10002 "));
        assertTrue(LdSdkManger.getInstance().getUserInfo().userName.startsWith("guest_"));
    }

    @Test
    public void enterGameReportsTheRole() {
        init();
        LdGameInfo role = new LdGameInfo();
        role.roleId = "r1";
        LdSdkManger.getInstance().enterGame(game, role, (code, desc) -> results.add(code + " " + desc));
        await(() -> results.contains("1 未登录"));
        results.clear();
        login();
        // The role must carry the logged-in uid for the report to succeed.
        role.uid = LdSdkManger.getInstance().getUserInfo().uid;
        LdSdkManger.getInstance().enterGame(game, role, (code, desc) -> results.add(code + " " + desc));
        await(() -> results.contains("0 上报成功"));
        assertEquals("r1", server.roles.get(0).get("roleId"));
    }

    @Test
    public void payAnswersUnpaidUnlessMarkedPaid() {
        init();
        List<String> pays = new ArrayList<String>();
        LdPayInfo pay = new LdPayInfo();
        pay.orderId = "o1";
        // Four attempts answer in call order. Before login the answer is the please-login message.
        // Two parameter errors follow while amount is unset, one from showChargeView and one from
        // the static showLdPayment. With amount 600 the order is created on the server but is
        // still unpaid.
        LdSdkManger.getInstance().showChargeView(game, pay, (c, uid, bill, t, d) -> pays.add(c + " " + d));
        login();
        LdSdkManger.getInstance().showChargeView(game, pay, (c, uid, bill, t, d) -> pays.add(c + " " + d));
        LdSdkManger.showLdPayment(game, "", "1001", "ch7", "1", "android", "s9", pay, (c, uid, bill, t, d) -> pays.add(c + " " + d));
        pay.amount = "600";
        LdSdkManger.getInstance().showChargeView(game, pay, (c, uid, bill, t, d) -> pays.add(c + " " + d));
        await(() -> pays.size() == 4);
        assertEquals("[-1 请先登录, -1 参数错误, -1 参数错误, -1 订单未支付]", pays.toString());
        assertEquals("600", server.orders.get("o1").get("amount"));

        // Once marked paid, the same order answers 0 with alice's uid and the bill number the
        // server assigned.
        server.markPaid("o1");
        LdSdkManger.getInstance().showChargeView(game, pay, (c, uid, bill, t, d) -> pays.add(c + " " + uid + " " + bill));
        await(() -> pays.size() == 5);
        assertEquals("0 10001 " + server.orders.get("o1").get("billno"), pays.get(4));
    }

    @Test
    public void exitDialogConfirmsOrCancels() {
        init();
        // Each pass opens a fresh dialog and idles the looper so the callback runs. Positive must
        // give state 0 and negative state 1.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            LdSdkManger.getInstance().showExitView(game, (state, desc) -> results.add("exit " + state));
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[exit 0, exit 1]", results.toString());
    }

    @Test
    public void reLoginAndActiveViewOpenTheirPages() {
        init();
        login();
        // Re-login clears LdService.initialized and starts the login activity with pageId 11.
        LdSdkManger.getInstance().showReLoginView(game, (code, uid, stamp, token, desc) -> { });
        assertFalse(LdService.initialized);
        assertEquals(11, shadowOf(game).getNextStartedActivity().getIntExtra("pageId", -1));
        Bundle bundle = new Bundle();
        bundle.putInt("pageId", 6);
        LdSdkManger.getInstance().showActiveView(game, bundle);
        assertTrue(view(startLogin(game), "phone_login_phone").isShown());
    }

    @Test
    public void releaseStopsServiceAndThreads() {
        init();
        // Release must stop LdService on the application context and shut down ThreadManager's
        // pool.
        LdSdkManger.getInstance().DoRelease(game);
        assertEquals(LdService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(ThreadManager.getInstance().getThreadPool().isShutdown());
    }

    @Test
    public void threadManagerRunsQueuedTasksInOrder() {
        List<Integer> done = new ArrayList<Integer>();
        // Twenty tasks are queued from the test thread and run on pool threads, hence the lock.
        // Strict index order shows queued tasks run one after another.
        for (int i = 0; i < 20; i++) {
            final int n = i;
            ThreadManager.getInstance().queueTask(() -> {
                synchronized (done) {
                    done.add(n);
                }
            });
        }
        await(() -> done.size() == 20);
        for (int i = 0; i < 20; i++) {
            assertEquals(i, (int) done.get(i));
        }
    }

    @Test
    public void umengDropsEmptyPageNames() {
        MobclickAgent.events.clear();
        // Empty and null page names must not reach MobclickAgent; onResume is logged with the
        // activity's simple class name.
        UmengAnalytics.getInstance().onPageStart("");
        UmengAnalytics.getInstance().onPageStart("home");
        UmengAnalytics.getInstance().onPageEnd(null);
        UmengAnalytics.getInstance().onResume(game);
        assertEquals("[onPageStart home, onResume Activity]", MobclickAgent.events.toString());
    }

    @Test
    public void deviceInfoCachesItsOpenId() {
        // Under Robolectric the open id is "100" and the phone index "0", getOsVerEx equals
        // getOsVersion, and isEmulator returns only 0 or 1.
        assertEquals("100", DeviceInfo.getEmOpenId(game));
        assertEquals("0", DeviceInfo.getPhoneIndex(game));
        assertEquals(DeviceInfo.getOsVersion(), DeviceInfo.getOsVerEx(game));
        int emulator = DeviceInfo.isEmulator(game);
        assertTrue(emulator == 0 || emulator == 1);
    }
}
