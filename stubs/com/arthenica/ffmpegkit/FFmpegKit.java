/* Stand-in for FFmpegKit (native FFmpeg): runs no codec, so every session ends with a failure code and callers keep their input file. */
package com.arthenica.ffmpegkit;

public class FFmpegKit {
    /**
     * Like the library, completes on a background thread; the session always fails because no
     * FFmpeg is linked in. Neither log nor statistics callbacks are called.
     */
    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        final FFmpegSession session = new FFmpegSession(command);
        new Thread(() -> {
            session.complete(new ReturnCode(ReturnCode.ERROR));
            if (completeCallback != null) {
                completeCallback.apply(session);
            }
        }, "ffmpeg-stand-in").start();
        return session;
    }
}
