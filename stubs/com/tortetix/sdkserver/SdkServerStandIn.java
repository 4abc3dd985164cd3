/*
 * Stand-in for the game SDK's server: an HTTP server on this machine that keeps preorders,
 * payment checks, deliveries, promo codes, feedback, tokens and open ids in memory. Every answer
 * is {"errorResult":{"errorCode","errorMsg"},"data":{...}}.
 */
package com.tortetix.sdkserver;

import com.android.vending.billing.PlayBillingStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SdkServerStandIn implements HttpHandler {

    /** Promo codes, one a line: code productId codeType uses. Read from the working directory. */
    static final String PROMO_CODES = "stubs/com/tortetix/sdkserver/promo-codes.txt";

    private static HttpServer server;
    private static SdkServerStandIn running;

    /** verificationId -> {androidId, packageName, sku} */
    private final Map<String, String[]> preorders = new HashMap<String, String[]>();
    /** verificationIds whose payment check passed */
    private final Set<String> paid = new HashSet<String>();
    private final Set<String> delivered = new HashSet<String>();
    /** code -> {productId, codeType, uses left} */
    private final Map<String, String[]> promoCodes = new HashMap<String, String[]>();
    /** "orderId code" of each redemption, and of each alternate delivery */
    private final Set<String> redeemed = new HashSet<String>();
    private final Set<String> deliveredAlt = new HashSet<String>();
    private final List<JSONObject> feedback = new ArrayList<JSONObject>();
    /** facebookUserId -> token, token -> openId */
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> openIds = new HashMap<String, String>();

    /** Starts the server on 127.0.0.1:port with fresh bookkeeping, unless it already runs. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            SdkServerStandIn handler = new SdkServerStandIn();
            for (String line : Files.readAllLines(new File(PROMO_CODES).toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\s+");
                if (f.length == 4 && !f[0].startsWith("#")) {
                    handler.promoCodes.put(f[0], new String[] {f[1], f[2], f[3]});
                }
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", handler);
            server.start();
            running = handler;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * For tests: whether the delivery of payload reached the server: a paid order's verificationId,
     * or a promo code redeemed for orderId.
     */
    public static boolean delivered(String orderId, String payload) {
        synchronized (running) {
            return running.delivered.contains(payload) || running.deliveredAlt.contains(orderId + " " + payload);
        }
    }

    /** Requests are handled one at a time on the server's thread. */
    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), new JSONObject(read(exchange.getRequestBody())));
        } catch (JSONException e) {
            answer = result("INVALID_PARAM", e.getMessage(), null);
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The answer to a request, or null for an unknown path. A missing field throws. */
    private JSONObject answer(String path, JSONObject in) throws JSONException {
        JSONObject data = new JSONObject();
        switch (path) {
            case "/preorder": {
                String verificationId = UUID.randomUUID().toString();
                preorders.put(verificationId, new String[] {
                        in.getString("androidId"), in.getString("packageName"), in.getString("sku")});
                return result("SUCCESS", "", data.put("verificationId", verificationId));
            }
            case "/payment/check": {
                String verificationId = in.getString("verificationId");
                String sku = in.getString("sku");
                String[] preorder = preorders.get(verificationId);
                boolean verified = preorder != null && preorder[2].equals(sku);
                boolean charged = verified && PlayBillingStandIn.wasCharged(in.getString("orderId"), sku);
                if (charged) {
                    paid.add(verificationId);
                }
                return result("SUCCESS", verified ? (charged ? "" : "not paid") : "no such preorder",
                        data.put("verifySuccess", verified).put("paySuccess", charged));
            }
            case "/deliver": {
                String verificationId = in.getString("payload");
                if (paid.contains(verificationId) && delivered.add(verificationId)) {
                    return result("SUCCESS", "", data);
                }
                return result("FAIL", "order not paid or already delivered", null);
            }
            case "/deliver/alt": {
                String redemption = in.getString("orderId") + " " + in.getString("payload");
                if (redeemed.contains(redemption) && deliveredAlt.add(redemption)) {
                    return result("SUCCESS", "", data);
                }
                return result("FAIL", "code not redeemed or already delivered", null);
            }
            case "/patchcode/redeem": {
                String code = in.getString("code");
                String redemption = in.getString("orderId") + " " + code;
                String[] promo = promoCodes.get(code);
                if (promo == null) {
                    return result("FAIL", "unknown promo code", null);
                }
                if (redeemed.contains(redemption)) {
                    return result("PATCH_CODE_HAS_CONSUMED", "code already redeemed for this order", null);
                }
                int usesLeft = Integer.parseInt(promo[2]);
                if (usesLeft == 0) {
                    return result("LIMIT_REACH", "code used up", null);
                }
                promo[2] = String.valueOf(usesLeft - 1);
                redeemed.add(redemption);
                return result("SUCCESS", "", data.put("productId", promo[0]).put("codeType", promo[1]));
            }
            case "/feedback":
                feedback.add(in);
                return result("SUCCESS", "", data);
            case "/token": {
                String userId = in.getString("facebookUserId");
                if (!tokens.containsKey(userId)) {
                    tokens.put(userId, UUID.randomUUID().toString());
                }
                return result("SUCCESS", "", data.put("token", tokens.get(userId)));
            }
            case "/openid": {
                String token = in.getString("token");
                if (!tokens.containsValue(token)) {
                    return result("FAIL", "unknown token", null);
                }
                return result("SUCCESS", "", data.put("openId", openId(token)));
            }
            case "/friends/openids": {
                JSONArray ids = in.getJSONArray("facebookIds");
                JSONObject found = new JSONObject();
                for (int i = 0; i < ids.length(); i++) {
                    String token = tokens.get(ids.getString(i));
                    if (token != null) {
                        found.put(ids.getString(i), openId(token));
                    }
                }
                return result("SUCCESS", "", data.put("openIds", found));
            }
            default:
                return null;
        }
    }

    /** One open id per token, issued on first request. */
    private String openId(String token) {
        if (!openIds.containsKey(token)) {
            openIds.put(token, UUID.randomUUID().toString().replace("-", ""));
        }
        return openIds.get(token);
    }

    private static JSONObject result(String errorCode, String errorMsg, JSONObject data) {
        try {
            JSONObject errorResult = new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg);
            return new JSONObject().put("errorResult", errorResult).put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
