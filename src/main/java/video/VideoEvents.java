package video;

import playback.PlayerImpl;

/** Hands video renderer events to the player that listens. */
public final class VideoEvents {
    /**
     * Opcodes 20 to 22 pass video size, codec errors and decoder releases through this listener to
     * the player.
     */
    public final PlayerListener listener;

    public VideoEvents(PlayerImpl player) {
        this.listener = new PlayerListener(player);
    }

    public static final class PlayerListener {
        public final PlayerImpl player;

        PlayerListener(PlayerImpl player) {
            this.player = player;
        }
    }
}
