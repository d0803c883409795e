/*
 * Lists pause, record and stop, each with a fixed integer code from 0 to 2.
 */
package audio;

public enum RecordState {
    PAUSE(0),
    RECORD(1),
    STOP(2);

    public final int value;

    RecordState(int value) {
        this.value = value;
    }
}
