// Stand-in for the Facebook SDK's callback manager: it hands a screen's result, which reaches the
// host activity's onActivityResult, to the callback registered last for that request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * A class in this stub, while the SDK's CallbackManager is an interface whose Factory.create()
 * gives an implementation.
 */
public class CallbackManager {

    /** Makes the success value of a screen's result. */
    public interface ResultReader<T> {
        T read(Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, FacebookCallback<Object>> callbacks = new HashMap<Integer, FacebookCallback<Object>>();
    private final Map<Integer, ResultReader<?>> readers = new HashMap<Integer, ResultReader<?>>();

    @SuppressWarnings("unchecked")
    public <T> void register(int requestCode, FacebookCallback<T> callback, ResultReader<T> reader) {
        callbacks.put(requestCode, (FacebookCallback<Object>) callback);
        readers.put(requestCode, reader);
    }

    /** An error in the data, then RESULT_OK or else a cancel. False for a code nobody registered. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Object> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(readers.get(requestCode).read(data));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
