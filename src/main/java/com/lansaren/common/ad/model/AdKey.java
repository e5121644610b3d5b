/*
 * Immutable value of three final strings set once in the constructor. Adapters pass getKey() to
 * their network SDK as the unit or placement id.
 */
package com.lansaren.common.ad.model;

/** An ad unit: its id in the settings, its network and the network's unit key. */
public class AdKey {
    private final String id;
    private final String network;
    private final String key;

    public AdKey(String id, String network, String key) {
        this.id = id;
        this.network = network;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public String getNetwork() {
        return network;
    }

    public String getKey() {
        return key;
    }
}
