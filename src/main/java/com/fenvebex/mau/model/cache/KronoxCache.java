package com.fenvebex.mau.model.cache;

/**
 * Holds the Kronox login state of this run: whether the user is logged in and the login data
 * that the Kronox web view posts.
 */
public class KronoxCache {

    private static KronoxCache instance;

    private boolean loggedIn;
    private String postData;

    private KronoxCache() {
    }

    public static KronoxCache getInstance() {
        if (instance == null) {
            instance = new KronoxCache();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }
}
