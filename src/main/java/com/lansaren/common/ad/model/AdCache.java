/*
 * Value holder whose four final fields are set in the constructor and read through getters. The
 * key id list is the one part whose contents can change.
 */
package com.lansaren.common.ad.model;

import java.util.List;

/** Ads of one type: the ad key ids tried in order, and whether they load by themselves. */
public class AdCache {
    private final String id;
    private final String type;
    private final List<String> keyIdArray;
    private final boolean autoLoad;

    public AdCache(String id, String type, List<String> keyIdArray, boolean autoLoad) {
        this.id = id;
        this.type = type;
        // Kept as given, not copied, so the caller's list and getKeyIdArray are one and the same
        // list.
        this.keyIdArray = keyIdArray;
        this.autoLoad = autoLoad;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /** The list itself: unknown ids are pruned from it. */
    public List<String> getKeyIdArray() {
        return keyIdArray;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }
}
