/*
 * Callback for a feedback request, reporting success or the failure's exception.
 */
package com.tortetix.gamesdk;

public interface FeedbackListener {
    void onSuccess();
    void onFailure(Exception ex);
}
