/*
 * Keeps the selected media list and the chooseOriginal flag in static fields shared by every
 * caller in the process.
 */
package com.jd.dh.picture_viewer.common;

import com.jd.dh.picture_viewer.bean.JDHMedia;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    public static ArrayList<JDHMedia> mediaList = new ArrayList<>();
    public static boolean chooseOriginal = false;

    public static List<String> getMediaPathList() {
        List<String> pathList = new ArrayList<>();
        for (JDHMedia media : mediaList) {
            pathList.add(media.path);
        }
        return pathList;
    }

    /**
     * Returns a copy, so callers can edit the result without changing the shared list.
     */
    public static ArrayList<JDHMedia> getMediaList() {
        return new ArrayList<>(mediaList);
    }

}
