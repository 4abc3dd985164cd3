/*
 * Static helpers that need no activity reference. They reach the running GameActivity through
 * UnityPlayer.currentActivity to query the focus of its UnityPlayer, or to pause, resume or quit
 * it. They also read the app's version name and switch the window to sticky immersive full screen.
 */
package com.velsavio;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.view.View;

import com.prime31.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

public class GameActivity extends UnityPlayerNativeActivity {
    
	public static boolean unityHasFocus() {
		GameActivity activity = (GameActivity) UnityPlayer.currentActivity;
		UnityPlayer player = activity.mUnityPlayer;
		// True only when the player view holds focus and its window also has window focus.
		return player.hasFocus() && player.hasWindowFocus();
	}
	
	public static void unityPause() {
		GameActivity activity = (GameActivity) UnityPlayer.currentActivity;
		UnityPlayer player = activity.mUnityPlayer;
		player.pause();
	}
	
	public static void unityResume() {
		GameActivity activity = (GameActivity) UnityPlayer.currentActivity;
		UnityPlayer player = activity.mUnityPlayer;
		player.resume();
	}
	
	public static void unityQuit() {
		GameActivity activity = (GameActivity) UnityPlayer.currentActivity;
		UnityPlayer player = activity.mUnityPlayer;
		player.quit();
	}
	
	public static String getVersionName() throws PackageManager.NameNotFoundException {
		// Reads the versionName of the app's own package and passes the checked exception to the
		// caller.
		return UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(),0).versionName;
	}
	
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public static void SetImmersiveModeFlag() {
        // Hides the status and navigation bars while laying out as if they were absent. Sticky
        // mode hides them again after a swipe reveals them.
        UnityPlayer.currentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
	
}
