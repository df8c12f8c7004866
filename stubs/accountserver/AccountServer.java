/*
 * Runs an HTTP server on loopback that reads each request body as a URL-encoded form, takes the
 * path after the slash as the action, and answers with JSON under the object's lock, using code 1
 * for success and 0 for failure. All state is kept in memory: games a test adds, accounts keyed by
 * user name, and SMS codes that are stored rather than sent and can be read back with code(phone).
 * A pay request is recorded, but it succeeds only once markPaid has been called for its orderId.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SDK's account server, which can't be had here: a small HTTP server on loopback
 * answering the SDK's form POSTs (/&lt;action&gt;) with JSON (code 1 = success) from the state it
 * holds: games, accounts (guest and platform accounts by device), the SMS codes it "sends" (read
 * them with code(phone)), ID checks, role reports and orders. Its billing answers unpaid; only a test's own
 * markPaid makes an order paid. An account's VIP level, coupons, gift bags, orders and messages
 * are what a test or run puts into its JSON (account(userName): vipLevel, and JSON arrays).
 */
public class AccountServer {
    public final Set<String> games = new HashSet<String>();
    public final List<Map<String, String>> roles = new ArrayList<Map<String, String>>();
    public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    public Map<String, String> lastInit;
    private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Set<String> paid = new HashSet<String>();
    private final Random random = new Random();
    private HttpServer http;

    public AccountServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized JSONObject addAccount(String userName, String password, String phone) {
        try {
            JSONObject account = new JSONObject().put("uid", String.valueOf(10001 + accounts.size()))
                    .put("userName", userName).put("password", password).put("phone", phone).put("verifyState", 0);
            accounts.put(userName, account);
            return account;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized JSONObject account(String userName) {
        return accounts.get(userName);
    }

    /** The last SMS code sent to the phone. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    public synchronized void markPaid(String orderId) {
        paid.add(orderId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String reply;
        try {
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath().substring(1), p).toString();
            }
        } catch (JSONException e) {
            reply = "{\"code\":0,\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String action, Map<String, String> p) throws JSONException {
        JSONObject user = null;
        for (JSONObject account : accounts.values()) {
            if (account.optString("uid").equals(p.get("uid")) && account.has("token")
                    && account.getString("token").equals(p.get("token"))) {
                user = account;
            }
        }
        JSONObject byPhone = null;
        for (JSONObject account : accounts.values()) {
            if (p.get("phone") != null && p.get("phone").equals(account.optString("phone", null))) {
                byPhone = account;
            }
        }
        boolean codeOk = p.get("code") != null && p.get("code").equals(codes.get(p.get("phone")));
        switch (action) {
            case "init":
                lastInit = p;
                return games.contains(p.get("gameId")) ? ok("初始化成功") : fail("游戏不存在");
            case "login":
                JSONObject account = accounts.get(p.get("userName"));
                return account != null && account.getString("password").equals(p.get("password"))
                        ? login(account) : fail("账号或密码错误");
            case "phoneLogin":
                return byPhone != null && byPhone.getString("password").equals(p.get("password"))
                        ? login(byPhone) : fail("手机号或密码错误");
            case "tokenLogin":
                return user != null ? login(user) : fail("登录已过期，请重新登录");
            case "guest":
            case "socialLogin":
                String name = (action.equals("guest") ? "guest" : p.get("platform")) + "_" + p.get("deviceId");
                return login(accounts.containsKey(name) ? accounts.get(name) : addAccount(name, UUID.randomUUID().toString(), null));
            case "sendCode":
                boolean fresh = "register".equals(p.get("type")) || "bind".equals(p.get("type"));
                if (fresh == (byPhone != null)) {
                    return fail(byPhone != null ? "该手机号已注册" : "该手机号未注册");
                }
                codes.put(p.get("phone"), String.format("%06d", random.nextInt(1000000)));
                return ok("验证码已发送");
            case "checkCode":
                return codeOk ? ok("验证成功") : fail("验证码错误");
            case "register":
                if (!codeOk || byPhone != null) {
                    return fail(codeOk ? "该手机号已注册" : "验证码错误");
                }
                codes.remove(p.get("phone"));
                return login(addAccount(p.get("phone"), p.get("password"), p.get("phone")));
            case "resetPassword":
                if (!codeOk || byPhone == null) {
                    return fail("验证码错误");
                }
                byPhone.put("password", p.get("password"));
                return ok("密码已重置");
            case "bindPhone":
                if (user == null || !codeOk) {
                    return fail(user == null ? "未登录" : "验证码错误");
                }
                user.put("phone", p.get("phone"));
                return ok("绑定成功");
            case "coupons":
            case "messages":
                if (user == null) {
                    return fail("未登录");
                }
                JSONObject data = ok("获取成功").put("vipLevel", user.optString("vipLevel", "0"));
                for (String key : new String[]{"coupons", "giftBags", "orders", "messages"}) {
                    data.put(key, user.has(key) ? user.getJSONArray(key) : new JSONArray());
                }
                return data;
            case "verifyIdCard":
                if (user == null) {
                    return fail("未登录");
                }
                user.put("verifyState", 1).put("realName", p.get("name")).put("idCard", p.get("idCard"));
                return ok("实名认证成功");
            case "modifyPassword":
                if (user == null || !user.getString("password").equals(p.get("oldPassword"))) {
                    return fail(user == null ? "未登录" : "旧密码错误");
                }
                user.put("password", p.get("password"));
                return ok("密码修改成功");
            case "unbindPhone":
                if (user == null || !codeOk || byPhone != user) {
                    return fail(user == null ? "未登录" : "验证码错误");
                }
                user.remove("phone");
                codes.remove(p.get("phone"));
                return ok("解绑成功");
            case "role":
                if (user == null) {
                    return fail("未登录");
                }
                roles.add(p);
                return ok("上报成功");
            case "pay":
                if (user == null) {
                    return fail("未登录，无法支付");
                }
                p.put("billno", "LD" + System.currentTimeMillis() + orders.size());
                orders.put(p.get("orderId"), p);
                if (!paid.contains(p.get("orderId"))) {
                    return fail("订单未支付");
                }
                return ok("支付成功").put("paid", true).put("uid", user.getString("uid"))
                        .put("billno", p.get("billno")).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            default:
                return fail("未知请求 " + action);
        }
    }

    private JSONObject login(JSONObject account) throws JSONException {
        account.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject reply = new JSONObject(account.toString()).put("code", 1).put("message", "登录成功");
        reply.remove("password");
        return reply;
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("code", 1).put("message", message);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message);
    }
}
