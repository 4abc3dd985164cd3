// Stand-in for the Facebook SDK's error: the error a screen reported.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
