/*
 * An immutable pair of a response code and a message that describes one billing outcome. Success
 * depends only on the code, never on the message.
 */
package com.tortetix.gamesdk.pay.core;

/**
 * Outcome of a billing call: the store's response code (0 is success, negative codes are the
 * helper's own failures) and a message.
 */
public class PayResult {
    private final int response;
    private final String message;

    public PayResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Any nonzero code is a failure, whether it is a positive store code or a negative helper
     * code.
     */
    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "PayResult: " + message + " (response " + response + ")";
    }
}
