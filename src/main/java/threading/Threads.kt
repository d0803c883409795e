/*
 * Throws IllegalStateException unless called on the main looper's thread.
 */
package threading

import android.os.Looper

object Threads {
    fun checkMainThread() = check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
}
