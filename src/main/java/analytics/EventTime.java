package analytics;

/** When an event happened, as elapsed realtime. */
public final class EventTime {
    /**
     * Milliseconds since boot, as AnalyticsCollector reads it from elapsedRealtime.
     */
    public final long realtimeMs;

    public EventTime(long realtimeMs) {
        this.realtimeMs = realtimeMs;
    }
}
