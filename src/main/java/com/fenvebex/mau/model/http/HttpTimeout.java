/*
 * Holds the two timeouts, in milliseconds, that HTTP requests use; both can be changed after
 * construction.
 */
package com.fenvebex.mau.model.http;

/**
 * Connect and read timeouts, in milliseconds, of the HTTP requests.
 */
public class HttpTimeout {

    private int connectTimeout;
    private int readTimeout;

    public HttpTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public String toString() {
        // Prints both values, for example HttpTimeout{connectTimeout=5000, readTimeout=10000} for
        // new HttpTimeout(5000, 10000).
        return "HttpTimeout{connectTimeout=" + connectTimeout + ", readTimeout=" + readTimeout + '}';
    }
}
