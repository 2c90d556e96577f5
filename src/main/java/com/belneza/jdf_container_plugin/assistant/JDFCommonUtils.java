package com.belneza.jdf_container_plugin.assistant;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JDFCommonUtils {
    /**
     * 根据 key 获取 String 值
     * @param map
     * @param key
     * @return
     */
    public static String getStringValueOf(Map map, String key) {
        if (map != null && map.containsKey(key)) {
            // A key that is present with a null value returns null, not "". A non-String value
            // throws ClassCastException.
            return (String) map.get(key);
        }
        return "";
    }

    /**
     * 根据 key 获取 int值
     * @param map
     * @param key
     * @return
     */
    public static int getIntValueOf(Map map, String key) {
        if (map != null && map.containsKey(key)) {
            // Unboxing cast: a null value throws NullPointerException, and a value that is not an
            // Integer throws ClassCastException.
            return (int) map.get(key);

        }
        return 0;
    }

    /**
     * 根据 key 获取 Map 值
     * @param map
     * @param key
     * @return
     */
    public static Map getMapValueOf(Map map, String key) {
        if (map != null && map.containsKey(key)) {
            return (Map) map.get(key);

        }
        // A missing key gives a fresh empty HashMap, so writes to it never reach the source map.
        return new HashMap();
    }

    /**
     * 根据 key 获取 boolean 值
     * @param map
     * @param key
     * @return
     */
    public static boolean getBooleanValueOf(Map map, String key) {
        if (map != null && map.containsKey(key)) {
            // Same unboxing rules as getIntValueOf: null or non-Boolean values throw.
            return (boolean) map.get(key);
        }
        return false;
    }

    /**
     * 将 list 编码为 base 64 字符串
     * @param list
     * @return
     * @throws IOException
     */
    public static String encodeList(List<String> list) throws IOException {
        // A null list encodes to "" instead of throwing.
        if (list != null) {
            ObjectOutputStream objectOutputStream = null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(baos);
                objectOutputStream.writeObject(list);
                // Flush before reading the buffer, so data still held by the object stream reaches
                // baos.
                objectOutputStream.flush();
                // DEFAULT inserts line breaks into the output. decodeList decodes with the same
                // flag.
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } finally {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            }
        }
        return "";
    }

    /**
     * base 64 解析字符串成 List 链表
     * @param listString
     * @return
     * @throws IOException
     */
    public static List<String> decodeList(String listString) throws IOException {
        List<String> result;
        ObjectInputStream objectInputStream = null;
        try {
            // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
            // Input that is not a serialized stream makes the ObjectInputStream constructor throw
            // an IOException.
            objectInputStream = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(listString, Base64.DEFAULT)));
            // Unchecked cast: element types are not verified here.
            result = (List<String>) objectInputStream.readObject();
        } catch (ClassNotFoundException e) {
            // Wrapped so callers only have to handle IOException.
            throw new IOException(e);
        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            }
        }
        return result;
    }
}
