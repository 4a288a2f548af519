package com.fenvebex.mau.model.http;

import java.io.IOException;

/**
 * Thrown when a server answers with a response code of 300 or above.
 */
public class HttpClientException extends IOException {

    private final int responseCode;

    public HttpClientException(String message, int responseCode) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
