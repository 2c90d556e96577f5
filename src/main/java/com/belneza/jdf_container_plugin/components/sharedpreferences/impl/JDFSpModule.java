/*
 * Stores key-value data in Android SharedPreferences behind the IJDFSharedPreferences calls. init
 * opens a default private file, and getSharedPreferences can later swap the active file; both
 * fields are replaced together so reads and writes follow the same file. Every write goes through
 * one shared editor and is applied with apply(). String lists have no native SharedPreferences
 * type, so they are encoded into one string behind a fixed prefix, which getStringList and getAll
 * strip off before decoding.
 */
package com.belneza.jdf_container_plugin.components.sharedpreferences.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.belneza.jdf_container_plugin.JdfContainerPluginImpl;
import com.belneza.jdf_container_plugin.assistant.JDFCommonUtils;
import com.belneza.jdf_container_plugin.components.sharedpreferences.protocol.IJDFSharedPreferences;
import com.belneza.jdf_container_plugin.container.IJDFComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JDFSpModule implements IJDFSharedPreferences, IJDFComponent {

    /**
     * One editor is reused for every write and is replaced whenever preferences is; while it is
     * null (before init), each put returns false.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    @Override
    public void init(Context context) {
        // The default file, opened in private mode.
        preferences = context.getSharedPreferences("JDFlutterSharedPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * 初始化、切换、创建SharedPreferences类型文件
     */
    @Override
    public boolean getSharedPreferences(String name, int model) {
        try {
            // This uses the plugin's application context rather than the one passed to init; name
            // selects the file and model the Android mode, such as Context.MODE_PRIVATE. An
            // exception leaves the previous file active and returns false.
            preferences = JdfContainerPluginImpl.getApplicationContext().getSharedPreferences(name, model);
            editor = preferences.edit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 布尔型数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    @Override
    public boolean putBool(String key, boolean value) {
        if (editor != null) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so true means the value can be read now, not that it has reached storage.
            editor.putBoolean(key, value).apply();
            return true;
        }
        return false;
    }

    /**
     * 整型数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    @Override
    public boolean putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value).apply();
            return true;
        }
        return false;
    }

    /**
     * 浮点型数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    @Override
    public boolean putFloat(String key, float value) {
        if (editor != null) {
            editor.putFloat(key, value).apply();
            return true;
        }
        return false;
    }

    /**
     * 长整型数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    @Override
    public boolean putLong(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value).apply();
            return true;
        }
        return false;
    }

    /**
     * 字符串形式数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    @Override
    public boolean putString(String key, String value) {
        if (editor != null) {
            editor.putString(key, value).apply();
            return true;
        }
        return false;
    }

    /**
     * 序列化列表数据的保存，编码后的列表前加固定前缀
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    @Override
    public boolean putStringList(String key, List<String> value) {
        try {
            if (editor != null) {
                // Every stored list begins with this 40-character constant, and the readers strip
                // exactly that many characters.
                final String header = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
                // encodeList may throw IOException, which is caught below and turned into false.
                String joinedList = JDFCommonUtils.encodeList(value);
                editor.putString(key, header + joinedList).apply();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 序列化列表数据的读取
     *
     * @param key 以key-value的形式
     */
    @Override
    public List<String> getStringList(String key) {
        try {
            if (preferences != null) {
                // A missing key reads as "", and the length check below turns that into an empty
                // list.
                String encodedList = preferences.getString(key, "");
                // 没有存储列表（长度不足前缀）时返回空列表
                if (encodedList == null || encodedList.length() < "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu".length()) {
                    return new ArrayList<>();
                }
                // Only the length is compared before the first 40 characters are dropped and the
                // rest decoded; for example, a 55-character stored value passes its last 15
                // characters to decodeList.
                String headRemoved = encodedList.substring("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu".length());
                return JDFCommonUtils.decodeList(headRemoved);
            }
        } catch (IOException e) {
            // A decode failure is logged and falls through to an empty list, the same result as an
            // absent key.
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 字符串集合数据的保存
     *
     * @param key   以key-value的形式
     * @param value 来保存数据
     */
    @Override
    public boolean putStringSet(String key, Set<String> value) {
        if (editor != null) {
            // This is stored as a native SharedPreferences string set, with no prefix or encoding,
            // and is read back with getStringSet.
            editor.putStringSet(key, value).apply();
            return true;
        }
        return false;
    }

    /**
     * 布尔型数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    @Override
    public boolean getBool(String key, boolean defaultValue) {
        if (preferences != null) {
            // preferences is null only before init, and in that case the answer is false whatever
            // defaultValue is.
            return preferences.getBoolean(key, defaultValue);
        }
        return false;
    }

    /**
     * 整型数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    @Override
    public int getInt(String key, int defaultValue) {
        if (preferences != null) {
            return preferences.getInt(key, defaultValue);
        }
        return 0;
    }

    /**
     * 浮点型数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    @Override
    public float getFloat(String key, float defaultValue) {
        if (preferences != null) {
            return preferences.getFloat(key, defaultValue);
        }
        return 0;
    }

    /**
     * 长整型数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    @Override
    public long getLong(String key, long defaultValue) {
        if (preferences != null) {
            return preferences.getLong(key, defaultValue);
        }
        return 0;
    }

    /**
     * 字符串形式数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    @Override
    public String getString(String key, String defaultValue) {
        String result = preferences.getString(key, defaultValue);
        // A missing key already yields defaultValue from getString, and this check turns any other
        // null into defaultValue too, so null comes back only when defaultValue is null.
        return (result != null) ? result : defaultValue;
    }


    /**
     * 字符串集合数据的读取
     *
     * @param key          以key-value的形式
     * @param defaultValue key读取失败时的返回值
     */
    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (preferences != null) {
            Set<String> result = preferences.getStringSet(key, defaultValue);
            // As with getString, the result is null only when defaultValue is null and the key
            // holds no set.
            return (result != null) ? result : defaultValue;
        }
        return new HashSet<String>();
    }

    @Override
    public boolean clear() {
        if (preferences != null) {
            // This clears every key of the active file only, not of files opened earlier through
            // getSharedPreferences.
            editor.clear().apply();
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(String key) {
        if (preferences != null) {
            editor.remove(key).apply();
            return true;
        }
        return false;
    }

    /**
     * 取得所有键值对信息
     */
    @Override
    public Map<String, Object> getAll() {
        if (preferences != null) {
            // Each String value that contains the list prefix is replaced in this map by its
            // decoded List, so callers see List objects where putStringList stored them.
            Map<String, Object> all = (Map<String, Object>) preferences.getAll();
            // If it's a list type, decode and add it back.
            for (String key : all.keySet()) {
                Object o = all.get(key);
                if (o instanceof String && ((String) o).contains("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu")) {
                    String listString = (String) o;
                    try {
                        // The prefix length is cut from the front before decoding, as in
                        // getStringList.
                        all.put(key, JDFCommonUtils.decodeList(listString.substring("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu".length())));
                    } catch (IOException e) {
                        // If decoding fails, the raw prefixed string stays in the map.
                        e.printStackTrace();
                        continue;
                    }
                }
            }
            return all;
        }
        return new HashMap<String, Object>();
    }
}
