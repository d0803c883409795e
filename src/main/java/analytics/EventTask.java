package analytics;

/** Calls one analytics listener method, chosen by opcode, with the event time and value. */
public final class EventTask {
    public final EventTime time;

    public final Object value;

    public final int opcode;

    public EventTask(EventTime time, Object value, int opcode) {
        this.time = time;
        this.value = value;
        this.opcode = opcode;
    }

    /**
     * Opcode 14 needs an Exception value and 22 a String; any other opcode throws, and a
     * mismatched value throws ClassCastException.
     */
    public void invoke(AnalyticsCollector.Listener listener) {
        switch (opcode) {
            case 14 -> listener.onVideoCodecError(time, (Exception) value);
            case 22 -> listener.onVideoDecoderReleased(time, (String) value);
            default -> throw new IllegalArgumentException("opcode " + opcode);
        }
    }
}
