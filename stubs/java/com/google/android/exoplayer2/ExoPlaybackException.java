/* Stand-in for ExoPlayer's ExoPlaybackException (com.google.android.exoplayer2), which can't be had here (Google's repository is not reachable): only the error type the ycj listener passes. */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
