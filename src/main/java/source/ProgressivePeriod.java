package source;

import extractor.SeekMap;

import metadata.StreamHeaders;

public final class ProgressivePeriod {
    public StreamHeaders streamHeaders;

    public SeekMap seekMap;

    public long durationUs;

    public boolean lengthKnown;

    public boolean live;

    public boolean prepared;

    public int dataType;

    public final Listener listener;

    public ProgressivePeriod(Listener listener) {
        this.listener = listener;
    }

    /** Marks the period prepared once a seek map is set. */
    public void maybeFinishPrepare() {
        // Only the first call with a seek map sets prepared; later calls leave it as it is.
        if (!prepared && seekMap != null) {
            prepared = true;
        }
    }

    /** Handed in: told of the source's timeline once the period is prepared. */
    public interface Listener {
        void onSourceInfoRefreshed(long durationUs, boolean seekable, boolean live);
    }
}
