/*
 * Robolectric tests of media tasks run on the main looper. They cover session pre-acquisition and
 * release, loading a playlist from a temp file, preparing a progressive period from a seek map,
 * and video events reaching player and analytics listeners.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import analytics.*;
import android.os.*;
import extractor.*;
import hls.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;

@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
public class PlaybackTest {
    Looper m = Looper.getMainLooper();
    Handler h = new Handler(m);
    List<Object> g = new ArrayList<>();

    void post(Runnable r) {
        h.post(r);
        shadowOf(m).idle();
    }

    @Test
    public void b1() throws Exception {
        var d = new Dispatcher(m);
        var f = new media.TrackFormat();
        ReleaseTask a = new ReleaseTask(d, null), b = new ReleaseTask(d, null), c = new ReleaseTask(d, null);
        post(new TaskRunnable(a, 0, f));
        d.prepareCount = 1;
        // c is released before its task runs, so it is expected to stay out of both sets.
        c.release();
        for (var t : List.of(a, b, c)) post(new TaskRunnable(t, 0, f));
        assertEquals(List.of(Set.of(a, b), Set.of(a.pending, b.pending), f), List.of(d.preacquiredTasks, d.openSessions, a.pending.format));
        // Opcode 1 on a, run on a pool thread through runAsync, leaves both sessions open.
        java.util.concurrent.CompletableFuture.runAsync(new app.tasks.TaskRunnable(a, 1, null)).get();
        assertEquals(2, d.openSessions.size());
        d.preacquiredTasks.add(c); // re-add
        // Opcode 1 on c, run on the main looper, is expected to close both sessions and leave only
        // c pre-acquired.
        post(new app.tasks.TaskRunnable(c, 1, b));
        assertEquals(List.of(Set.of(), Set.of(c)), List.of(d.openSessions, d.preacquiredTasks));
    }

    @Test
    public void b2() throws Exception {
        var u = android.net.Uri.parse("file:" + Files.writeString(Files.createTempFile(null, null), "#\na\n#\nb"));
        var l = new playlist.PlaylistBundle(h, u);
        var s = new HlsSource();
        s.playlistTracker.bundles.put(u, l);
        var r = new TaskRunnable(new SegmentLoader(new concurrent.Link(s)), 2, new SegmentChunk(u));
        h.post(r);
        h.post(r);
        // Three single steps cover the two posts plus one task they schedule, after which the
        // looper must be idle.
        for (var i = 0; i < 3; i++) shadowOf(m).runOneTask();
        assertFalse(l.loadPending);
        // Despite two posts, segments a and b are loaded once each.
        assertEquals(List.of("a", "b"), l.segments);
        assertTrue(shadowOf(m).isIdle());
    }

    @Test
    public void b3() {
        var p = new source.ProgressivePeriod((d, s, l) -> g.add(List.of(d, s, l)));
        var s = new UnseekableSeekMap(5);
        // An unseekable map of duration 5 prepares the period with live false and data type 1, and
        // it adds nothing to g.
        post(new TaskRunnable(p, 14, s));
        assertEquals(List.of(s, false, 1, true), List.of(p.seekMap, p.live, p.dataType, p.prepared));
        var x = -9223372036854775807L;
        p.streamHeaders = new metadata.StreamHeaders();
        // With stream headers set, this map is expected to leave a seek map reporting unseekable
        // and set data type 7. The listener is expected to be called once with x, true and true.
        post(new TaskRunnable(p, 14, new SeekMap() {
            public long getDurationUs() { return x; }
            public boolean isSeekable() { return true; } }));
        assertEquals(List.of(false, 7), List.of(p.seekMap.isSeekable(), p.dataType));
        assertEquals(List.of(List.of(x, true, true)), g);
    }

    @Test
    public void b4() {
        var p = new playback.PlayerImpl();
        p.listeners.listeners.add(g::add);
        p.analytics.listeners.add(new AnalyticsCollector.Listener() {
            public void onVideoCodecError(EventTime t, Exception e) { g.add(List.of(t.realtimeMs, e)); }
            public void onVideoDecoderReleased(EventTime t, String n) { g.add(List.of(t.realtimeMs, n)); }
        });
        var v = new video.VideoEvents(p);
        var z = new media.VideoSize();
        var e = new Exception();
        // Opcodes 20, 21 and 22 deliver a video size, a codec error and a released decoder name.
        post(new TaskRunnable(v, 20, z));
        post(new TaskRunnable(v, 21, e));
        post(new TaskRunnable(v, 22, "n"));
        // Idling does not move the clock, so the time read now matches the time stamped on both
        // analytics events.
        var t = SystemClock.elapsedRealtime();
        assertSame(z, p.videoSize);
        assertEquals(List.of(z, List.of(t, e), List.of(t, "n")), g);
    }
}
