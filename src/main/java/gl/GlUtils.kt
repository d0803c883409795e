/*
 * Checks GL preconditions, initialization state and calling thread, throwing IllegalStateException
 * through check when one fails.
 */
package gl

import java.util.concurrent.atomic.AtomicBoolean

object GlUtils {
    fun checkInitialized(initialized: AtomicBoolean, expected: Boolean) =
        check(initialized.get() == expected) { if (expected) "OpenGL is not initialized" else "OpenGL is already initialized" }

    fun checkGlThread(glThread: Thread) = check(Thread.currentThread() == glThread) { "Not in GL thread" }
}
