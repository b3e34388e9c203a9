/*
 * Carries the access and refresh token strings through plain getters and setters, with class-wide
 * default values for the logged-out state.
 */
package com.altarix.mobile.kdjz.Models.DataStructure;

import android.content.Context;

/**
 * The OAuth token pair the server hands out at login.
 */
public class Token {
    /** Tokens used while nobody is logged in. */
    public static String DEFAULT_ACCESS_TOKEN = "";
    /**
     * Like the access default, this is static and not final, so any code can replace it at
     * runtime.
     */
    public static String DEFAULT_REFRESH_TOKEN = "";

    /**
     * A single Context shared by the whole class rather than held per token.
     */
    public static Context ctx;

    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
