/*
 * Shows native alert dialogs for Unity and reports button presses and dismissals back through
 * UnitySendMessage to the "__dispatcher" object. open builds a dialog on the UI thread, records it
 * in currentDialog and wires every button to one listener. That listener makes the clicked dialog
 * current before onButtonClicked reads the button's label from it.
 * OpenSingleButtonAlertDialogMessage shows a one-button dialog that sends nothing to Unity and
 * restores the activity's immersive flags when it closes. Both keep the dialog's system bars in
 * step with the Unity activity through applyImmersiveMode.
 */
package com.velsavio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.unity3d.player.UnityPlayer;

public class AlertDialogBindings {
    
    /**
     * The dialog last opened, or last clicked: a click makes its own dialog current, so its label
     * is read from the dialog clicked.
     */
    protected static AlertDialog currentDialog = null;
    /**
     * When false, the next button click sends no message and sets this back to true, so
     * suppression lasts for one click only.
     */
    public static boolean sendMessage = true;
    
    protected static void onButtonClicked(int which, int tag) {
        if (sendMessage) {
            // which is the button constant passed to the listener, so getButton returns the
            // pressed button, and its label goes after the pipe, e.g. "alertButtonClicked|OK".
            UnityPlayer.UnitySendMessage("__dispatcher", "dispatch", "alertButtonClicked|" + currentDialog.getButton(which).getText());
        } else {
            sendMessage = true;
        }
        // Cleared after every click, whether or not a message was sent.
        currentDialog = null;
    }

    public static void open(final String title, final String message, final String buttonTitle, final String[] otherTitles, final int numberOfTitles,final int tag)
    {
        final Activity activity = UnityPlayer.currentActivity;
        
        activity.runOnUiThread(new Runnable() {
            
            public void run()
            {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int which)
                    {
                        currentDialog = (AlertDialog) dialog;
                        AlertDialogBindings.onButtonClicked(which, tag);
                    }
                };
                
                DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                    
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Sent on every dismissal, whatever closed the dialog.
                        UnityPlayer.UnitySendMessage("__dispatcher", "dispatch", "alertPopupDismissed");
                    }
                };
                
                AlertDialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
                currentDialog = dialog;
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setOnDismissListener(dismissListener);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonTitle, listener);
                for (int i = 0; i < numberOfTitles; i++) {
                    // Extra buttons count down from BUTTON_NEGATIVE: the first takes the negative
                    // slot (-2) and the second the neutral slot (-3), beside the positive button.
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE - i, otherTitles[i], listener);
                }
                dialog.show();
                applyImmersiveMode(dialog);
            }
        });
    }
    
    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    private static void applyImmersiveMode(final AlertDialog dialog) {
        // The annotation allows these View calls when building for older targets, but the work
        // runs only from KitKat on. Earlier versions leave the dialog's flags alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //Using same flags as Unity activity
            dialog.getWindow().getDecorView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility());
            
            // A dialog's window has its own decor view, so the activity's flags are copied across
            // now and again whenever the dialog's visibility changes, e.g. when a swipe brings the
            // system bars back.
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility());
                }
                
            });
        }
    }

    public static void OpenSingleButtonAlertDialogMessage(final String title, final String message, final String buttonTitle)
    {
        final Activity activity = UnityPlayer.currentActivity; // In game Activity
        
        activity.runOnUiThread(new Runnable() {
            
            public void run()
            {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only closes the dialog: no click message goes to Unity and currentDialog
                        // is not touched.
                        dialog.dismiss();
                    }
                };
                
                DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                    
                    public void onDismiss(DialogInterface dialog)
                    {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            // Assumes the current Unity activity is a GameActivity; the static
                            // flag setter is reached through that reference.
                            GameActivity activity = (GameActivity) UnityPlayer.currentActivity;
                            activity.SetImmersiveModeFlag();
                        }
                    }
                };
                
                AlertDialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setOnDismissListener(dismissListener);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonTitle, listener);
                dialog.show();
                applyImmersiveMode(dialog);
            }
        });
    }
}
