/*
 * Holds the output path, sample rate and channel count that the PCM reader and encoder factory set
 * themselves up from.
 */
package audio;

public final class RecordConfig {
    public final String path;

    public final int sampleRate;

    public final int channels;

    public RecordConfig(String path, int sampleRate, int channels) {
        this.path = path;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
