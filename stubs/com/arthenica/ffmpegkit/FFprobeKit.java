/* Stand-in for FFmpegKit (native FFmpeg): runs no codec, so every session ends with a failure code and callers keep their input file. */
package com.arthenica.ffmpegkit;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FFprobeKit {
    /**
     * Lists the file's tracks through the platform's MediaExtractor: each stream carries
     * "codec_type" (video/audio/...) and "codec_name" (its MIME type); a frame count is not known.
     * An unreadable file gives no streams.
     */
    public static MediaInformationSession getMediaInformation(String path) {
        List<StreamInformation> streams = new ArrayList<>();
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                JSONObject properties = new JSONObject();
                properties.put("index", i);
                properties.put("codec_name", mime);
                properties.put("codec_type", mime == null ? "" : mime.substring(0, Math.max(0, mime.indexOf('/'))));
                streams.add(new StreamInformation(properties));
            }
        } catch (Exception ignore) {
        } finally {
            extractor.release();
        }
        return new MediaInformationSession(new MediaInformation(streams));
    }
}
