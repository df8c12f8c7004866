/*
 * Implements ISdkApi by starting LdService and relaying through its static hooks. init hands the
 * game's ids to LdService.initSdk. showLogin installs sdkListener and loginCallback before opening
 * LoginActivity, whose pages call accountLogin and its siblings. Their finish step passes server
 * replies to LoginFinishCallback together with the listener current at that moment. Login state
 * lives in LdService.initialized and initInfo, which getUserInfo, showChargeView and
 * showFloatWindow read. A single floatBall view is removed and rebuilt on each show.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.LoginListener;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.ThreadManager;
import com.ld.sdk.account.model.AccountInfo;
import com.ld.sdk.account.model.AccountState;
import com.ld.sdk.account.model.LoginResponse;
import com.ld.sdk.common.util.ToastUitl;

/**
 * The SDK's own ISdkApi. The instance init ran on also serves the login pages (getInstance).
 */
public class DefaultSdkApi implements ISdkApi {
    /**
     * Sent as the version field of every payment request.
     */
    static final String SDK_VERSION = "2.1.2";
    /**
     * Holds the last instance constructed, and getInstance returns null until one exists.
     */
    private static DefaultSdkApi instance;
    private LdInfo ldInfo;
    private Activity loginActivity;
    private View floatBall;
    /**
     * Read by the listener at the moment a result arrives, so a later showLogin also redirects
     * results of a login already under way.
     */
    private LoginCallBack loginCallBack;

    public DefaultSdkApi() {
        instance = this;
    }

    public static DefaultSdkApi getInstance() {
        return instance;
    }

    @Override
    public void init(Activity activity, LdInfo info, final InitCallBack callBack) {
        // Kept for showChargeView, which takes appSecret, gameId, channel and sunChannel from it.
        // A charge therefore needs init to have run first.
        ldInfo = info;
        activity.startService(new Intent(activity, LdService.class));
        UmengAnalytics.getInstance().init(activity, info.channel);
        // LdService status 0 becomes 0, and any other status becomes 1. For example, 2 becomes 1.
        LdService.initSdk(activity, info.channel, info.appSecret, info.gameId, info.sunChannel,
                (status, msg) -> callBack.callback(status == 0 ? 0 : 1, msg));
    }

    @Override
    public void showLoginView(Activity activity, boolean resetPsd, LoginCallBack callBack) {
        // resetPsd opens page 4. -1 means no pageId extra is sent, so the screen opens at its
        // default page.
        showLogin(activity, callBack, resetPsd ? 4 : -1);
    }

    private void showLogin(final Activity activity, final LoginCallBack callBack, int pageId) {
        // The callback and both listeners are set before the screen starts, so a result coming
        // from it finds them in place.
        loginCallBack = callBack;
        listen(activity);
        LdService.loginCallback = new AccountEventHandler(this, activity, callBack);
        Intent intent = new Intent(activity, LoginActivity.class);
        if (pageId != -1) {
            intent.putExtra("pageId", pageId);
        }
        activity.startActivity(intent);
    }

    /**
     * Results reach the game's last login callback, if any; a success also ends the login screen
     * and shows the ball, a failure shows its message on the screen, which stays.
     */
    private void listen(final Activity activity) {
        // Replaces any earlier listener. The lambda captures activity so the ball appears on the
        // game activity that asked for login.
        LdService.sdkListener = (code, uid, sessionId, token, msg) -> {
            if (code == 0) {
                if (loginActivity != null) {
                    LoginActivity.finishWithResult(loginActivity, 0, msg);
                }
                // Posted to the main looper, so the ball is added on the main thread whichever
                // thread delivers the result.
                new Handler(Looper.getMainLooper()).post(() -> showFloatWindow(activity, true));
            } else if (loginActivity != null) {
                ToastUitl.ToastMessage(loginActivity, msg);
            }
            if (loginCallBack != null) {
                loginCallBack.callback(code, uid, sessionId, token, msg);
            }
        };
    }

    /**
     * Drops the current login, then opens the login screen at the reset main page.
     */
    @Override
    public void showReLoginView(Activity activity, LoginCallBack callBack) {
        // The flag is cleared before hiding the ball, so no later show can bring the ball back
        // until a new login succeeds. Page 11 is the reset main page.
        LdService.initialized = false;
        showFloatWindow(activity, false);
        showLogin(activity, callBack, 11);
    }

    @Override
    public void showActiveView(Activity activity, Bundle info) {
        // The listener is refreshed but loginCallBack is left as it is, so results still reach the
        // last callback that showLogin stored.
        listen(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtras(info));
    }

