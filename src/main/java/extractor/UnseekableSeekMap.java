/*
 * A seek map with a fixed duration that never allows seeking.
 */
package extractor;

public final class UnseekableSeekMap implements SeekMap {
    private final long durationUs;

    public UnseekableSeekMap(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }
}
