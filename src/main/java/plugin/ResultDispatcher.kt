/*
 * Passes a value or throwable to the listener's success or error callback.
 */
package plugin

import functions.ResultListener

object ResultDispatcher {
    fun sendSuccess(value: Any?, listener: ResultListener) = listener.success(value)

    fun sendError(exception: Throwable, listener: ResultListener) = listener.error(exception)
}
