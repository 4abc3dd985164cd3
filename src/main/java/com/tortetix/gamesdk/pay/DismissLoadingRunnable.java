/*
 * Calls showLoading(false), which builds the loading dialog if needed and shows it with its text
 * hidden.
 */
package com.tortetix.gamesdk.pay;

final class DismissLoadingRunnable implements Runnable {
    @Override
    public void run() {
        PayManager.showLoading(false);
    }
}
