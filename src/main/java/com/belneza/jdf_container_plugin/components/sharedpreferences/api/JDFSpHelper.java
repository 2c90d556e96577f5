/*
 * Static facade over the key-value store component registered in JDFContainer under "jdfsp". Every
 * method looks the component up, and if it is present looks it up again and returns whatever the
 * component returns. When nothing is registered, the methods return a fixed fallback: false for
 * writes and booleans, zero for numbers, an empty string, or a new empty list, set or map. The
 * caller's defaultValue is never used as that fallback. Reads and writes go to whichever file the
 * component last switched to through getSharedPreferences.
 */
package com.belneza.jdf_container_plugin.components.sharedpreferences.api;

import com.belneza.jdf_container_plugin.components.sharedpreferences.protocol.IJDFSharedPreferences;
import com.belneza.jdf_container_plugin.container.JDFContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JDFSpHelper {

    private static IJDFSharedPreferences getSpComponent() {
        return (IJDFSharedPreferences) JDFContainer.getComponent("jdfsp");
    }

    /**
     * 初始化、切换、创建SharedPreferences类型文件
     */
    public static boolean getSharedPreferences(String name, int model) {
        // A false result here means no component is registered, and a true result comes from the
        // component itself.
        if (getSpComponent() != null) {
            return getSpComponent().getSharedPreferences(name, model);
        }
        return false;
    }

    /**
     * 布尔型数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    public static boolean putBool(String key, boolean value) {
        if (getSpComponent() != null) {
            return getSpComponent().putBool(key, value);
        }
        return false;
    }

    /**
     * 整型数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    public static boolean putInt(String key, int value) {
        if (getSpComponent() != null) {
            return getSpComponent().putInt(key, value);
        }
        return false;
    }

    /**
     * 浮点型数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    public static boolean putFloat(String key, float value) {
        if (getSpComponent() != null) {
            return getSpComponent().putFloat(key, value);
        }
        return false;
    }

    /**
     * 长整型数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    public static boolean putLong(String key, long value) {
        if (getSpComponent() != null) {
            return getSpComponent().putLong(key, value);
        }
        return false;
    }

    /**
     * 字符串形式数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    public static boolean putString(String key, String value) {
        if (getSpComponent() != null) {
            return getSpComponent().putString(key, value);
        }
        return false;
    }

    /**
     * 序列化列表数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    public static boolean putStringList(String key, List<String> value) {
        // Unlike the other writes, this one catches any exception raised by the lookup or by the
        // component and reports it as false.
        try {
            if (getSpComponent() != null) {
                return getSpComponent().putStringList(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 字符串集合数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    public static boolean putStringSet(String key, Set<String> value) {
        if (getSpComponent() != null) {
            return getSpComponent().putStringSet(key, value);
        }
        return false;
    }

    /**
     * 布尔型数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    public static boolean getBool(String key, boolean defaultValue) {
        // Without a component this returns false even when defaultValue is true; for example,
        // getBool("k", true) gives false.
        if (getSpComponent() != null) {
            return getSpComponent().getBool(key, defaultValue);
        }
        return false;
    }

    /**
     * 整型数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    public static int getInt(String key, int defaultValue) {
        // The fallback is 0 rather than defaultValue, so getInt("k", 5) with no component returns
        // 0.
        if (getSpComponent() != null) {
            return getSpComponent().getInt(key, defaultValue);
        }
        return 0;
    }

    /**
     * 浮点型数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    public static float getFloat(String key, float defaultValue) {
        if (getSpComponent() != null) {
            return getSpComponent().getFloat(key, defaultValue);
        }
        return 0;
    }

    /**
     * 长整型数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    public static long getLong(String key, long defaultValue) {
        if (getSpComponent() != null) {
            return getSpComponent().getLong(key, defaultValue);
        }
        // Like getInt and getFloat, this returns 0 instead of defaultValue when the component is
        // absent.
        return 0;
    }

    /**
     * 字符串形式数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    public static String getString(String key, String defaultValue) {
        if (getSpComponent() != null) {
            return getSpComponent().getString(key, defaultValue);
        }
        // The fallback is the empty string rather than defaultValue, so a null default comes back
        // as "".
        return "";
    }

    /**
     * 序列化列表数据的读取
     *
     * @param key 以key-value的形式
     */
    public static List<String> getStringList(String key) {
        if (getSpComponent() != null) {
            return getSpComponent().getStringList(key);
        }
        // A new list is built on each fallback call, so callers may modify it.
        return new ArrayList<>();
    }

    /**
     * 字符串集合数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (getSpComponent() != null) {
            return getSpComponent().getStringSet(key, defaultValue);
        }
        // Without a component the result is a new empty set, not the caller's defaultValue.
        return new HashSet<>();
    }

    /**
     * Forwards the removal of every entry in the component's current file, and returns false only
     * when no component is registered.
     */
    public static boolean clear() {
        if (getSpComponent() != null) {
            return getSpComponent().clear();
        }
        return false;
    }

    /**
     * Removes one key from the current file through the component, and returns false only when no
     * component is registered.
     */
    public static boolean remove(String key) {
        if (getSpComponent() != null) {
            return getSpComponent().remove(key);
        }
        return false;
    }

    /**
     * 取得所有键值对信息
     */
    public static Map<String, Object> getAll() {
        // The component's map is returned as it is, and the fallback is a new, empty HashMap.
        if (getSpComponent() != null) {
            return getSpComponent().getAll();
        }
        return new HashMap<>();
    }
}
