// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.upstream.DefaultUriDataSource (not
// served here); not the SDK. It holds what it is given and opens nothing.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource {

    private final Context context;
    private final TransferListener listener;
    private final String userAgent;

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
        this.context = context;
        this.listener = listener;
        this.userAgent = userAgent;
    }
}
