// Stand-in for the Facebook SDK's Graph request: "me" and "me/friends" of a token, answered by
// the stand-in's sign-in service (FacebookActivity) from the users who have signed in.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String path;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String path, Callback callback) {
        this.accessToken = accessToken;
        this.path = path;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", callback == null ? null : new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", callback == null ? null : new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject json = response.getJSONObject();
                callback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
            }
        });
    }

    /** "fields": the comma-separated profile fields wanted, id and name when not given. */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the calling thread. */
    public GraphResponse executeAndWait() {
        String[] fields = parameters.getString("fields", "id,name").split(",");
        // The Facebook SDK sends this to the Graph API over the network; this stub answers
        // in-process from FacebookActivity.graph.
        GraphResponse response = new GraphResponse(FacebookActivity.graph(accessToken, path, fields));
        if (callback != null) {
            callback.onCompleted(response);
        }
        return response;
    }

    /** Answers on the main thread. */
    public void executeAsync() {
        // The SDK runs the request off the main thread and returns a GraphRequestAsyncTask; this
        // stub runs the whole lookup on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                executeAndWait();
            }
        });
    }
}
