/*
 * Holds the application context that the rest of the SDK reads, and runs the feedback request.
 * ApiClient posts the feedback on ApiExecutor's pool, the body's errorResult decides the outcome,
 * and a main-looper Handler carries that outcome back. init must run before anything that reads
 * sContext.
 */
package com.tortetix.gamesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortetix.gamesdk.facebook.FacebookSdkManager;
import com.tortetix.gamesdk.net.ApiClient;
import com.tortetix.gamesdk.net.core.ApiExecutor;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;
import com.tortetix.gamesdk.statistics.StatisticsBase;

import org.json.JSONObject;

import java.util.List;

/**
 * The SDK's entry points for the host app.
 */
public class GameSdkApi {
    /**
     * The application context, set by init; statistics and the SDK server requests read it.
     */
    public static Context sContext;

    public static void init(Context context) {
        // Stored before the two inits run, so anything they reach that reads sContext finds it
        // set.
        sContext = context.getApplicationContext();
        StatisticsBase.initStatistics();
        FacebookSdkManager.init(sContext);
    }

    public static void enableLog(boolean enable) {
        SdkLogger.setEnabled(enable);
    }

    /**
     * Sends the feedback to the SDK server off the main thread; the listener is called on the
     * main thread.
     */
    public static void feedback(final List<String> types, final String details, final String contact,
                                final FeedbackListener listener) {
        // Made on the calling thread but tied to the main looper, so the listener runs on the main
        // thread whichever thread called feedback.
        final Handler handler = new Handler(Looper.getMainLooper());
        ApiExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponse response = ApiClient.feedback(types, details, contact);
                Exception error = null;
                try {
                    if (response == null) {
                        error = new Exception("can't connect to server");
                    } else if (!"SUCCESS".equals(new JSONObject(response.getBody()).getJSONObject("errorResult").optString("errorCode"))) {
                        error = new Exception(response.getBody());
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Copied to a final local so the posted Runnable can read it. listener must not be
                // null, since it is called without a check.
                final Exception failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(failure);
                        }
                    }
                });
            }
        });
    }
}
