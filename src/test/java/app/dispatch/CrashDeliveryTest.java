/*
 * Robolectric tests of crash handling and report delivery through TaskRunnable opcodes. They cover
 * setting a flag, counting recorded and dropped exceptions, writing a user id to disk, and a
 * forced high-priority send.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.*;
import crashcore.*;
import delivery.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import priority.Priority;

@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
public class CrashDeliveryTest {
    void post(Object t, int op, Object a) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(t, op, a));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void c1() {
        var c = new CrashController(null);
        post(c, 3, "k");
        // Opcode 3 stores the key with the value false.
        assertEquals(Map.of("k", false), c.flags);
    }

    @Test
    public void c2() {
        var c = new CrashController(null);
        var core = new CrashCore(c);
        var e = new Exception();
        // The three outcomes, two true and one false, show up after opcode 4 as the counts 2 and 1
        // in the internal keys.
        post(core.counter, 10, List.of(true, false, true));
        post(core, 4, e);
        assertEquals(Map.of("com.crashlytics.on-demand.recorded-exceptions", "2", "com.crashlytics.on-demand.dropped-exceptions", "1"), c.internalKeys);
        assertTrue(c.reports.isEmpty());
        // Once a settings source is set, opcode 4 is expected to add one report for the current
        // thread with the flag true.
        c.settingsSource = new support.SettingsSource();
        post(core, 4, e);
        assertEquals(List.of(new CrashController.CrashReport(Thread.currentThread(), e, true)), c.reports);
    }

    @Test
    public void c3() throws Exception {
        var f = Files.createTempFile(null, null);
        Files.delete(f);
        var w = new workers.Workers();
        var md = new crashmeta.UserMetadata(w, f.toFile());
        var core = new CrashCore(new CrashController(md));
        var id = "a".repeat(1024);
        post(core, 5, null);
        // Submitting an empty task and waiting on it flushes the single disk worker, so earlier
        // writes are done.
        w.diskWorker.submit(() -> 0).get();
        assertFalse(Files.exists(f));
        // The id is trimmed and cut to 1024 characters, so the trailing bc is dropped.
        post(core, 5, " " + id + "bc ");
        w.diskWorker.submit(() -> 0).get();
        assertEquals(id, Files.readString(f));
        assertFalse(md.userId.isMarked());
        Files.writeString(f, "x");
        // Setting the same id again writes nothing, so the hand-written x stays.
        post(core, 5, id);
        w.diskWorker.submit(() -> 0).get();
        assertEquals("x", Files.readString(f));
    }

    @Test
    public void c4() {
        var up = DeliveryRuntime.getInstance().uploader;
        up.attempts.clear();
        up.contexts.clear();
        var l = new java.util.concurrent.CountDownLatch(2);
        post(new reporting.PrioritySender(new TransportHandle(new DeliveryContext("b", Priority.DEFAULT))), 13, l);
        // Both posts count the latch down, yet the uploader records only one attempt entry.
        post(new reporting.PrioritySender(null), 13, l);
        assertEquals(0, l.getCount());
        assertEquals(List.of(1), up.attempts);
        var c = up.contexts.get(0);
        assertEquals(List.of("b", Priority.HIGHEST), List.of(c.backendName, c.priority));
        assertEquals(1, org.robolectric.shadows.ShadowLog.getLogsForTag("ForcedSender").size());
    }
}
