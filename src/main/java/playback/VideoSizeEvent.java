/*
 * Carries one video size and delivers it to a player listener's onVideoSizeChanged.
 */
package playback;

import media.VideoSize;

public final class VideoSizeEvent {
    public final VideoSize size;

    public VideoSizeEvent(VideoSize size) {
        this.size = size;
    }

    public void invoke(PlayerImpl.Listener listener) {
        listener.onVideoSizeChanged(size);
    }
}
