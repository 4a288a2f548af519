package com.fenvebex.mau.model.http;

import android.util.Log;

import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.util.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {

    private String userAgent;
    private String accept;
    private String acceptLanguage;
    private String host;
    private String connection;
    private String contentType;

    private char lineSeparator;
    private List<String> cookies;
    private String currentUrl;
    private HttpTimeout httpTimeout;
    private boolean ignoreBadResponseCode;

    public HttpClient() {
        this(new HttpTimeout(5*1000, 10*1000));
    }

    public HttpClient(HttpTimeout httpTimeout) {
        this.httpTimeout = httpTimeout;
        CookieHandler.setDefault(new CookieManager());
    }

    public void ignoreBadResponseCode(boolean ignore) {
        this.ignoreBadResponseCode = ignore;
    }

    /**
     * Performs a HTTP get request with {@link HttpClient}.
     *
     * @param url URL to the resource.
     * @return {@code HttpResponse}
     * @throws IOException if the server returns a response code of 300 or above
     *                     (unless bad response codes are ignored) or if
     *                     an exception occurs.
     */
    public HttpResponse get(String url) throws IOException {
        Log.d(MauConstants.tagger(getClass()), "GET: " + url);
        HttpResponse httpResponse = new HttpResponse();
        HttpURLConnection connection = getHttpURLConnection(new HttpRequest("GET", url));

        if (connection != null) {
            checkResponse(connection, httpResponse);

            InputStream is = connection.getInputStream();
            String response = getResponseFromInputStream(is);
            httpResponse.setContent(response);

            cookies = connection.getHeaderFields().get("Set-Cookie");
            currentUrl = connection.getURL().toString();

            connection.disconnect();
        }

        return httpResponse;
    }

    private void checkResponse(HttpURLConnection connection, HttpResponse response) throws IOException {
        int responseCode = connection.getResponseCode();
        String responseMessage = connection.getResponseMessage();
        response.setResponseCode(responseCode);
        response.setResponseMessage(responseMessage);
        if (!ignoreBadResponseCode && (responseCode / 100 > 2)) {
            throw new HttpClientException(responseMessage, responseCode);
        }
    }

    private HttpURLConnection getHttpURLConnection(HttpRequest request) throws IOException {
        URL url = new URL(request.getUrl());
        HttpURLConnection connection;
        try {
            connection = (HttpsURLConnection) url.openConnection();
        } catch (ClassCastException e) {
            connection = (HttpURLConnection) url.openConnection();
        }

        Log.d(MauConstants.tagger(getClass()), "http timeout: " + httpTimeout);

        connection.setConnectTimeout(httpTimeout.getConnectTimeout());
        connection.setReadTimeout(httpTimeout.getReadTimeout());
        connection.setUseCaches(false);

        connection.setRequestMethod(request.getMethod());
        setRequestProperty(connection, "User-Agent", userAgent);
        setRequestProperty(connection, "Accept", accept);
        setRequestProperty(connection, "Accept-Language", acceptLanguage);
        setRequestProperty(connection, "Host", host);
        setRequestProperty(connection, "Connection", this.connection);
        setRequestProperty(connection, "Content-Type", contentType);

        if (cookies != null) {
            for (String cookie : cookies) {
                // Only send the name=value part of the cookie
                connection.addRequestProperty("Cookie", cookie.split(";", 2)[0]);
            }
        }

        return connection;
    }

    private void setRequestProperty(HttpURLConnection connection, String key, String value) {
        if (!StringUtil.isEmpty(value)) {
            connection.setRequestProperty(key, value);
        }
    }


    /**
     * Performs a HTTP post request with the {@link HttpClient}.
     *
     * @param url URL to the resource.
     * @param urlParameters String with parameters to post to the server.
     * @return {@code HttpResponse}
     * @throws IOException if the server returns a response code of 300 or above
     *                     (unless bad response codes are ignored) or if
     *                     an exception occurs.
     */
    public HttpResponse post(String url, String urlParameters) throws IOException {
        HttpResponse httpResponse = new HttpResponse();
        HttpURLConnection connection = getHttpURLConnection(new HttpRequest("POST", url));

        if (connection != null) {
            connection.setDoOutput(true);
            connection.setDoInput(true);

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            checkResponse(connection, httpResponse);

            InputStream responseStream = connection.getInputStream();
            String response = getResponseFromInputStream(responseStream);
            httpResponse.setContent(response);

            currentUrl = connection.getURL().toString();
            connection.disconnect();
        }

        return httpResponse;
    }

    private String getResponseFromInputStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while((line = reader.readLine()) != null) {
            sb.append(line);
            if (lineSeparator != '\u0000') sb.append(lineSeparator);
        }
        lineSeparator = '\u0000';
        reader.close();
        return sb.toString();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public HttpClient lineSeparator(char lineSeparator) {
        this.lineSeparator = lineSeparator;
        return this;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public void setAcceptLanguage(String acceptLanguage) {
        this.acceptLanguage = acceptLanguage;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void clearCookies() {
        this.cookies = null;
    }

    public void setHttpTimeout(HttpTimeout httpTimeout) {
        this.httpTimeout = httpTimeout;
    }

    public static class Builder {

        private String userAgent;
        private String accept;
        private String acceptLanguage;
        private String host;
        private String connection;
        private String contentType;

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder accept(String accept) {
            this.accept = accept;
            return this;
        }

        public Builder acceptLanguage(String acceptLanguage) {
            this.acceptLanguage = acceptLanguage;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder connection(String connection) {
            this.connection = connection;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public HttpClient build() {
            HttpClient httpClient = new HttpClient();
            httpClient.setUserAgent(this.userAgent);
            httpClient.setAccept(this.accept);
            httpClient.setAcceptLanguage(this.acceptLanguage);
            httpClient.setHost(this.host);
            httpClient.setConnection(this.connection);
            httpClient.setContentType(this.contentType);
            return httpClient;
        }
    }
}
