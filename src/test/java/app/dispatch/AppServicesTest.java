/*
 * Robolectric tests that each post a TaskRunnable, built from a target, an opcode and an argument,
 * to the main looper. Each test then checks the effect on back dispatch, profile installation, job
 * finishing, serial queueing, byte writing or font delivery.
 */
package app.dispatch;

import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import activity.*;
import android.graphics.Typeface;
import android.os.*;
import androidx.profileinstaller.ProfileInstallerInitializer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import fonts.FontCallback;
import java.io.*;
import java.util.ArrayList;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import profiling.ProfileWriter;
import streams.ByteWriter;
import work.TaskQueue;
import writing.WriteCallback;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
        // idle runs every task already due, so the posted runnable has finished before the
        // assertions; delayed tasks still wait for the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void post(Object t, int op, Object a) {
        post(new TaskRunnable(t, op, a));
    }

    @Test
    public void wiresBackDispatcher() {
        var c = Robolectric.buildActivity(BackHandlingActivity.class);
        var d = new BackDispatcher();
        // Posting before create leaves invoker null; after create it must be the activity's own
        // dispatcher.
        post(c.get(), 1, d);
        assertNull(d.invoker);
        var a = c.create().get();
        assertSame(a.getOnBackInvokedDispatcher(), d.invoker);
        post(a, 1, d = new BackDispatcher());
        assertSame(a.getOnBackInvokedDispatcher(), d.invoker);
    }

    @Test
    public void installsProfile() {
        var c = RuntimeEnvironment.getApplication();
        var f = new File(c.getFilesDir(), ProfileWriter.MARKER);
        post(new ProfileInstallerInitializer(), 7, c);
        var l = shadowOf(Looper.getMainLooper());
        // The first post idled at time 0, so the marker must be absent at 4999 ms and present by
        // 5999 ms, a delayed write between the two.
        l.idleFor(4999, MILLISECONDS);
        assertFalse(f.exists());
        l.idleFor(1000, MILLISECONDS);
        assertTrue(f.exists());
    }

    @Test
    public void finishesJob() {
        var s = Robolectric.setupService(JobInfoSchedulerService.class);
        post(s, 8, null);
        assertTrue(shadowOf(s).getIsJobFinished());
        assertFalse(shadowOf(s).getIsRescheduleNeeded());
    }

    @Test
    public void runsQueuedWorkInOrder() throws Exception {
        var got = new CopyOnWriteArrayList<>();
        // The inner executor appends 0 each time it is handed a task and runs it on a new thread,
        // so got interleaves hand-offs with task output.
        var q = new TaskQueue(r -> { got.add(0); new Thread(r).start(); });
        var go = new Semaphore(0);
        var done = new CountDownLatch(1);
        q.execute(() -> { go.acquireUninterruptibly(); got.add(1); throw new RuntimeException(); });
        q.execute(() -> got.add(2));
        q.execute(done::countDown);
        // Only the first task has been handed over, and it is blocked on go, so the other two are
        // still queued.
        assertEquals(1, got.size());
        go.release();
        assertTrue(done.await(5, SECONDS));
        // Each later task is handed over only after the previous one ends, including the one that
        // threw.
        assertEquals("[0, 1, 0, 2, 0]", got.toString());
    }

    @Test
    public void writesBytes() {
        var out = new ByteArrayOutputStream();
        byte[] b = {1, 2};
        var o = new ByteWriter.Owner();
        var cb = new WriteCallback() {};
        post(new TaskRunnable(new ByteWriter(out, o), b, cb));
        assertArrayEquals(b, out.toByteArray());
        var errors = new ArrayList<Exception>();
        o.errorHandler = errors::add;
        // An unconnected PipedOutputStream throws on write, and that failure is expected at the
        // owner's error handler.
        post(new TaskRunnable(new ByteWriter(new PipedOutputStream(), o), b, cb));
        assertEquals(1, errors.size());
        o.closed = true;
        // Once the owner is closed, the same failure is no longer reported.
        post(new TaskRunnable(new ByteWriter(new PipedOutputStream(), o), b, cb));
        assertEquals(1, errors.size());
    }

    @Test
    public void handsFont() {
        var got = new Typeface[1];
        post((FontCallback) t -> got[0] = t, 12, Typeface.MONOSPACE);
        assertSame(Typeface.MONOSPACE, got[0]);
    }
}
