// Stand-in for ExoPlayer 1.x's com.google.android.exoplayer.upstream.DefaultAllocator (not served
// here); not the SDK. It holds the segment size it is given and allocates nothing.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator {

    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}
