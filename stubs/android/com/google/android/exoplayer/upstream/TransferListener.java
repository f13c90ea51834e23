// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.upstream.TransferListener (not served
// here); not the SDK. Only the type of DefaultUriDataSource's listener argument (the app passes
// null); the stand-in transfers nothing, so it has no members.
package com.google.android.exoplayer.upstream;

public interface TransferListener {
}
