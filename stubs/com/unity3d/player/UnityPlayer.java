// Stand-in for the Unity engine's player view: the game itself is not here. It is a plain
// focusable view that logs each message the Java side sends to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A black focusable layout; pause and resume only toggle keep-screen-on and log, unlike Unity,
 * whose pause halts the game loop.
 */
public class UnityPlayer extends FrameLayout {
    /** The running game activity. */
    public static Activity currentActivity;

    private final Activity activity;

    public UnityPlayer(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Delivers a message to a game object's script method; here it is logged under "Unity". */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }

    public void pause() {
        setKeepScreenOn(false);
        Log.i("Unity", "paused");
    }

    public void resume() {
        setKeepScreenOn(true);
        Log.i("Unity", "resumed");
    }

    public void quit() {
        Log.i("Unity", "quit");
        activity.finish();
    }
}
