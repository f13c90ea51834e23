// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.MediaCodecVideoTrackRenderer (not
// served here); not the SDK. It holds what it is given and renders nothing.
package com.google.android.exoplayer;

import android.content.Context;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {

    /** Message type of ExoPlayer.sendMessage whose message is the Surface to draw on. */
    public static final int MSG_SET_SURFACE = 1;

    private final Context context;
    private final ExtractorSampleSource source;
    private final MediaCodecSelector mediaCodecSelector;
    private final int videoScalingMode;

    public MediaCodecVideoTrackRenderer(Context context, ExtractorSampleSource source,
                                        MediaCodecSelector mediaCodecSelector, int videoScalingMode) {
        this.context = context;
        this.source = source;
        this.mediaCodecSelector = mediaCodecSelector;
        this.videoScalingMode = videoScalingMode;
    }
}
