package plugin

import android.graphics.SurfaceTexture
import android.view.Surface
import preview.Renderer2

/** Once the requester is done: releases the texture and surface and counts the request off. */
class SurfaceResultListener(
    private val renderer: Renderer2,
    private val texture: SurfaceTexture,
    private val surface: Surface
) : Runnable {
    /**
     * Run this once per request, since each run lowers requestCount by one.
     */
    override fun run() {
        texture.release()
        surface.release()
        renderer.requestCount--
    }
}
