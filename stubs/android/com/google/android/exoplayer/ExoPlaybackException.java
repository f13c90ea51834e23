// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.ExoPlaybackException (not served
// here); not the SDK. The stand-in player never fails, so nothing throws it.
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }
}
