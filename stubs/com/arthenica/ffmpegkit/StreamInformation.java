/* Stand-in for FFmpegKit (native FFmpeg): runs no codec, so every session ends with a failure code and callers keep their input file. */
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

public class StreamInformation {
    private final JSONObject allProperties;

    StreamInformation(JSONObject allProperties) {
        this.allProperties = allProperties;
    }

    public JSONObject getAllProperties() {
        return allProperties;
    }
}
