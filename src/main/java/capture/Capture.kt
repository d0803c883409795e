package capture

import callbacks.Callback
import completion.Completer
import java.util.concurrent.Executor
import plugin.ResultDispatcher

class CaptureOwner(val pending: PendingCapture)

/** A take-picture request in flight; its completer's future is the capture future. */
class PendingCapture(val callback: CallbackHolder) {
    var isAborted = false
    val completer = Completer()
    /**
     * Only markFinished sets it, and it is never reset.
     */
    var isFinished = false
        private set

    fun markFinished() {
        isFinished = true
    }
}

/**
 * The callback may be null; CallbackTask needs it set.
 */
class CallbackHolder(val executor: Executor, val callback: Callback?)

/** Sends an image (opcode 0) or a postview bitmap (opcode 1) to the callback's listener. */
class CallbackTask(private val holder: CallbackHolder, private val value: Any, private val opcode: Int) : Runnable {
    override fun run() {
        when (opcode) {
            // Both kinds go out as success; a null callback throws NullPointerException.
            0, 1 -> ResultDispatcher.sendSuccess(value, holder.callback!!.listener)
            else -> throw IllegalArgumentException("opcode $opcode")
        }
    }
}

class CaptureHost {
    val pendingCaptures = mutableListOf<PendingCapture>()
}
