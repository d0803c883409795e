/*
 * Holds the playlist Uri of one segment chunk.
 */
package hls;

import android.net.Uri;

public final class SegmentChunk {
    public final Uri playlistUri;

    public SegmentChunk(Uri playlistUri) {
        this.playlistUri = playlistUri;
    }
}
