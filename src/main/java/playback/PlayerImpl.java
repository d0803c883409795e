/*
 * Holds the current video size, an analytics collector and a set of player listeners that
 * sendEvent walks, handing each the event.
 */
package playback;

import analytics.AnalyticsCollector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import media.VideoSize;

public final class PlayerImpl {
    public VideoSize videoSize;

    public final ListenerSet listeners = new ListenerSet();

    public final AnalyticsCollector analytics = new AnalyticsCollector();

    /** Handed in: a player listener. */
    public interface Listener {
        void onVideoSizeChanged(VideoSize size);
    }

    public static final class ListenerSet {
        /**
         * Copy-on-write lets listeners be added or removed while sendEvent iterates; a loop sees
         * the list as it was when it began.
         */
        public final List<Listener> listeners = new CopyOnWriteArrayList<>();

        /** Hands the event each registered player listener. */
        public void sendEvent(int eventFlag, VideoSizeEvent event) {
            for (Listener listener : listeners) {
                event.invoke(listener);
            }
        }
    }
}
