/* Stand-in for FFmpegKit (native FFmpeg): runs no codec, so every session ends with a failure code and callers keep their input file. */
package com.arthenica.ffmpegkit;

public class Statistics {
    private final int videoFrameNumber;

    public Statistics(int videoFrameNumber) {
        this.videoFrameNumber = videoFrameNumber;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }
}
