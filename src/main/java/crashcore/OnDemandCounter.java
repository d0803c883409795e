package crashcore;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Counts on-demand exceptions. */
public final class OnDemandCounter {
    public final AtomicInteger recorded = new AtomicInteger();

    public final AtomicInteger dropped = new AtomicInteger();

    /** Counts a batch of outcomes: TRUE as recorded, anything else as dropped. */
    public static void count(OnDemandCounter counter, List outcomes) {
        // Null, FALSE or any non-Boolean counts as dropped; for example [TRUE, FALSE, null] adds 1
        // recorded and 2 dropped.
        for (Object outcome : outcomes) {
            (Boolean.TRUE.equals(outcome) ? counter.recorded : counter.dropped).incrementAndGet();
        }
    }
}
