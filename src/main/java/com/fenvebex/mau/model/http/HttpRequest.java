package com.fenvebex.mau.model.http;

/**
 * The method and URL of one HTTP request.
 */
class HttpRequest {

    private final String method;
    private final String url;

    HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    String getMethod() {
        return method;
    }

    String getUrl() {
        return url;
    }
}
