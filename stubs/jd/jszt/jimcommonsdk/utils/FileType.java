/* Stand-in for the vendor IM SDK's file type helper (JSZT): the MIME type of a file from its extension. */
package jd.jszt.jimcommonsdk.utils;

import android.webkit.MimeTypeMap;

public class FileType {
    public static String getMimeType(String path) {
        String ext = FileManageUtils.getExtName(path).toLowerCase();
        String mime = ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime != null ? mime : "application/octet-stream";
    }
}
