// A stand-in for ffmpeg-android-java's FFmpegNotSupportedException, written from the app's calls.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
