package app.tasks

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor
import render.RenderTarget

/** Takes surface requests from the camera. */
interface CaptureSession {
    fun onSurfaceRequested(request: SurfaceRequest)
}

/** A request for a surface of the given resolution. */
class SurfaceRequest(val resolution: Size, val isRecording: Boolean) {
    var surface: Surface? = null
        private set
    private var onDone: Runnable? = null

    fun setTransformationListener(executor: Executor, listener: Runnable) = executor.execute(listener)

    fun provideSurface(surface: Surface, executor: Executor, resultHandler: Runnable) {
        this.surface = surface
        // The result handler waits until done is called, then runs on the given executor.
        onDone = Runnable { executor.execute(resultHandler) }
    }

    /** Says the requester is done with the surface. */
    fun done() {
        // Does nothing before provideSurface; each later call runs the handler again.
        onDone?.run()
    }
}

class SurfaceOutputEvent(val target: RenderTarget)
