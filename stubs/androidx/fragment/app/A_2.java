// Stand-in for an obfuscated androidx.fragment.app class: the on-demand exception counter.
package androidx.fragment.app;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class A_2 {
    /** Recorded on-demand exceptions. */
    public final AtomicInteger W = new AtomicInteger();

    /** Dropped on-demand exceptions. */
    public final AtomicInteger X_3 = new AtomicInteger();

    /** Counts a batch of outcomes: TRUE as recorded, anything else as dropped. */
    public static void u(A_2 counter, List outcomes) {
        for (Object outcome : outcomes) {
            (Boolean.TRUE.equals(outcome) ? counter.W : counter.X_3).incrementAndGet();
        }
    }
}
