// Stand-in for AdMob's AdRequest.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
