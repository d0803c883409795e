/*
 * Robolectric tests that drive camera classes through TaskRunnable opcodes on the main looper.
 * They cover a session-update waiter, a state observer, surface release, use-case queries and
 * detaching, and a listener-adding opcode.
 */
package app.dispatch;

import android.graphics.SurfaceTexture;
import android.os.*;
import android.view.Surface;
import camera.*;
import cameracore.*;
import completion.Completer;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    static void run(Object t, int op, Object a) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(t, op, a));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionUpdate() {
        var c = new CameraController();
        var done = new Completer();
        var set = c.resultListeners.listeners;
        CaptureResultListener keep = r -> false;
        set.add(keep);
        run(c, 23, done);
        var b = TotalCaptureResultBuilder.newBuilder();
        // A result with sequence id 0 leaves done pending; id 1 completes it.
        run(c.resultListeners, 24, b.setSequenceId(0).build());
        assertFalse(done.future.isDone());
        run(c.resultListeners, 24, b.setSequenceId(1).build());
        assertTrue(done.future.isDone());
        // Listeners that returned true are expected to be dropped, so only keep, which returns
        // false, remains.
        assertEquals(Set.of(keep), set);
    }

    @Test
    public void observerGetsState() {
        var s = new ObservedState();
        Object[] got = new Object[1];
        run((StateObserver) x -> got[0] = x, 25, s);
        assertSame(s, got[0]);
    }

    @Test
    public void releasesSurface() {
        Surface[] s = new Surface[1];
        boolean[] ok = new boolean[1];
        var t = new SurfaceTexture(0) {
            // release records whether the surface was already invalid, so the test checks that
            // opcode 26 releases the surface before its texture.
            public void release() { ok[0] = !s[0].isValid(); }
        };
        s[0] = new Surface(t);
        run(s[0], 26, t);
        assertTrue(ok[0]);
    }

    @Test
    public void useCases() {
        var ci = new CameraInstance();
        Completer none = new Completer(), some = new Completer();
        run(ci, 27, none);
        // With no metering session, opcode 27 completes with false.
        assertEquals(false, none.future.getNow(null));
        ci.meteringSession = new MeteringSession();
        var id = CameraInstance.idOf(ci.meteringSession);
        var m = ci.attachState.infos;
        for (var k : List.of(id, "a", "b")) {
            var i = new AttachInfo();
            i.active = true;
            i.attached = !k.equals("b");
            m.put(k, i);
        }
        run(ci, 27, some);
        assertEquals(true, some.future.getNow(null));
        // Opcode 28 drops an entry that was not attached, and it marks an attached one inactive.
        // Afterward the session use cases hold just the session id.
        run(ci, 28, "b");
        assertFalse(m.containsKey("b"));
        run(ci, 28, "a");
        assertFalse(m.get("a").active);
        assertEquals(List.of(id), ci.sessionUseCases);
        ci.sessionUseCases = null;
        // With sessionUseCases cleared, even an unknown key still sets it to a list holding only
        // the session id.
        run(ci, 28, "z");
        assertEquals(List.of(id), ci.sessionUseCases);
    }

    @Test
    public void defaultAppliesListener() {
        var c = new CameraController();
        var l = new SessionListener() {};
        // Opcode 99 is expected to append the argument to the controller's session listeners.
        run(c, 99, l);
        assertEquals(List.of(l), c.sessionListeners);
    }
}
