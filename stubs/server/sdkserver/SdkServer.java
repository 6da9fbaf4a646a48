/*
 * Stand-in for the game's SDK server, which is not part of this project: it answers the calls that the
 * SDK makes (sdk/init, role/upload, pay/ini, pay/notify, nav/lists, user/realname) on the address that
 * src/main/assets/param.cnf names, checks the signed fields, keeps orders in memory and records what it
 * received.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkServer implements HttpHandler {
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final String PAY_SIGN_KEY = "YOUR_PAY_SIGN_KEY";

    private static SdkServer instance;
    /** The form fields of the latest request to each path. */
    public final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();
    /** How many requests reached each path. */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();
    private String baseUrl;

    /** Starts the server once, on the address of BASE_URL in param.cnf. */
    public static synchronized SdkServer start() throws IOException {
        if (instance == null) {
            instance = new SdkServer();
            for (String line : Files.readAllLines(Paths.get("src/main/assets/param.cnf"))) {
                if (line.startsWith("BASE_URL=")) {
                    instance.baseUrl = line.substring("BASE_URL=".length()).trim();
                }
            }
            URI uri = URI.create(instance.baseUrl);
            HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/", instance);
            server.start();
        }
        return instance;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        received.put(path, form);
        hits.merge(path, 1, Integer::sum);
        String body;
        int status = 200;
        try {
            JSONObject answer = answer(path, form);
            status = answer == null ? 404 : 200;
            body = answer == null ? "not found" : answer.toString();
        } catch (JSONException e) {
            body = "{\"ret\":500,\"msg\":\"" + e.getMessage() + "\"}";
        }
        System.out.println("server: " + path + " " + form + " -> " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "sdk/init": {
                if (signedFields(form, SIGN_KEY) == null) {
                    return result(1, "签名错误");
                }
                // -DforceUpdateUrl=<apk address> makes the client show the forced update
                String forceUpdateUrl = System.getProperty("forceUpdateUrl");
                JSONObject update = new JSONObject();
                update.put("url", forceUpdateUrl == null ? JSONObject.NULL : forceUpdateUrl);
                update.put("md5", forceUpdateUrl == null ? JSONObject.NULL : md5(forceUpdateUrl));
                return result(0, "初始化成功").put("third_login", true).put("third_pay", true)
                        .put("phone_register", false).put("kf_qq", "10000").put("kf_weixin", "sdk_kf")
                        .put("kf_time", "9:00-18:00").put("kf_qqun", "20000").put("lb_title", "新手礼包")
                        .put("lb_content", "登录即可领取").put("forceupdate", update).put("bswitch", 1);
            }
            case "role/upload":
                return result(0, "上报成功");
            case "pay/ini": {
                // appId, channelId, deviceId, gameId, version, uid, game_no, money, product, role, server, ext
                String[] fields = signedFields(form, PAY_SIGN_KEY);
                if (fields == null || fields.length < 12) {
                    return result(1, "签名错误");
                }
                String orderNo = "SH" + System.currentTimeMillis() + orderCount.incrementAndGet();
                orders.put(orderNo, fields[5] + "," + fields[7]);
                JSONObject data = new JSONObject().put("o_num", orderNo).put("3rdext", "");
                return result(0, "下单成功").put("tp", true).put("data", data);
            }
            case "pay/notify": {
                boolean known = orders.containsKey(form.get("order_num") == null ? "" : form.get("order_num"));
                return known ? new JSONObject().put("result", "0") : new JSONObject().put("result", "1").put("msg", "订单不存在");
            }
            case "nav/lists": {
                // gameId, channelId, userId, deviceId, version
                String[] fields = signedFields(form, SIGN_KEY);
                if (fields == null || fields.length < 5) {
                    return result(1, "签名错误");
                }
                if (fields[2].isEmpty()) {
                    return result(1, "请先登录");
                }
                JSONArray list = new JSONArray()
                        .put(new JSONObject().put("title", "客服中心").put("url", baseUrl + "kf"))
                        .put(new JSONObject().put("title", "礼包中心").put("url", baseUrl + "gift"));
                return result(0, "ok").put("data", list);
            }
            case "user/realname":
                if (isEmpty(form.get("name")) || isEmpty(form.get("id_number"))) {
                    return result(1, "身份信息有误");
                }
                return result(0, "认证成功");
            default: // answered with status 404
                return null;
        }
    }

    /** The decoded fields of "param" (Base64 of "a,b,...,md5"), or null when the signature is wrong. */
    private static String[] signedFields(Map<String, String> form, String key) {
        String param = form.get("param");
        if (param == null) {
            return null;
        }
        String plain = new String(Base64.getDecoder().decode(param), StandardCharsets.UTF_8);
        int comma = plain.lastIndexOf(',');
        if (comma < 0 || !plain.substring(comma + 1).equals(md5(plain.substring(0, comma) + key))) {
            return null;
        }
        String[] fields = plain.substring(0, comma).split(",", -1);
        for (int i = 0; i < fields.length; i++) {
            fields[i] = URLDecoder.decode(fields[i], StandardCharsets.UTF_8);
        }
        return fields;
    }

    private static JSONObject result(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
