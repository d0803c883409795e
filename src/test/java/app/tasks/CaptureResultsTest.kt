/*
 * Robolectric tests in which the test class implements every result and callback interface and
 * appends each delivered value or error to got. One list therefore shows what many TaskRunnable
 * opcodes deliver and in what order. The tests cover generic result forwarding, take-picture
 * callbacks, deferrable surface termination and a background message handed to a service executor.
 */
package app.tasks

import android.graphics.Bitmap
import android.os.*
import androidx.lifecycle.MutableLiveData
import callbacks.Callback
import capture.*
import channels.EventSink
import functions.ResultListener
import impl.*
import instances.NamedInstance
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService as Service
import java.util.concurrent.*
import lifecycle.LiveDataHolder
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.*
import output.OutputFileResults
import results.FutureResult
import service.ResultHolder
import store.InstanceRegistry.instances
import tasks.Completer

@RunWith(RobolectricTestRunner::class)
class CaptureResultsTest : ResultListener, ResultCallback, FutureCallback, ObserverHolder.Receiver, EventSink {
    private val got = mutableListOf<Any?>()
    override fun success(v: Any?) { got += v }
    override fun error(e: Throwable) { got += e }
    override fun error(c: String, m: String, d: Any) {}
    override fun accept(v: Any) { got += v }
    override fun onSuccess(v: Any?) { got += v }
    override fun onFailure(e: Throwable) { got += e }
    override fun onValue(v: Any?) { got += v }

    /**
     * Posts all runnables first and idles once, so they run in posting order before it returns.
     */
    private fun post(vararg r: Runnable) = r.forEach { Handler(Looper.getMainLooper()).post(it) }.also { ShadowLooper.idleMainLooper() }

    /**
     * Expects a RuntimeException to escape the looper during the post and returns its message.
     */
    private fun fails(r: Runnable) = assertThrows(RuntimeException::class.java) { post(r) }.message

    @Test fun deliversResults() {
        val i = ImageTask(); val k = CaptureTask(); val ok = FutureResult(); val e = Exception("x"); val c = List(7) { Completer() }
        val v = MutableLiveData<ValueHolder>(); val d = LiveDataHolder(v); val ob = ObserverHolder({ it.run() }, this)
        // A released instance named a is registered for opcode 21 to look up.
        instances["a"] = NamedInstance("y").apply { release() }
        post(TaskRunnable(i, 0, this), TaskRunnable(k, 2, this),
            TaskRunnable(object : ResultHolder { override fun call() = "r" }, 5, c[0]),
            TaskRunnable(object : ResultHolder { override fun call(): Any? = throw e }, 5, c[1]),
            TaskRunnable(FutureHolder(Completer().apply { set("v") }), 13, this),
            TaskRunnable(FutureHolder(Completer().apply { setException(e) }), 13, this),
            TaskRunnable(this, 19, "m"), TaskRunnable(null, 19, "n"),
            TaskRunnable(CompletableFuture.completedFuture(ok), 20, this),
            TaskRunnable(CompletableFuture.failedFuture<Any>(e), 20, this),
            TaskRunnable("a", 21, c[2]), TaskRunnable(NamedInstance("b").name, 21, c[3]), TaskRunnable("z", 21, c[4]),
            TaskRunnable(d, 16, c[5]), TaskRunnable(d, 15, ob))
        // ob is deactivated before the last value is set, so the value "-" must not reach got.
        v.value = ValueHolder("w"); post(TaskRunnable(d, 16, c[6])); ob.active.set(false); v.value = ValueHolder("-")
        // Failures wrapped in ExecutionException are unwrapped so they compare by their cause.
        assertEquals(listOf(i, k, "v", e, "m", ok, e, "w"), got.map { (it as? ExecutionException)?.cause ?: it })
        // Each completer yields its value or its failure's message. c[2] and c[3] end with null, z
        // fails as an unknown name, and c[5] fails because the live data had no value yet.
        assertEquals(listOf("r", "x", null, null, "No instance named z", "Observable has not yet been initialized with a value.", "w"),
            c.map { it.future.handle { v, x -> x?.message ?: v }.getNow(0) })
        assertNull(instances["b"])
    }

    @Test fun takePictureResults() {
        val f = java.io.File("a"); val h = CallbackHolder({ it.run() }, Callback(f, this))
        // The completer is set first; a capture without it fails opcode 6 with the ordering
        // message checked below.
        val p = PendingCapture(h).apply { completer.set(null) }
        val o = CaptureOwner(p); val host = CaptureHost().apply { pendingCaptures += p }
        val img = ImageProxy(); val b = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8); val e = CaptureException("")
        val all = arrayOf(TaskRunnable(o, 6, img), TaskRunnable(o, 7, OutputFileResults()), TaskRunnable(o, 8, b), TaskRunnable(o, 9, e))
        post(*all, TaskRunnable(host, 10, p))
        // Opcode 7 turns the output file results into the saved file's absolute path.
        assertEquals(listOf(img, f.absolutePath, b, e), got)
        p.isAborted = true; post(*all)
        // Once aborted, nothing more is delivered and the image is closed; the host's capture was
        // already removed by opcode 10.
        assertTrue(got.size == 4 && img.isClosed && host.pendingCaptures.isEmpty())
        assertEquals("onImageCaptured() must be called before onFinalResult()", fails(TaskRunnable(CaptureOwner(PendingCapture(h)), 6, img)))
        val r = CaptureOwner(PendingCapture(CallbackHolder(h.executor, null)).apply { completer.set(null) })
        // A holder built with a null callback fails with the one-callback message.
        assertEquals("One and only one callback is allowed.", fails(TaskRunnable(r, 9, e)))
        // Run on a pool thread instead of the main looper, opcode 6 fails with
        // IllegalStateException.
        assertTrue(runCatching { CompletableFuture.runAsync(all[0]).get() }.exceptionOrNull()?.cause is IllegalStateException)
    }

    @Test fun surfaceTermination() {
        val u = DeferrableSurface.USED_COUNT.get()
        // Closing a fresh surface leaves the shared use count unchanged and logs its termination.
        DeferrableSurface().close()
        assertEquals(u, DeferrableSurface.USED_COUNT.get())
        assertTrue(ShadowLog.getLogs().last().msg.startsWith("Surface terminated"))
        val t = DeferrableSurface(); t.terminationFuture.completeExceptionally(Exception())
        // A termination future that failed makes opcode 14 throw with the surface's description.
        assertEquals("DeferrableSurface $t [closed: false, use_count: 0] terminated with unexpected exception.", fails(TaskRunnable(t, 14, "")))
    }

    @Test fun backgroundMessage() {
        // Opcode 4 runs on a pool thread, so the main looper is idled repeatedly for up to 5e9 ns,
        // five seconds, until it finishes.
        val i = android.content.Intent(); val f = CompletableFuture.runAsync(TaskRunnable(Service(), 4, i)); val end = System.nanoTime() + 5e9
        while (!f.isDone && System.nanoTime() < end) ShadowLooper.idleMainLooper()
        assertSame(i, Service.flutterBackgroundExecutor.messages.last())
    }
}
