package com.jd.dh.common.utils;

import com.jd.dh.common.Constants;

import java.io.File;

/**
 * The app's cache folders (under the cache dir) and their clean-up.
 */
public class FileUtils {
    private static String dir(String name) {
        File dir = new File(Constants.mAppContext.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getCatchDir() {
        return dir("catch");
    }

    public static String getAudioCacheDir() {
        return dir("audio");
    }

    public static String getThumbnailFileDir() {
        return dir("thumbnail");
    }

    /** The thumbnail folder, ending with a separator. */
    public static String getDirThumbnail() {
        return getThumbnailFileDir() + File.separator;
    }

    /** Deletes everything inside the folder, keeping the folder. */
    public static void clearAllFilesByPath(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) clearAllFilesByPath(file.getAbsolutePath());
            file.delete();
        }
    }
}
