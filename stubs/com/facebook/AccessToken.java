// Stand-in for Facebook's AccessToken: the token and user id that the login screen answered.
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    /**
     * Holds only the token and user id in this stub; Facebook's AccessToken also carries the
     * application id, permissions and expiry.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
