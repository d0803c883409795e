package listeners

import app.tasks.SurfaceOutputEvent
import consumers.EventConsumer
import preview.Renderer2
import render.RenderTarget
import render.Renderer

/** Takes the target's surface out of the renderer: opcode 1 for a Renderer, 2 for a Renderer2. */
class TargetCallback(private val renderer: Any, private val opcode: Int, private val target: RenderTarget) : EventConsumer {
    override fun accept(event: SurfaceOutputEvent) {
        // The opcode must match the renderer's class, or the cast throws ClassCastException.
        when (opcode) {
            1 -> (renderer as Renderer).surfaces.remove(target)
            2 -> (renderer as Renderer2).surfaces.remove(target)
            else -> throw IllegalArgumentException("opcode $opcode")
        }
    }
}
