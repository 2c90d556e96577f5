/*
 * Stand-in for the vendor base library's server config (Berlin): an in-memory table of config
 * JSON objects by namespace and name, filled through putConfig (there is no config server).
 */
package com.jd.health.berlinlib.tool.serverconfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BerlinServerConfig {
    private static final BerlinServerConfig INSTANCE = new BerlinServerConfig();
    private final Map<String, String> configs = new HashMap<>();
    private int syncCount;

    public static BerlinServerConfig getInstance() {
        return INSTANCE;
    }

    /** Sets the config {@code name} of {@code namespace} to a JSON object text; null removes it. */
    public synchronized void putConfig(String namespace, String name, String json) {
        if (json == null) configs.remove(namespace + "/" + name);
        else configs.put(namespace + "/" + name, json);
    }

    /** The config as a JSON object (its toString() is the JSON), or null when unset or not JSON. */
    public synchronized Object fetchServerConfigData(String namespace, String name) {
        String json = configs.get(namespace + "/" + name);
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The string field {@code key} of the config, "" when the config lacks it, null when unset. */
    public String fetchServerStringConfig(String namespace, String name, String key) {
        JSONObject data = (JSONObject) fetchServerConfigData(namespace, name);
        return data == null ? null : data.optString(key, "");
    }

    public synchronized void syncServerConfig() {
        syncCount++;
    }

    public synchronized int getSyncCount() {
        return syncCount;
    }
}
