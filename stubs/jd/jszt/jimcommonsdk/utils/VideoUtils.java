/* Stand-in for the vendor IM SDK's video helper (JSZT): reads a local video's duration. */
package jd.jszt.jimcommonsdk.utils;

import android.media.MediaMetadataRetriever;

public class VideoUtils {
    /** Duration in milliseconds, 0 when the file can't be read. */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
