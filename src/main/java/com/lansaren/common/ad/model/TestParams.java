/*
 * Holds a test-mode flag and an optional AdMob test device hash, created through the static
 * builder and filled by chained calls.
 */
package com.lansaren.common.ad.model;

import java.util.HashMap;
import java.util.Map;

public class TestParams {

    private final static String ADMOB_TEST_DEVICE = "admob_test_device";

    private boolean mTestEnable;
    private Map<String, Object> mParams;

    /**
     * Private, so instances come only from builder, which starts with an empty map.
     */
    private TestParams(boolean enable) {
        mTestEnable = enable;
        mParams = new HashMap<>();
    }

    public boolean isTestEnable() {
        return mTestEnable;
    }

    public void setTestEnable(boolean testEnable) {
        mTestEnable = testEnable;
    }

    public static TestParams builder(boolean enable) {
        return new TestParams(enable);
    }

    /**
     * Returns this so calls chain; a later call replaces the earlier hash.
     */
    public TestParams addAdmobTestDevice(String deviceHash) {
        mParams.put(ADMOB_TEST_DEVICE, deviceHash);
        return this;
    }

    public String getAdmobTestDevice() {
        // Returns null only when no hash was added; an added null comes back as the string "null".
        if (mParams.containsKey(ADMOB_TEST_DEVICE)) {
            return String.valueOf(mParams.get(ADMOB_TEST_DEVICE));
        }
        return null;
    }

    @Override
    public String toString() {
        return "TestParams{" +
                "mTestEnable=" + mTestEnable +
                ", mParams=" + mParams +
                '}';
    }
}
