// Stand-in for an obfuscated androidx.lifecycle live value: keeps a value and tells its observers.
package androidx.lifecycle

import app.tasks.TaskRunnable
import impl.ObserverHolder
import impl.ValueHolder
import java.util.concurrent.CopyOnWriteArrayList

class C_2 {
    private val observers = CopyOnWriteArrayList<ObserverHolder>()

    @Volatile
    private var current: ValueHolder? = null

    fun i(observer: ObserverHolder) {
        observers.add(observer)
    }

    fun d(): ValueHolder? = current

    fun setValue(value: Any?) {
        val holder = ValueHolder(value)
        current = holder
        observers.forEach { it.executor.execute(TaskRunnable(it, 17, holder)) }
    }
}
