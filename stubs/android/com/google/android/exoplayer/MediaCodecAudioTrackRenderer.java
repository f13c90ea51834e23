// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.MediaCodecAudioTrackRenderer (not
// served here); not the SDK. It holds what it is given and renders nothing.
package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    private final ExtractorSampleSource source;
    private final MediaCodecSelector mediaCodecSelector;

    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, MediaCodecSelector mediaCodecSelector) {
        this.source = source;
        this.mediaCodecSelector = mediaCodecSelector;
    }
}
