/*
 * Feeds work to both task dispatchers from the host side and prints the results. The crash and
 * stream jobs are queued on the main looper and run by the single idle call, in post order, before
 * the crash controller's keys and report count are printed. The TaskQueue part then runs on its
 * own worker thread.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.TaskRunnable;

import channels.EventSink;

import crashcore.CrashController;
import crashcore.CrashCore;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import streaming.StreamHandler;

import support.SettingsSource;

import work.TaskQueue;

/** The host's part: posts a few jobs of both dispatchers and prints what came back. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Handler main = new Handler(Looper.getMainLooper());

        CrashController controller = new CrashController(null);
        controller.settingsSource = new SettingsSource();
        CrashCore core = new CrashCore(controller);
        main.post(new TaskRunnable(core.counter, 10, List.of(true, false, true)));
        main.post(new TaskRunnable(core, 4, new IllegalStateException("example")));

        StreamHandler stream = new StreamHandler();
        stream.sink = new EventSink() {
            @Override
            public void success(Object event) {
                // Byte-array events are printed as text and anything else as is, so both the
                // stream chunk and the string message read plainly.
                System.out.println("host sink: " + (event instanceof byte[] b ? new String(b) : event));
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println("host sink error " + code + ": " + message);
            }
        };
        main.post(new TaskRunnable(stream, 16, "a byte chunk".getBytes()));
        // Goes through the Kotlin TaskRunnable with op 19 and is handed the sink set above.
        main.post(new app.tasks.TaskRunnable(stream.sink, 19, "a message from the Kotlin dispatcher"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("crash keys: " + controller.internalKeys + ", reports: " + controller.reports.size());

        TaskQueue queue = new TaskQueue(Executors.newSingleThreadExecutor());
        StringBuffer order = new StringBuffer();
        for (String step : List.of("one ", "two ", "three")) {
            // Each lambda captures its own step string.
            queue.execute(() -> order.append(step));
        }
        CountDownLatch done = new CountDownLatch(1);
        queue.execute(() -> {
            System.out.println("queued work ran in order: " + order);
            done.countDown();
        });
        // Waits at most 5 seconds for the final job to count down before run returns.
        done.await(5, TimeUnit.SECONDS);
    }
}
