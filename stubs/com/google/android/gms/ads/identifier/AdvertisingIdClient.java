// Stand-in for Google Play services' advertising id client: one random id per install, kept in
// the app's preferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Works on any thread in this stub; Play services throws IllegalStateException when this is
     * called on the main thread.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        SharedPreferences pref = context.getSharedPreferences("play_services", Context.MODE_PRIVATE);
        String id = pref.getString("advertising_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            pref.edit().putString("advertising_id", id).apply();
        }
        return new Info(id);
    }
}
