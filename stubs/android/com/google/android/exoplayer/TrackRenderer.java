// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.TrackRenderer (not served here); not
// the SDK. Only the base type the player is prepared with; it renders nothing.
package com.google.android.exoplayer;

public abstract class TrackRenderer {
}
