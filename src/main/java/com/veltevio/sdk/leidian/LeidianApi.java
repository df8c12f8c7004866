/*
 * Connects the bridge interface to LdSdkManger. The singleton reads the game id, the two channel
 * ids and the app secret from manifest meta-data once, hands them to the SDK at init, and then
 * forwards login, exit, floating view, payment and role-upload calls. Each SDK callback code is
 * turned into one of the inherited notify helpers. The uid from a successful login is kept in mUid
 * and reused when role info is uploaded, so a role upload only carries a uid after login has
 * succeeded. Payment and role upload are posted through sHandler instead of running on the
 * caller's thread.
 */
package com.veltevio.sdk.leidian;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;

public class LeidianApi extends IBridgeApi {

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static LeidianApi instance;

    private String mGameChannelId; //雷电渠道编号
    private String mSunChannelId; //雷电渠道编号
    private String mGameId;
    private String mAppSecret;
    /**
     * Set by a login callback with code 0 and cleared on codes 1 and 2; uploadPlayerInfo reads it
     * when its posted task runs.
     */
    private String mUid;

    private static final String META_GAME_CHANNEL_ID = "CHANNEL_ID";
    private static final String META_SUN_CHANNEL_ID = "SUN_CHANNEL_ID";
    private static final String META_GAME_ID = "GAME_ID";
    private static final String META_APP_SECRET = "app_secret";

