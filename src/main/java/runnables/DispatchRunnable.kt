/*
 * Runnable keyed by an opcode; any opcode but 10 throws IllegalArgumentException naming it and
 * sets nothing on the renderer.
 */
package runnables

import app.tasks.SurfaceRequest
import render.Renderer

/** Opcode 10 gives the renderer the request's resolution. */
class DispatchRunnable(private val renderer: Renderer, private val opcode: Int, private val request: SurfaceRequest) : Runnable {
    override fun run() {
        when (opcode) {
            10 -> renderer.resolution = request.resolution
            else -> throw IllegalArgumentException("opcode $opcode")
        }
    }
}
