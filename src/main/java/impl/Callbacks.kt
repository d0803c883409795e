package impl

import androidx.lifecycle.Observer
import app.tasks.TaskRunnable
import completion.Completer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** Handed in: receives an image or capture task. */
interface ResultCallback {
    fun accept(value: Any)
}

/** Handed in: receives a future's value or its failure. */
interface FutureCallback {
    fun onSuccess(value: Any?)

    fun onFailure(error: Throwable)
}

/** Its source's value waits for the source's future. */
class FutureHolder(val source: Completer)

/**
 * The wrapped value may be null.
 */
class ValueHolder(val value: Any?)

/** An observer of a live value; a new value runs TaskRunnable(this, 17, holder) on its executor. */
class ObserverHolder(val executor: Executor, val receiver: Receiver) : Observer<ValueHolder> {
    /**
     * Starts true for every new observer.
     */
    val active = AtomicBoolean(true)

    override fun onChanged(value: ValueHolder) {
        // LiveData calls this on the main thread; the value is handled on the executor instead.
        executor.execute(TaskRunnable(this, 17, value))
    }

    /** Handed in: receives each value while the observer is active. */
    interface Receiver {
        fun onValue(value: Any?)
    }
}
