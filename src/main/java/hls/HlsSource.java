/*
 * Holds a playlist tracker that maps each playlist Uri to its bundle; the HashMap keeps one bundle
 * per equal Uri.
 */
package hls;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import playlist.PlaylistBundle;

public final class HlsSource {
    public final PlaylistTracker playlistTracker = new PlaylistTracker();

    /** Keeps a bundle for each playlist Uri. */
    public static final class PlaylistTracker {
        public final Map<Uri, PlaylistBundle> bundles = new HashMap<>();
    }
}
