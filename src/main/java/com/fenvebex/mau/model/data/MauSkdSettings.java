/*
 * Holds app-wide settings flags and the HTTP timeout. Every boolean starts false, and the timeout
 * falls back to a fixed default until one is set.
 */
package com.fenvebex.mau.model.data;

import com.fenvebex.mau.model.http.HttpTimeout;

public class MauSkdSettings {

    private boolean isFirstLogin;
    private boolean updateNeeded;
    private boolean onlyWiFiToSynchronize;
    private HttpTimeout httpTimeout;
    /**
     * Final and created with each instance; it is used whenever no timeout has been set.
     */
    private final HttpTimeout defaultHttpTimeout = new HttpTimeout(5000, 10000);

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public boolean isUpdateNeeded() {
        return updateNeeded;
    }

    public void setUpdateNeeded(boolean updateNeeded) {
        this.updateNeeded = updateNeeded;
    }

    public boolean onlyWiFiToSynchronize() {
        return onlyWiFiToSynchronize;
    }

    public void setOnlyWiFiToSynchronize(boolean onlyWiFiToSynchronize) {
        this.onlyWiFiToSynchronize = onlyWiFiToSynchronize;
    }

    public HttpTimeout getHttpTimeout() {
        // Returns the default when none is set, so callers never get null, and passing null to the
        // setter restores the default.
        return (httpTimeout == null) ? defaultHttpTimeout : httpTimeout;
    }

    public void setHttpTimeout(HttpTimeout httpTimeout) {
        this.httpTimeout = httpTimeout;
    }

}
