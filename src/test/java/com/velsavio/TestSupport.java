package com.velsavio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortetix.sdkserver.SdkServerStandIn;

import java.util.concurrent.Callable;

/** Shared by the tests: the SDK server stand-in on this machine, and waiting for async work. */
public class TestSupport {
    public static final int SERVER_PORT = 18080;

    public static void startServer() {
        SdkServerStandIn.start(SERVER_PORT);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
