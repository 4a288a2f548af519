package com.fenvebex.mau.model.http;

/**
 * What a server answered: the body, the response code and its message.
 */
public class HttpResponse {

    private String content;
    private int responseCode;
    private String responseMessage;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
