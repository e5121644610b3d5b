// Stand-in for Audience Network's AdError.
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    private final int mCode;
    /**
     * The message is dropped in this stub; Audience Network's AdError keeps it for
     * getErrorMessage.
     */
    public AdError(int code, String message) { mCode = code; }
    public int getErrorCode() { return mCode; }
}
