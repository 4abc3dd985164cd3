/*
 * Opens an HtmlDialog over the Unity activity on the UI thread, with a close listener that does
 * nothing. It keeps the dialog's system-bar flags matched to the activity's.
 */
package com.velsavio;

import android.annotation.TargetApi;
import android.view.View;

import com.velsavio.nativeJNI.HtmlDialog;
import com.unity3d.player.UnityPlayer;

public class HtmlDialogHelper {
    
    
    public static class NoOpCloseListener implements HtmlDialog.CloseListener {
        /**
         * Created lazily by getInstance and then reused. In this code getInstance is only called
         * from the UI-thread Runnable in showHtmlDialog.
         */
        static NoOpCloseListener instance;
        
        private NoOpCloseListener() {}
        
        public static NoOpCloseListener getInstance() {
            if (instance == null) {
                instance = new NoOpCloseListener();
            }
            return instance;
        }

        @Override
        public void onClose() {
        }
        
    }
    
    public static void showHtmlDialog(final String content) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                
                // Mode 0: the content is loaded as a URL
                final HtmlDialog htmlDialog = new HtmlDialog(UnityPlayer.currentActivity, content, 0, NoOpCloseListener.getInstance());
                htmlDialog.show();
                applyImmersiveMode(htmlDialog);
            }
        });
    }
    
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private static void applyImmersiveMode(final HtmlDialog dialog) {
        // Below KitKat nothing changes. From KitKat on, the activity's flags are copied to the
        // dialog's decor view, and copied again on every visibility change of that view, the same
        // way as in AlertDialogBindings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //Using same flags as Unity activity
            dialog.getWindow().getDecorView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility());
            
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility());
                }
                
            });
        }
    }
}
