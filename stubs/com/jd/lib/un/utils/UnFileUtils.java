/* Stand-in for the vendor utility library's file helper: copies a file on the device. */
package com.jd.lib.un.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UnFileUtils {
    public static boolean copyFile(String from, String to) {
        try {
            File target = new File(to);
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
