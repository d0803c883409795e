/*
 * Single-method interface taking a surface output event; TargetCallback implements it.
 */
package consumers

import app.tasks.SurfaceOutputEvent

fun interface EventConsumer {
    fun accept(event: SurfaceOutputEvent)
}
