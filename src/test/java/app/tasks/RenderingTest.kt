/*
 * Drives two renderers that share one stub GlHelper through TaskRunnable ops, and checks surface
 * requests, output targets and the frame listener. The GL looper is paused, so posted work runs
 * only when a test calls idle, which fixes the order the checks see.
 */
package app.tasks

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper.getMainLooper
import android.util.Size
import android.view.Surface
import gl.GlHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.getField
import preview.Renderer2
import render.ChannelListener
import render.RenderTarget
import render.Renderer

@RunWith(RobolectricTestRunner::class)
class RenderingTest {
    /**
     * Pausing the looper means nothing posted to h runs until idle, including the init posted
     * next.
     */
    val t = HandlerThread("gl").apply { start(); shadowOf(looper).pause() }
    val h = Handler(t.looper)
    val m = Handler(getMainLooper())
    val g = GlHelper(1, 2, 3).also { h.post(it::init) }
    val r = Renderer(h, g)
    val r2 = Renderer2(h, g)

    fun idle(l: Handler = h) = shadowOf(l.looper).idle()
    fun tex(q: SurfaceRequest) = shadowOf(q.surface).surfaceTexture
    /**
     * Reads the handler a SurfaceTexture keeps for frame callbacks; null means none was recorded.
     */
    fun frames(s: SurfaceTexture) = getField<Handler?>(s, "mOnFrameAvailableHandler")?.looper

    @Test
    fun surfaceRequest() {
        val q = SurfaceRequest(Size(64, 48), false)
        val v = SurfaceRequest(Size(32, 24), true)
        val p = SurfaceRequest(Size(16, 12), false)
        val all = listOf(q, v, p)
        // q goes to r, and v and p go to r2; only v is flagged true.
        for ((x, s) in all.zip(listOf(r, r2, r2))) m.post(TaskRunnable(s, 3, x))
        idle(m)
        idle()
        assertEquals(q.resolution, r.resolution)
        assertEquals(1, r.requestCount)
        assertEquals(2, r2.requestCount)
        assertSame(tex(v), r2.recordingTexture)
        assertSame(tex(p), r2.previewTexture)
        // The recording texture gets no frame handler, while the p and q textures deliver frames
        // on the GL thread.
        assertNull(frames(tex(v)))
        assertSame(t.looper, frames(tex(p)))
        assertSame(t.looper, frames(tex(q)))
        for (x in all) {
            assertTrue(x.surface!!.isValid)
            x.done()
        }
        idle()
        assertFalse(all.any { it.surface!!.isValid })
        assertEquals(0, r.requestCount + r2.requestCount)
        // g was initialized on the GL thread and the new helper never was; a Renderer on the main
        // handler throws IllegalStateException for both.
        for (s in listOf(g, GlHelper(0, 0, 0))) {
            m.post(TaskRunnable(Renderer(m, s), 3, q))
            assertThrows(IllegalStateException::class.java) { idle(m) }
        }
    }

    @Test
    fun outputTarget() {
        val s = List(3) { Surface(SurfaceTexture(it)) }
        val (a, b, c) = s.map(::RenderTarget)
        h.post(TaskRunnable(r, 23, a))
        h.post(TaskRunnable(r2, 28, b))
        h.post(TaskRunnable(r, 23, c))
        idle()
        assertEquals(s, g.outputSurfaces)
        assertEquals(mapOf(a to s[0], c to s[2]), r.surfaces)
        assertEquals(mapOf(b to s[1]), r2.surfaces)
        var e: SurfaceOutputEvent? = null
        // Only c, whose surface is requested again after its close request, stays registered, and
        // the event handed back names c.
        for (x in listOf(a, b, c)) x.requestClose()
        c.getSurface(r.executor) { e = it }
        idle()
        assertEquals(mapOf(c to s[2]), r.surfaces)
        assertTrue(r2.surfaces.isEmpty())
        assertSame(c, e!!.target)
    }

    @Test
    fun channelListener() {
        var n = 0
        h.post(TaskRunnable(r, 22, object : ChannelListener { override fun onFrameAvailable() { n++ } }))
        idle()
        // Called directly on the test thread, one frame reaches the listener registered through op
        // 22 once.
        r.onFrameAvailable(SurfaceTexture(0))
        assertEquals(1, n)
    }
}