    /**
     * A ball on the activity's content, shown only while logged in.
     */
    @Override
    public void showFloatWindow(final Activity activity, boolean show) {
        // An old ball is always detached first, so at most one ball exists, and show=false does
        // nothing more than this.
        if (floatBall != null && floatBall.getParent() != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        }
        // Returns before touching activity when hiding, which is why DoRelease can pass null.
        if (!show || !LdService.initialized) {
            return;
        }
        TextView ball = new TextView(activity);
        ball.setText("LD");
        ball.setGravity(Gravity.CENTER);
        ball.setTextColor(Color.WHITE);
        ball.setBackgroundColor(Color.parseColor("#1E88E5"));
        // A click hides the ball, then opens the account centre.
        ball.setOnClickListener(v -> {
            showFloatWindow(activity, false);
            AccountActivity.start(activity);
        });
        floatBall = ball;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ball,
                new FrameLayout.LayoutParams(120, 120, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    @Override
    public void enterGame(Context context, LdGameInfo info, final EntryCallback callBack) {
        // The token is null before login, and post then leaves the token field out of the form.
        String token = LdService.initInfo != null ? LdService.initInfo.token : null;
        AccountManager.getInstance(context).enterGame(token, info, json -> {
            AccountState state = AccountState.parse(json, false);
            // Server code 1 becomes 0, and anything else becomes 1 with the server's message.
            callBack.callback(state.code == 1 ? 0 : 1, state.message);
        });
    }

    @Override
    public LdUserInfo getUserInfo() {
        // Returns null unless a login has completed and left account data. Each call builds a new
        // object.
        if (!LdService.initialized || LdService.initInfo == null) {
            return null;
        }
        LdUserInfo info = new LdUserInfo();
        info.uid = LdService.initInfo.uid;
        info.userName = LdService.initInfo.userName;
        info.token = LdService.initInfo.token;
        return info;
    }

    @Override
    public void showExitView(Activity activity, final ExitCallBack callBack) {
        // The positive button reports 0 and the negative reports 1. Dismissing the dialog another
        // way, such as with back, calls neither.
        new AlertDialog.Builder(activity).setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", (dialog, which) -> callBack.onFinish(0, "退出游戏"))
                .setNegativeButton("取消", (dialog, which) -> callBack.onFinish(1, "取消退出"))
                .show();
    }

    @Override
    public void DoRelease(Context context) {
        showFloatWindow(null, false);
        // The service is stopped before the shared thread pool is destroyed.
        context.stopService(new Intent(context, LdService.class));
        ThreadManager.getInstance().destroy();
    }

    @Override
    public void showChargeView(Activity activity, LdPayInfo info, PayCallback callback) {
        // The checks run in order: login first, then a null info or an empty or null orderId or
        // amount, and only then the request.
        if (!LdService.initialized || LdService.initInfo == null) {
            new PayMessageErrorListener(callback, "请先登录").onError();
        } else if (info == null || TextUtils.isEmpty(info.orderId) || TextUtils.isEmpty(info.amount)) {
            new PayParamErrorListener(this, callback).onError();
        } else {
            // The order is placed with the platform flag "android", and sunChannel goes in as the
            // serverId.
            showPayment(activity, ldInfo.appSecret, ldInfo.gameId, ldInfo.channel, SDK_VERSION, "android",
                    ldInfo.sunChannel, info, callback);
        }
    }

    /**
     * Places the order on the server: paid gives 0 with the uid and bill number, unpaid or failed
     * -1 with the server's message.
     */
    public static void showPayment(Activity context, String safeKey, String appId, String channel, String version,
                                   String systemFlag, String serverId, LdPayInfo info, final PayCallback callback) {
        // Without a key, an app id or order data, the error is reported and no request is made.
        if (TextUtils.isEmpty(safeKey) || TextUtils.isEmpty(appId) || info == null) {
            new PayErrorListener(callback).onError();
            return;
        }
        // Before login, uid and token are null, and the request then omits both fields.
        final AccountInfo account = LdService.initInfo;
        String uid = account != null ? account.uid : null;
        String token = account != null ? account.token : null;
        AccountManager.getInstance(context).pay(uid, token, safeKey, appId, channel, version, systemFlag,
                serverId, info, json -> {
                    AccountState state = AccountState.parse(json, false);
                    // Both conditions must hold. For example, code 1 with paid false still reports
                    // -1 with the server's message.
                    if (state.code == 1 && state.data.optBoolean("paid")) {
                        callback.callback(0, state.data.optString("uid"), state.data.optString("billno"),
                                state.data.optString("timestamp"), state.message);
                    } else {
                        new PayMessageErrorListener(callback, state.message).onError();
                    }
                });
    }

    /**
     * Finishes the login with the phone typed, else the one the server's login reply carries.
     */
    private ApiCallBack finish(final Activity activity, final String userName, final String phone) {
        // Remembered so the listener can finish this screen on success or show the error on it.
        // The listener is captured now, so a later replacement does not affect this request.
        loginActivity = activity;
        final LoginListener listener = LdService.sdkListener;
        // A non-null phone is used as given. Otherwise the phone is parsed from the reply body.
        return json -> new LoginFinishCallback(this, listener, userName,
                phone != null ? phone : LoginResponse.parse(json).phone, activity).onFinish(json);
    }

    public void accountLogin(Activity activity, String userName, String password) {
        AccountManager.getInstance(activity).login(userName, password, finish(activity, userName, null));
    }

    public void guestLogin(Activity activity) {
        AccountManager manager = AccountManager.getInstance(activity);
        // The user name becomes "guest_" followed by the device id, which is androidId-emOpenId.
        manager.guestLogin(finish(activity, "guest_" + manager.getDeviceId(), null));
    }

    public void tokenLogin(Activity activity, AccountInfo account) {
        AccountManager.getInstance(activity).tokenLogin(account.uid, account.token,
                finish(activity, account.userName, null));
    }

    public void phoneLogin(Activity activity, String phone, String password) {
        // The phone serves as both the user name and the phone, so the reply is not consulted for
        // it.
        AccountManager.getInstance(activity).phoneLogin(phone, password, finish(activity, phone, phone));
    }

    public void register(Activity activity, String phone, String code, String password) {
        AccountManager.getInstance(activity).register(phone, code, password, finish(activity, phone, phone));
    }

    /**
     * Social and third-party sign-in: the platform's account of this device.
     */
    public void socialLogin(Activity activity, String platform) {
        AccountManager manager = AccountManager.getInstance(activity);
        // The user name becomes the platform, an underscore and the device id.
        manager.socialLogin(platform, finish(activity, platform + "_" + manager.getDeviceId(), null));
    }
}
