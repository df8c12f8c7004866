/*
 * Every request funnels through post, which builds the form from name and value pairs, queues the
 * work on ThreadManager, and posts the body back through a main-looper handler. The shared
 * instance keeps the application context and the server address read once at creation. Callers
 * never see exceptions, because every failure becomes a code 0 JSON body.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.common.util.ResIdManger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the SDK's account server, whose address is the string resource ld_sdk_server. Each
 * request is a form POST to &lt;address&gt;&lt;action&gt;, queued on ThreadManager; its callback
 * gets the body on the main thread, or a JSON error (code 0) when the request failed.
 */
public class AccountManager {
    /**
     * Created by the first getInstance call, and the context passed later is ignored.
     */
    private static AccountManager instance;
    private final Context context;
    private final String server;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AccountManager(Context context) {
        // The application context is kept rather than the caller's, so the shared instance holds
        // no activity.
        this.context = context.getApplicationContext();
        // Read once. The address is joined directly with each action name, so it must end with
        // whatever separator the actions need.
        server = context.getString(ResIdManger.getResId(context, "string", "ld_sdk_server"));
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /**
     * Besides the game's ids, this sends device fields taken from DeviceInfo. Any that come back
     * null are omitted from the form.
     */
    public void init(String channel, String key, String gameId, String serverId, ApiCallBack callBack) {
        post("init", callBack, "channel", channel, "key", key, "gameId", gameId, "serverId", serverId,
                "androidId", DeviceInfo.getAndroidId(context), "imei", DeviceInfo.getImeiCode(context),
                "mac", DeviceInfo.getMacAddress(context), "brand", DeviceInfo.getBrand(),
                "model", DeviceInfo.getModel(), "osVersion", DeviceInfo.getOsVersion(),
                "osVerEx", DeviceInfo.getOsVerEx(context), "sdkVersion", DeviceInfo.getSdkVersion(),
                "emulator", String.valueOf(DeviceInfo.isEmulator(context)),
                "emOpenId", DeviceInfo.getEmOpenId(context), "phoneIndex", DeviceInfo.getPhoneIndex(context));
    }

    public void login(String userName, String password, ApiCallBack callBack) {
        post("login", callBack, "userName", userName, "password", password);
    }

    /**
     * The guest account of this device.
     */
    public void guestLogin(ApiCallBack callBack) {
        post("guest", callBack, "deviceId", getDeviceId());
    }

    /**
     * The result is androidId-emOpenId, and guest and social logins both send it.
     */
    public String getDeviceId() {
        return DeviceInfo.getAndroidId(context) + "-" + DeviceInfo.getEmOpenId(context);
    }

    public void enterGame(String token, LdGameInfo info, ApiCallBack callBack) {
        // The uid comes from the report itself, while the token comes from the caller.
        post("role", callBack, "uid", info.uid, "token", token, "serverId", info.serverId,
                "serverName", info.serverName, "roleId", info.roleId, "roleName", info.roleName,
                "roleType", info.roleType, "level", info.level, "money", info.money, "partyName", info.partyName);
    }

    public void pay(String uid, String token, String key, String gameId, String channel, String version,
                    String systemFlag, String serverId, LdPayInfo info, ApiCallBack callBack) {
        // serverId and gameServerId are separate fields: the caller's value and the order's own
        // server id.
        post("pay", callBack, "uid", uid, "token", token, "key", key, "gameId", gameId, "channel", channel,
                "version", version, "systemFlag", systemFlag, "serverId", serverId, "orderId", info.orderId,
                "amount", info.amount, "productId", info.productId, "productName", info.productName,
                "productDesc", info.productDesc, "roleId", info.roleId, "roleName", info.roleName,
                "gameServerId", info.serverId, "gameServerName", info.serverName);
    }

    public void tokenLogin(String uid, String token, ApiCallBack callBack) {
        post("tokenLogin", callBack, "uid", uid, "token", token);
    }

    public void phoneLogin(String phone, String password, ApiCallBack callBack) {
        post("phoneLogin", callBack, "phone", phone, "password", password);
    }

    /**
     * Asks for an SMS code; type is what it is for: register, reset, bind or unbind.
     */
    public void sendCode(String phone, String type, ApiCallBack callBack) {
        post("sendCode", callBack, "phone", phone, "type", type);
    }

    public void register(String phone, String code, String password, ApiCallBack callBack) {
        post("register", callBack, "phone", phone, "code", code, "password", password);
    }

    public void checkCode(String phone, String code, ApiCallBack callBack) {
        post("checkCode", callBack, "phone", phone, "code", code);
    }

    public void resetPassword(String phone, String code, String password, ApiCallBack callBack) {
        post("resetPassword", callBack, "phone", phone, "code", code, "password", password);
    }

    public void bindPhone(String uid, String token, String phone, String code, ApiCallBack callBack) {
        post("bindPhone", callBack, "uid", uid, "token", token, "phone", phone, "code", code);
    }

    public void socialLogin(String platform, ApiCallBack callBack) {
        post("socialLogin", callBack, "platform", platform, "deviceId", getDeviceId());
    }

    public void getCoupons(String uid, String token, ApiCallBack callBack) {
        post("coupons", callBack, "uid", uid, "token", token);
    }

    public void loadMessages(String uid, String token, ApiCallBack callBack) {
        post("messages", callBack, "uid", uid, "token", token);
    }

    public void verifyIdCard(String uid, String token, String name, String idCard, ApiCallBack callBack) {
        post("verifyIdCard", callBack, "uid", uid, "token", token, "name", name, "idCard", idCard);
    }

    public void modifyPassword(String uid, String token, String oldPassword, String newPassword, ApiCallBack callBack) {
        post("modifyPassword", callBack, "uid", uid, "token", token, "oldPassword", oldPassword, "password", newPassword);
    }

    public void unbindPhone(String uid, String token, String phone, String code, ApiCallBack callBack) {
        post("unbindPhone", callBack, "uid", uid, "token", token, "phone", phone, "code", code);
    }

    /**
     * params alternate name and value. A trailing name without a value is ignored, and a pair with
     * a null value is dropped entirely. For example, ("uid","7","token",null) gives "uid=7".
     */
    private void post(final String action, final ApiCallBack callBack, final String... params) {
        // Requests run one at a time in queue order, so their callbacks arrive in the order the
        // requests were made.
        ThreadManager.getInstance().queueTask(() -> {
            String body;
            try {
                StringBuilder form = new StringBuilder();
                for (int i = 0; i + 1 < params.length; i += 2) {
                    if (params[i + 1] != null) {
                        // Only values are URL-encoded in UTF-8, and names are appended raw.
                        form.append(form.length() > 0 ? "&" : "").append(params[i]).append('=')
                                .append(URLEncoder.encode(params[i + 1], "utf-8"));
                    }
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(server + action).openConnection();
                // Connecting and each read give up after 10 s, which then ends in the error body.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes("utf-8"));
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Reads until the stream ends, with no limit on the body size.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
                body = bytes.toString("utf-8");
            } catch (Exception e) {
                body = "{\"code\":0,\"message\":\"网络错误，请稍后重试\"}";
            }
            final String result = body;
            // The callback always runs on the main thread, once per request.
            handler.post(() -> callBack.onFinish(result));
        });
    }
}
