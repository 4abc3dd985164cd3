/*
 * Both constructors end in the one taking a PayResult, which also supplies the exception message.
 */
package com.tortetix.gamesdk.pay.core;

/**
 * A failed billing call, carrying its PayResult.
 */
public class PayException extends Exception {
    private final PayResult result;

    public PayException(int response, String message) {
        this(new PayResult(response, message));
    }

    public PayException(PayResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public PayResult getResult() {
        return result;
    }
}
