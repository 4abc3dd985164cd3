/*
 * Each public request names an endpoint path and pairs field names with values. post builds the
 * JSON, sends it to the server address and wraps status, message and body in an ApiResponse.
 * Callers check isSuccess for the HTTP level and the body's errorResult.errorCode for the server's
 * own verdict, as dataString does. Only redeemPatchCode runs asynchronously.
 */
package com.tortetix.gamesdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.net.core.ApiCallback;
import com.tortetix.gamesdk.net.core.ApiExecutor;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * HTTP client of the SDK server, whose address is the app's string resource "gamesdk_server".
 * Every call posts a JSON body and blocks; it gives null when the server can't be reached.
 */
public class ApiClient {

    public static ApiResponse requestPreorder(String androidId, String packageName, String sku) {
        return post("/preorder", "androidId", androidId, "packageName", packageName, "sku", sku);
    }

    /**
     * Arguments in PaymentChecker's order: the Google order id, the device's id, the purchase
     * JSON, the sku, the store's signature of the purchase, the developer payload and the
     * preorder's verificationId.
     */
    public static ApiResponse checkPayment(String orderId, String openId, String purchaseJson, String sku,
            String signature, String developerPayload, String verificationId) {
        return post("/payment/check", "orderId", orderId, "openId", openId, "purchaseJson", purchaseJson,
                "sku", sku, "signature", signature, "developerPayload", developerPayload,
                "verificationId", verificationId);
    }

    public static ApiResponse deliver(String orderId, String payload) {
        return post("/deliver", "orderId", orderId, "payload", payload);
    }

    public static ApiResponse deliverAlt(String orderId, String payload) {
        return post("/deliver/alt", "orderId", orderId, "payload", payload);
    }

    /**
     * Runs on ApiExecutor and answers on the main thread: onSuccess with a 2xx response, onFailure
     * otherwise.
     */
    public static void redeemPatchCode(final String orderId, final String code, final ApiCallback callback) {
        // Created on the calling thread but tied to the main looper, so any thread may call this.
        final Handler handler = new Handler(Looper.getMainLooper());
        ApiExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResponse response = post("/patchcode/redeem", "orderId", orderId, "code", code);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the HTTP status is checked here; the body's errorResult is left to
                        // the callback. callback must not be null.
                        if (response == null) {
                            callback.onFailure(new IOException("can't connect to server"));
                        } else if (!response.isSuccess()) {
                            callback.onFailure(new IOException(response.getErrorCode() + " " + response.getErrorMessage()));
                        } else {
                            callback.onSuccess(response);
                        }
                    }
                });
            }
        });
    }

    public static ApiResponse feedback(List<String> types, String details, String contact) {
        // The list goes in as a JSON array, e.g. ["bug","ui"] becomes "types":["bug","ui"].
        return post("/feedback", "types", new JSONArray(types), "details", details, "contact", contact);
    }

    /** data.token: the SDK token of a Facebook user. */
    public static ApiResponse requestToken(String facebookUserId) {
        return post("/token", "facebookUserId", facebookUserId);
    }

    /** data.openId: the open id of an SDK token. */
    public static ApiResponse requestOpenId(String token) {
        return post("/openid", "token", token);
    }

    /** data.openIds: {facebookId: openId} for those of the given users the server gave a token. */
    public static ApiResponse requestFriendsOpenIds(List<String> facebookIds) {
        return post("/friends/openids", "facebookIds", new JSONArray(facebookIds));
    }

    /** A text field of the answer's data when the server granted the request; "" otherwise. */
    public static String dataString(ApiResponse response, String name) {
        if (response != null) {
            // Only the body decides; the HTTP status is not checked.
            try {
                JSONObject body = new JSONObject(response.getBody());
                if ("SUCCESS".equals(body.getJSONObject("errorResult").optString("errorCode"))) {
                    // E.g. {"errorResult":{"errorCode":"SUCCESS"},"data":{"token":"t1"}} with name
                    // token gives t1. A missing data object or field throws and ends in "".
                    return body.getJSONObject("data").getString(name);
                }
            } catch (JSONException e) {
                // An unreadable answer gives none.
            }
        }
        return "";
    }

    /** Posts the names and values as a JSON object. */
    private static ApiResponse post(String path, Object... namesAndValues) {
        HttpURLConnection connection = null;
        try {
            JSONObject json = new JSONObject();
            // Arguments alternate name and value, so their count must be even and every name a
            // String. E.g. post("/token", "facebookUserId", "42") sends {"facebookUserId":"42"}.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
            Context context = GameSdkApi.sContext;
            // The address is looked up on every call. When the resource is absent, getIdentifier
            // gives 0 and getString throws an unchecked exception, which this method does not
            // catch.
            String server = context.getString(context.getResources().getIdentifier(
                    "gamesdk_server", "string", context.getPackageName()));
            connection = (HttpURLConnection) new URL(server + path).openConnection();
            // Each limit is 10 seconds; running past either throws an IOException, which ends in
            // null below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Below 400 the body comes from the input stream, otherwise from the error stream. The
            // error stream may be null, which leaves the body empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new ApiResponse(status, connection.getResponseMessage(), body.toString("UTF-8"));
        } catch (IOException e) {
            // Any I/O failure, timeouts included, becomes null, the value callers read as "can't
            // connect".
            return null;
        } catch (JSONException e) {
            // A JSONException here comes from building the request, so it is rethrown as a caller
            // error rather than read as a network failure.
            throw new IllegalArgumentException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
