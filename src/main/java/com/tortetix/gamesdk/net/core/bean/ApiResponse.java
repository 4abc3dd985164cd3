package com.tortetix.gamesdk.net.core.bean;

/**
 * One answer of the SDK server: the HTTP status and message, and the body text.
 */
public class ApiResponse {
    private final int errorCode;
    private final String errorMessage;
    private final String body;

    public ApiResponse(int errorCode, String errorMessage, String body) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.body = body;
    }

    /**
     * True for a 2xx status; the body's own errorResult still says whether the request was granted.
     */
    public boolean isSuccess() {
        return errorCode >= 200 && errorCode < 300;
    }

    public String getBody() {
        return body;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
