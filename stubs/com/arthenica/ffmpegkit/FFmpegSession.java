/* Stand-in for FFmpegKit (native FFmpeg): runs no codec, so every session ends with a failure code and callers keep their input file. */
package com.arthenica.ffmpegkit;

public class FFmpegSession {
    private final String command;
    private volatile ReturnCode returnCode;

    FFmpegSession(String command) {
        this.command = command;
    }

    void complete(ReturnCode code) {
        if (returnCode == null) {
            returnCode = code;
        }
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public void cancel() {
        complete(new ReturnCode(ReturnCode.CANCEL));
    }

    @Override
    public String toString() {
        return "FFmpegSession{command=" + command + ", returnCode=" + returnCode + "}";
    }
}
