package render

import android.graphics.SurfaceTexture
import android.view.Surface
import app.tasks.SurfaceRequest

/** Once the requester is done: releases the texture and surface and counts the request off. */
class SurfaceResultHandler(
    private val renderer: Renderer,
    private val request: SurfaceRequest,
    private val texture: SurfaceTexture,
    private val surface: Surface
) : Runnable {
    /**
     * Run this once per request, on the renderer's thread, since it lowers the unsynchronized
     * requestCount.
     */
    override fun run() {
        texture.release()
        surface.release()
        renderer.requestCount--
    }
}
