/*
 * An immutable value made by ApiClient.post; the body is the full response text, empty when the
 * server sent none.
 */
package com.tortetix.gamesdk.net.core.bean;

/**
 * One answer of the SDK server: the HTTP status and message, and the body text.
 */
public class ApiResponse {
    private final int status;
    private final String statusMessage;
    private final String body;

    public ApiResponse(int status, String statusMessage, String body) {
        this.status = status;
        this.statusMessage = statusMessage;
        this.body = body;
    }

    /**
     * True for a 2xx status; the body's own errorResult still says whether the request was granted.
     */
    public boolean isSuccess() {
        // E.g. 204 gives true, while 302 and 404 give false.
        return status >= 200 && status < 300;
    }

    public String getBody() {
        return body;
    }

    /** The HTTP status. */
    public int getErrorCode() {
        // Returns the status even when it is a success code, e.g. 200.
        return status;
    }

    /** The HTTP status message. */
    public String getErrorMessage() {
        return statusMessage;
    }
}
