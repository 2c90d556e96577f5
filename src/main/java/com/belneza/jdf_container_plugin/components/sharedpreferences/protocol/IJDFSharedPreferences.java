/*
 * Declares key/value storage: opening a named store, typed puts returning success flags, typed
 * gets with defaults, string lists and sets, clearing, removing and reading everything.
 */
package com.belneza.jdf_container_plugin.components.sharedpreferences.protocol;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Key/value storage for Flutter pages.
 */
public interface IJDFSharedPreferences {
    boolean getSharedPreferences(String name, int model);

    boolean putBool(String key, boolean value);

    boolean putInt(String key, int value);

    boolean putFloat(String key, float value);

    boolean putLong(String key, long value);

    boolean putString(String key, String value);

    boolean putStringList(String key, List<String> value);

    List<String> getStringList(String key);

    /**
     * Over a component channel a Dart list is not a Set, so Gson converts it and drops duplicates:
     * ["a","a"] becomes {"a"}.
     */
    boolean putStringSet(String key, Set<String> value);

    boolean getBool(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    float getFloat(String key, float defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    boolean clear();

    boolean remove(String key);

    Map<String, Object> getAll();
}
