/* Stand-in for FFmpegKit (native FFmpeg): runs no codec, so every session ends with a failure code and callers keep their input file. */
package com.arthenica.ffmpegkit;

import java.util.List;

public class MediaInformation {
    private final List<StreamInformation> streams;

    MediaInformation(List<StreamInformation> streams) {
        this.streams = streams;
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }
}
