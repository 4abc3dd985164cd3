/*
 * onFailure receives the exception that explains why the delivery did not happen.
 */
package com.tortetix.gamesdk.pay.callback;

/**
 * Outcome of a delivery request; called on the main thread.
 */
public interface DeliveryListener {
    void onSuccess();

    void onFailure(Exception e);
}
