/*
 * Robolectric tests of the account centre. After login, a floating ball labelled LD sits in the
 * game's content view, and clicking it opens AccountActivity. The tests walk its pages: coupons,
 * gifts, orders, messages, account settings and the ways of leaving. Account data comes from a
 * test server seeded in centre(). Callbacks are collected in results.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.account.adapter.CouponsAdapter;
import com.ld.sdk.account.model.coupon.Coupon;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AccountCentreTest extends SdkTestBase {
    /**
     * Three coupons: a discount coupon with an expiry time, an amount coupon in cents, and one
     * with status 2 that the list is expected to leave out.
     */
    private static final String COUPONS = "[{\"type\":1,\"name\":\"九折券\",\"status\":0,\"expireTime\":1500000000},"
            + "{\"type\":4,\"amount\":\"1000\",\"amountValue\":800,\"status\":0},{\"type\":2,\"status\":2}]";

    /**
     * Finds the ball as a direct child of the content view whose text is LD. It returns null when
     * the ball is not shown, which the tests use to check hiding.
     */
    private View ball() {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "LD".equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Seeds the test account with a VIP level, coupons, a gift and a message, then logs in. It
     * opens the centre through the intent the ball starts and waits until the VIP image shows,
     * meaning the account data has loaded.
     */
    private AccountActivity centre() throws Exception {
        server.account("alice").put("vipLevel", "3").put("coupons", new JSONArray(COUPONS))
                .put("giftBags", new JSONArray("[{\"name\":\"新手礼包\",\"code\":\"G1\"}]"))
                .put("messages", new JSONArray("[{\"title\":\"t\",\"content\":\"c\"}]"));
        init();
        login();
        await(() -> ball() != null);
        ball().performClick();
        // Opening the centre removes the ball from the game.
        assertNull(ball());
        Intent intent = shadowOf(game).getNextStartedActivity();
        AccountActivity centre = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        await(() -> view(centre, "vipImageView").getVisibility() == View.VISIBLE);
        return centre;
    }

    private static String title(Activity centre) {
        return ((TextView) view(centre, "titleView")).getText().toString();
    }

    @Test
    public void floatBallOnlyWhileLoggedIn() {
        init();
        // Before login the ball must not appear, even when asked for.
        LdSdkManger.getInstance().showFloatView(game);
        assertNull(ball());
        login();
        await(() -> ball() != null);
        // Pausing removes the ball and resuming shows it again.
        LdSdkManger.getInstance().onPause(game);
        assertNull(ball());
        LdSdkManger.getInstance().onResume(game);
        assertTrue(ball().isShown());
        LdSdkManger.getInstance().hideFlowView(game);
        assertNull(ball());
    }

    @Test
    public void homeShowsAccountVipAndDrawerWidth() throws Exception {
        AccountActivity centre = centre();
        assertEquals("账号：alice", title(centre));
        DisplayMetrics metrics = centre.getResources().getDisplayMetrics();
        // The portrait drawer is nine tenths of the screen width, e.g. 1080 px gives 972.
        assertEquals(metrics.widthPixels * 9 / 10, view(centre, "tv_content").getLayoutParams().width);
        // A spoiled token makes the landscape centre's data request fail, which the toast checked
        // below reports.
        LdService.initInfo.token = "expired";
        RuntimeEnvironment.setQualifiers("+land");
        Activity land = Robolectric.buildActivity(AccountActivity.class).setup().get();
        metrics = land.getResources().getDisplayMetrics();
        // In landscape the drawer takes half the width, e.g. 1920 px gives 960.
        assertEquals(metrics.widthPixels / 2, view(land, "tv_content").getLayoutParams().width);
        await(() -> "获取礼包、优惠券、充值记录数据失败，请关闭后重新打开！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void couponsGiftsOrdersAndMessages() throws Exception {
        AccountActivity centre = centre();
        click(centre, "coupons_layout");
        RecyclerView list = (RecyclerView) view(centre, "recyclerView");
        // Measuring and laying out by hand makes the RecyclerView create its rows, so the children
        // can be inspected.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Three coupons are served but only two rows are shown.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("折", ((TextView) view(first, "typeView")).getText().toString());
        assertEquals("有效期至：2017-07-14", ((TextView) view(first, "deadlineView")).getText().toString());
        // Amount "1000" cents shows as 10 and amountValue 800 as 8: cents turned to yuan with
        // trailing zeros stripped.
        assertEquals("10", ((TextView) view(second, "old_amount")).getText().toString());
        assertEquals("8", ((TextView) view(second, "nameView")).getText().toString());
        centre.onBackPressed();
        click(centre, "gift_layout");
        assertEquals("新手礼包  礼包码：G1", ((TextView) ((LinearLayout) view(centre, "listLayout")).getChildAt(0)).getText());
        centre.onBackPressed();
        click(centre, "order_layout");
        assertTrue(view(centre, "bkEmptyView").isShown());
        centre.onBackPressed();
        Robolectric.buildService(LdService.class).create();
        click(centre, "msg_layout");
        await(() -> ((RecyclerView) view(centre, "msg_recyclerView")).getAdapter() != null);
    }

    private static View view(View parent, String id) {
        // Ids are looked up by name in the com.ld.sdk package.
        return parent.findViewById(parent.getResources().getIdentifier(id, "id", "com.ld.sdk"));
    }

    @Test
    public void accountManagement() throws Exception {
        AccountActivity centre = centre();
        click(centre, "account_layout");
        // The account page shows the bound phone beside the change-phone label.
        assertEquals("更改手机 13800000001", ((TextView) view(centre, "bind_phone_tv")).getText() + " "
                + ((TextView) view(centre, "phone_number_tv")).getText());
        click(centre, "verify_id_card_layout");
        click(centre, "verify_button");
        // Submitting an empty form only toasts a prompt.
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        type(centre, "verify_name", "张三");
        type(centre, "verify_id", "110101199001010011");
        click(centre, "verify_button");
        // A valid name and id number mark the account verified both locally and on the server,
        // where verifyState becomes 1.
        await(() -> LdService.initInfo.verified);
        assertEquals(1, server.account("alice").getInt("verifyState"));
        centre.onBackPressed();
        click(centre, "update_password_layout");
        type(centre, "old_password", "bad");
        type(centre, "new_password", "pw9");
        click(centre, "modify_button");
        // A wrong old password is rejected by the server and reported in a toast.
        await(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(centre, "old_password", "pw1");
        click(centre, "modify_button");
        // Retrying with the right old password changes the server's password to the new one.
        await(() -> "pw9".equals(server.account("alice").optString("password")));
        click(centre, "forgot_password");
        ShadowActivity.IntentForResult forgot = shadowOf(centre).getNextStartedActivityForResult();
        // Forgot password starts LoginActivity for result with request code 41, and that page
        // comes pre-filled with the bound phone.
        assertEquals(41, forgot.requestCode);
        LoginActivity page41 = Robolectric.buildActivity(LoginActivity.class, forgot.intent).setup().get();
        assertEquals("13800000001", ((TextView) view(page41, "find_phone")).getText().toString());
        centre.onBackPressed();

        click(centre, "bind_phone_code_layout");
        assertEquals("已绑定：13800000001", ((TextView) view(centre, "unbind_phone_text")).getText().toString());
        click(centre, "unbind_get_code");
        // Unbinding needs the code the server sent to the bound phone. Afterwards both the local
        // and the server record lose the phone.
        await(() -> server.code("13800000001") != null);
        type(centre, "unbind_code", server.code("13800000001"));
        click(centre, "unbind_button");
        await(() -> LdService.initInfo.phone == null);
        assertFalse(server.account("alice").has("phone"));
        click(centre, "unbind_bind_new");
        // Binding a new phone starts LoginActivity with request code 42. An OK result brings the
        // centre back to its account title.
        assertEquals(42, shadowOf(centre).getNextStartedActivityForResult().requestCode);
        shadowOf(centre).receiveResult(new Intent(centre, LoginActivity.class), Activity.RESULT_OK, new Intent());
        assertEquals("账号：alice", title(centre));
    }

    @Test
    public void leavingTheCentre() throws Exception {
        AccountActivity centre = centre();
        click(centre, "msg_layout");
        // backView on a sub page returns to the home page rather than closing the centre.
        click(centre, "backView");
        assertFalse(centre.isFinishing());
        // Back on the home page closes the centre and brings the ball back.
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
        await(() -> ball() != null);

        ball().performClick();
        centre = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Idling a second lets the drawer settle; closing it afterwards finishes the centre.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((DrawerLayout) view(centre, "activity_account_layout")).closeDrawer(Gravity.START, false);
        assertTrue(centre.isFinishing());
        await(() -> ball() != null);

        centre = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The quit view closes the centre directly.
        click(centre, "quitAccountPageView");
        assertTrue(centre.isFinishing());
        centre = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(centre, "account_layout");
        click(centre, "quitAccount");
        // Quitting from account settings signs out. The second result is a login callback with
        // code 2 and the sign-out message, the service is no longer initialized, and the ball is
        // gone.
        await(() -> results.size() == 2);
        assertEquals("login 2 null null 退出登录！", results.get(1));
        assertFalse(LdService.initialized);
        assertNull(ball());
    }

    @Test
    public void noticeCouponListMarksExpiredRows() {
        // Each case runs in both orientations, since CouponsAdapter takes a landscape flag.
        for (boolean landscape : new boolean[]{false, true}) {
            Coupon valid = new Coupon(), expired = new Coupon();
            valid.minAmount = "50";
            expired.expired = true;
            expired.type = 1;
            RecyclerView list = new RecyclerView(game);
            list.setLayoutManager(new LinearLayoutManager(game));
            list.setAdapter(new CouponsAdapter(game, landscape, Arrays.asList(valid, expired)));
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            // The valid row keeps its expired mark invisible, not gone, while the expired row
            // shows it.
            assertEquals(View.INVISIBLE, view(list.getChildAt(0), "expired_mark").getVisibility());
            assertEquals(View.VISIBLE, view(list.getChildAt(1), "expired_mark").getVisibility());
            // minAmount 50 becomes the row's condition text.
            assertEquals("满50元可用", ((TextView) view(list.getChildAt(0), "condition_text")).getText().toString());
            assertTrue(list.getChildAt(1).getBackground() != null);
        }
    }
}
