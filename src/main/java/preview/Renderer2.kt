package preview

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import app.tasks.CaptureSession
import app.tasks.SurfaceRequest
import app.tasks.TaskRunnable
import gl.GlHelper
import java.util.concurrent.Executor
import render.RenderTarget

/** A capture session with a preview and a recording texture, run on its handler's thread. */
class Renderer2(val handler: Handler, val glHelper: GlHelper) : CaptureSession, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Posts to the handler, so requests run on its thread in posting order, even when made from
     * that thread.
     */
    val executor = Executor { handler.post(it) }
    val surfaces = HashMap<RenderTarget, Surface>()
    /**
     * Not synchronized, so read and change it only on the handler's thread.
     */
    var requestCount = 0
    var recordingTexture: SurfaceTexture? = null
    var previewTexture: SurfaceTexture? = null

    /**
     * Returns at once; opcode 27 handles the request later on the handler's thread.
     */
    override fun onSurfaceRequested(request: SurfaceRequest) = executor.execute(TaskRunnable(this, 27, request))

    /** Drawing the frame is the GL renderer's work, which is not rebuilt here. */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
    }
}
