/*
 * Reports a stream's duration in microseconds and whether seeking is possible.
 */
package extractor;

public interface SeekMap {
    long getDurationUs();

    boolean isSeekable();
}
