/*
 * Robolectric tests of the audio recorder. One test runs the opcode 15 recording loop on a worker
 * through pause, resume and stop, and then runs it with an output that cannot be opened. The other
 * test checks that events reach host sinks only once those sinks are set.
 */
package app.dispatch;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import audio.*;
import channels.EventSink;
import encoders.EncoderFactory;
import events.RecorderListener;
import events.RecorderStateStream;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import recorder.RecordingThread;
import results.ResultForwarder;
import streaming.StreamHandler;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    List<Object> got = new ArrayList<>();
    EventSink sink = new EventSink() {
        public void success(Object e) { got.add(e); }
        public void error(String c, String m, Object d) { got.add(List.of(c, m, d)); }
    };
    RecorderStateStream states = new RecorderStateStream();
    Handler main = new Handler(Looper.getMainLooper());

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void until(BooleanSupplier c) throws Exception {
        // Polls up to 5000 times at 1 ms intervals, then asserts, so a condition still false after
        // about five seconds fails the test.
        for (int i = 0; i < 5000 && !c.getAsBoolean(); i++) Thread.sleep(1);
        assertTrue(c.getAsBoolean());
    }

    RecordingThread recorder(String path) {
        return new RecordingThread(new RecordConfig(path, 8000, 1), new RecorderListener(states), new EncoderFactory());
    }

    @Test
    public void recordsPcm() throws Exception {
        var ex = Executors.newSingleThreadExecutor();
        var dir = RuntimeEnvironment.getApplication().getFilesDir();
        var f = new File(dir, "a.pcm");
        states.sink = sink;
        var t = recorder(f.getPath());
        var latch = new CountDownLatch(1);
        var run = ex.submit(new TaskRunnable(t, 15, latch));
        // The loop is expected to count the latch down once it is running.
        assertTrue(latch.await(5, SECONDS));
        until(() -> f.length() > 0);
        t.pause();
        // After pause, wait until the loop blocks on resumeSignal before reading the file size.
        until(t.resumeSignal::hasQueuedThreads);
        long size = f.length();
        idle();
        assertEquals(List.of(1, 0), got);
        t.resume();
        // Growth past the paused size shows the loop is writing again after resume.
        until(() -> f.length() > size);
        t.stop();
        run.get(5, SECONDS);
        idle();
        // Stopping adds one more event, 2, and lets the task end within five seconds.
        assertEquals(List.of(1, 0, 2), got);

        got.clear(); // an encoder that cannot be made
        var l2 = new CountDownLatch(1);
        // A path in a missing directory makes the encoder fail, yet the latch is still counted
        // down.
        ex.submit(new TaskRunnable(recorder(dir + "/no/a.pcm"), 15, l2)).get(5, SECONDS);
        assertEquals(0, l2.getCount());
        idle();
        var e = (Exception) ((List<?>) got.get(0)).get(2);
        assertTrue(e instanceof FileNotFoundException);
        // The error reaches the sink with code -1, the exception's message and the exception
        // itself, then the same final event 2 that a normal stop gave.
        assertEquals(List.of(List.of("-1", e.getMessage(), e), 2), got);
    }

    @Test
    public void sendsToHostSinks() {
        var h = new StreamHandler();
        var e = new Exception("x");
        byte[] chunk = {1};
        // The first pass runs with no sinks and must add nothing; the loop body then sets both
        // sinks, so only the second pass is recorded.
        for (int i = 0; i < 2; i++) { // no sinks first: nothing sent
            main.post(new TaskRunnable(h, 16, chunk));
            states.onState(RecordState.STOP);
            states.onError(e);
            idle();
            h.sink = states.sink = sink;
        }
        var r = List.of("r");
        main.post(new TaskRunnable(new ResultForwarder(sink), 19, r));
        idle();
        // The second pass's chunk, state and error appear in order, followed by the result
        // forwarded by opcode 19.
        assertEquals(List.of(chunk, 2, List.of("-1", "x", e), r), got);
    }
}
