/* Stand-in for the vendor IM SDK's storage folders (JSZT): the image folder in the app's files. */
package jd.jszt.jimcommonsdk.utils;

import java.io.File;

import jd.jszt.jimcorewrapper.implementation.NotificationServiceImpl;

public class FileUtils {
    /** The folder for downloaded images, created on demand, ending in "/". */
    public static String getImageDir() {
        File dir = new File(NotificationServiceImpl.core().context().getFilesDir(), "jim/image");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
