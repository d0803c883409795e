package render

import android.view.Surface
import app.tasks.TaskRunnable
import consumers.EventConsumer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/** An output that the renderer draws into. */
class RenderTarget(private val surface: Surface) {
    private val consumer = AtomicReference<EventConsumer>()
    private var executor: Executor? = null

    /**
     * Keeps the executor and callback for requestClose; a later call replaces both.
     */
    fun getSurface(executor: Executor, callback: EventConsumer): Surface {
        this.executor = executor
        consumer.set(callback)
        return surface
    }

    /** Asks the consumer to let the surface go. */
    fun requestClose() {
        // Call getSurface first: until then the executor is null and this throws.
        executor!!.execute(TaskRunnable(this, 25, consumer))
    }
}