    public static LeidianApi getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null)
            synchronized (LeidianApi.class) {
                if (instance == null)
                    instance = new LeidianApi();
            }
        return instance;
    }

    private LeidianApi() {
        // When the bundle is null, every field stays null and gp_pid keeps its inherited value.
        Bundle bundle = ManifestUtils.getManifestMetaData();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing or holds a non-integer value.
            gp_pid = bundle.getInt("gp_pid");

            mAppSecret = bundle.getString(META_APP_SECRET);
            // Each id may be declared in the manifest as a number or a string. getInt with a -1
            // default is tried first, and the string is read only when that gives -1. For example,
            // a numeric 1001 becomes "1001". A numeric -1 also falls through, and getString then
            // returns null because the stored value is an Integer.
            int channelId = bundle.getInt(META_GAME_CHANNEL_ID, -1);
            if (channelId == -1){
                mGameChannelId = bundle.getString(META_GAME_CHANNEL_ID);
            }else{
                mGameChannelId = String.valueOf(channelId);
            }

            int sunChannelId = bundle.getInt(META_SUN_CHANNEL_ID, -1);
            if (sunChannelId == -1){
                mSunChannelId = bundle.getString(META_SUN_CHANNEL_ID);
            }else{
                mSunChannelId = String.valueOf(sunChannelId);
            }

            int gameId = bundle.getInt(META_GAME_ID, -1);
            if (gameId == -1){
                mGameId = bundle.getString(META_GAME_ID);
            }else{
                mGameId = String.valueOf(gameId);
            }

            LogTool.i("IBridgeApi", "mGameChannelId : " + mGameChannelId);
            LogTool.i("IBridgeApi", "mSunChannelId : " + mSunChannelId);
            LogTool.i("IBridgeApi", "mGameId : " + mGameId);
            // Only whether the secret is present is logged, never its value.
            LogTool.i("IBridgeApi", "mAppSecret : " + (TextUtils.isEmpty(mAppSecret) ? "empty" : "******"));

        }
    }

    @Override
    public void initSdk(Context context, final String gamePid, String gameKey, final IGPSDKInitObsv obsv) {

        // Any id missing from the manifest is passed to the SDK as null.
        LdInfo ld = new LdInfo();
        ld.gameId = mGameId;
        ld.channel = mGameChannelId;
        ld.sunChannel = mSunChannelId;
        ld.appSecret = mAppSecret;

        // The SDK is started with the activity tracked by ActivityLifeCycleHelper, not with the
        // context argument.
        LdSdkManger.getInstance().init(ActivityLifeCycleHelper.getCurrentActivity(), ld, new InitCallBack() {
            @Override
            public void callback(int code, String desc) {
                LogTool.i("IBridgeApi", "code : " + code + ", desc : " + desc);
                // Code 0 maps to init status 0; every other code maps to 1.
                if (code == 0){
                    notifyGuopanInitObsv(obsv, 0);
                }else{
                    notifyGuopanInitObsv(obsv, 1);
                }
            }
        });
    }

    @Override
    public void login(Activity context, final IGPUserObsv obsv) {
        LdSdkManger.getInstance().showLoginView(context, new LoginCallBack() {
            @Override
            public void callback(int code, String uid, String timestamp, String sign, String desc) {
                String m = "demo:登录返回--code:" + code + " uid: "
                        + uid + " timestamp " + timestamp + " sign " + sign + " desc " + desc;
                LogTool.i("IBridgeApi", m);

                // The uid is passed as both user ids, together with the sign, to the inherited
                // put3rdUserInfoInMap_simulateLogin, which reports the login.
                if (code == 0) {
                    mUid = uid;
                    put3rdUserInfoInMap_simulateLogin(uid, uid, sign, obsv);
                }else if(code == 1){
                    mUid = null;
                    notifyGuopanUserObsv(obsv, 1);
                }else if(code == 2){
                    mUid = null;
                    notifySDKLogoutSuccess();
                }
            }
        });
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        // The cast means a non-Activity context throws ClassCastException once logout has run.
        logout();
        login((Activity) context, obsv);
    }

    @Override
    public void exit(final IGPExitObsv obsv) {
        LdSdkManger.getInstance().showExitView(ActivityLifeCycleHelper.getCurrentActivity(), new ExitCallBack() {
            @Override
            public void onFinish(int state, String arg1){
                // Only state 0 notifies the observer, always with value 1; other states produce no
                // callback.
                if (state == 0){
                    notifyGuopanExitObsv(obsv, 1);
                }
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        // Shows the SDK floating view whenever an activity resumes; onPause hides it again.
        LdSdkManger.getInstance().showFloatView(activity);
        super.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LdSdkManger.getInstance().hideFlowView(activity);
        super.onPause(activity);
    }

    @Override
    public void buy(final GPSDKGamePayment payParam, final IGPPayObsv obsv) {
        // The order is built and shown on the sHandler thread, so buy returns before the charge
        // view opens.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                LdPayInfo ldPayInfo = new LdPayInfo();
                ldPayInfo.orderId = payParam.mSerialNumber;
                // The price is converted to cents, rounded to the nearest cent, then multiplied by
                // the count. For example, 6.0 × 100 = 600, and a count of 2 gives "1200".
                ldPayInfo.amount = "" + Math.round(payParam.mItemPrice * 100.0F) * payParam.mItemCount;

                ldPayInfo.productId = payParam.mItemId;
                ldPayInfo.productDesc = payParam.mPaymentDes;
                ldPayInfo.productName = payParam.mItemName;

                ldPayInfo.roleId = payParam.mPlayerId;
                ldPayInfo.roleName = payParam.mPlayerNickName;

                ldPayInfo.serverId = payParam.mServerId;
                ldPayInfo.serverName = payParam.mServerName;

                LdSdkManger.getInstance().showChargeView(ActivityLifeCycleHelper.getCurrentActivity(), ldPayInfo, new PayCallback() {
                    @Override
                    public void callback(int code, String uid, String billno, String timestamp, String desc) {
                        String m = "code:" + code + " uid: "
                                + uid + " timestamp " + timestamp + " decs " + desc;
                        LogTool.i("IBridgeApi", "result : " + m);
                        // Success is reported as 0; every other code is reported as 1000.
                        if (code == 0){
                            notifyGuopanPayObsv(obsv, 0);
                        }else{
                            notifyGuopanPayObsv(obsv, 1000);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void uploadPlayerInfo(final GPSDKPlayerInfo gpsdkPlayerInfo, IGPUploadPlayerInfoObsv obsv) {
        // The base implementation runs first, synchronously, before the SDK upload is queued.
        super.uploadPlayerInfo(gpsdkPlayerInfo, obsv);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("IBridgeApi", "gpsdkPlayerInfo : "+ gpsdkPlayerInfo.toString());

                LdGameInfo ld = new LdGameInfo();
                // Read when the task runs, so a login finishing before then is still picked up.
                ld.uid = mUid;//UID，该key的值必须与登录成功后返回的uid一致
                // Empty fields are replaced with "1"; roleType is always "1".
                ld.serverId = TextUtils.isEmpty(gpsdkPlayerInfo.mServerId) ? "1" : gpsdkPlayerInfo.mServerId; //服务器编号
                ld.serverName = TextUtils.isEmpty(gpsdkPlayerInfo.mServerName) ? "1" : gpsdkPlayerInfo.mServerName; //服务器名称
                ld.roleId = TextUtils.isEmpty(gpsdkPlayerInfo.mPlayerId) ? "1" : gpsdkPlayerInfo.mPlayerId; //角色编号
                ld.roleName = TextUtils.isEmpty(gpsdkPlayerInfo.mPlayerNickName) ? "1" : gpsdkPlayerInfo.mPlayerNickName;//角色名称
                ld.roleType = "1"; //角色类型
                ld.level = TextUtils.isEmpty(gpsdkPlayerInfo.mGameLevel) ? "1" : gpsdkPlayerInfo.mGameLevel;//角色等级
                // Concatenating with "" never gives an empty string, so money is always the
                // balance's text form.
                ld.money = TextUtils.isEmpty(gpsdkPlayerInfo.mBalance+"") ? "1" : gpsdkPlayerInfo.mBalance+"";//游戏货币
                ld.partyName = TextUtils.isEmpty(gpsdkPlayerInfo.mPartyName) ? "1" : gpsdkPlayerInfo.mPartyName;//工会

                // Uses the inherited getActivity(), whereas the other calls use
                // ActivityLifeCycleHelper; the result is only logged.
                LdSdkManger.getInstance().enterGame(getActivity(), ld, new EntryCallback() {
                    @Override
                    public void callback(int code, String desc) {
                        String result = "登录角色, code("+ code + ") desc:"+ desc;
                        LogTool.i("IBridgeApi", result);
                    }
                });
            }
        });
        // Runs right after posting, so it only logs; it does not stop the queued upload.
        if(TextUtils.isEmpty(mUid)){
            LogTool.i("IBridgeApi", "uid 为null ,所以角色不上报");
        }
    }
}
