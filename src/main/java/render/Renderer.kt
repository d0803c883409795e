package render

import android.graphics.SurfaceTexture
import android.os.Handler
import android.util.Size
import android.view.Surface
import app.tasks.CaptureSession
import app.tasks.SurfaceRequest
import app.tasks.TaskRunnable
import gl.GlHelper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/** Handed in: told when a frame is available. */
interface ChannelListener {
    fun onFrameAvailable()
}

/** A capture session that renders camera frames through the GL helper, on its handler's thread. */
class Renderer(val handler: Handler, val glHelper: GlHelper) : CaptureSession, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Posts to the handler, so requests run on its thread in posting order.
     */
    val executor = Executor { handler.post(it) }
    val surfaces = HashMap<RenderTarget, Surface>()
    /**
     * Copy-on-write, so listeners can be added while a frame is being handed out, without a lock.
     */
    val listeners = CopyOnWriteArrayList<ChannelListener>()
    var requestCount = 0
    /**
     * Null until DispatchRunnable opcode 10 copies the request's resolution.
     */
    var resolution: Size? = null

    /**
     * Returns at once; opcode 24 handles the request later on the handler's thread.
     */
    override fun onSurfaceRequested(request: SurfaceRequest) = executor.execute(TaskRunnable(this, 24, request))

    /**
     * Every listener is told of each frame, in the order they were added.
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) = listeners.forEach { it.onFrameAvailable() }
}
