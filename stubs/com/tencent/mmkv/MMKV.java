/*
 * Stand-in for MMKV (the real one needs its native library): a key/value store per id, kept as a
 * properties file named after the id under the given root directory (initialize sets the default
 * root).
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static String rootDir;
    private static final Map<String, MMKV> open = new HashMap<>();
    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /** Sets the root directory of later stores; returns it. */
    public static synchronized String initialize(Context context, String root) {
        new File(root).mkdirs();
        rootDir = root;
        return root;
    }

    public static synchronized String getRootDir() {
        return rootDir;
    }

    public static synchronized MMKV mmkvWithID(String id, String root) {
        File file = new File(root, id);
        return open.computeIfAbsent(file.getAbsolutePath(), k -> new MMKV(file));
    }

    public synchronized String getString(String key, String defValue) {
        return values.getProperty(key, defValue);
    }

    /** Stores the value (null removes the key) and writes the file. */
    public synchronized MMKV putString(String key, String value) {
        if (value == null) values.remove(key);
        else values.setProperty(key, value);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        return this;
    }

    public MMKV remove(String key) {
        return putString(key, null);
    }
}
