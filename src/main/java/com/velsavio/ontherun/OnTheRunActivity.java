/*
 * Starts the game activity and registers it with LNBindings. Every activity result goes first to
 * the payment handler and then to the Facebook login handler, so both see each result whatever its
 * request code.
 */
package com.velsavio.ontherun;

import android.content.Intent;
import android.os.Bundle;

import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.facebook.FacebookSdkManager;
import com.tortetix.gamesdk.pay.PayManager;
import com.tortetix.gamesdk.pay.core.PayException;
import com.velsavio.GameActivity;
import com.velsavio.LNBindings;

/**
 * The game's launcher activity; it hands the results of the Google Play and Facebook screens to
 * the SDK.
 */
public class OnTheRunActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LNBindings.onCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            PayManager.payResultHandler(requestCode, resultCode, data);
        } catch (PayException e) {
            // A payment failure is only logged, so the Facebook handler below still receives the
            // same result.
            SdkLogger.debug(e.getResult().getMessage());
        }
        FacebookSdkManager.loginResultHandler(requestCode, resultCode, data);
    }
}
