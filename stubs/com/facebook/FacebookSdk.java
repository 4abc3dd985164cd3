// Stand-in for the Facebook SDK's entry point. The stand-in keeps its state in memory, so there
// is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /**
     * Empty in this stub; the SDK's version reads the app id from the manifest meta-data.
     */
    public static void sdkInitialize(Context context) {
    }
}
