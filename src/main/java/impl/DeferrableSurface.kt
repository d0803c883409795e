/*
 * Surfaces count themselves in process-wide counters when created and complete a termination
 * future on close once no use remains; completion runs a task that receives the stack captured at
 * creation. The lock guards closed and useCount.
 */
package impl

import android.util.Log
import app.tasks.TaskRunnable
import completion.Completer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/** A surface whose termination future completes once it is closed and nothing uses it. */
class DeferrableSurface {
    val lock = Any()
    var closed = false
    var useCount = 0
    private val termination = Completer()
    val terminationFuture: CompletableFuture<Any> = termination.future

    init {
        logCounts("Surface created", USED_COUNT.incrementAndGet(), TOTAL_COUNT.incrementAndGet())
        val creationStack = Log.getStackTraceString(Exception())
        terminationFuture.whenComplete { _, _ -> TaskRunnable(this, 14, creationStack).run() }
    }

    fun close() {
        val unused = synchronized(lock) {
            closed = true
            // Reading useCount in the same block that sets closed gives one consistent decision,
            // and the future is completed outside the lock.
            useCount == 0
        }
        // With useCount at, say, 2, close only sets closed and the future stays pending.
        if (unused) {
            termination.set(null)
        }
    }

    fun logCounts(message: String, usedCount: Int, totalCount: Int) {
        Log.d("DeferrableSurface", "$message[total_surfaces=$totalCount, used_surfaces=$usedCount]($this)")
    }

    companion object {
        val USED_COUNT = AtomicInteger()
        val TOTAL_COUNT = AtomicInteger()
    }
}
