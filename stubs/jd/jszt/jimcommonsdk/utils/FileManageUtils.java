/* Stand-in for the vendor IM SDK's file helpers (JSZT): size and extension of a local file. */
package jd.jszt.jimcommonsdk.utils;

import java.io.File;

public class FileManageUtils {
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** The extension after the last dot of the file name, without the dot; "" if none. */
    public static String getExtName(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
