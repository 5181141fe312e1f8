// A stand-in for ffmpeg-android-java's FFmpegCommandAlreadyRunningException, written from the app's calls.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
