// Stand-in for the Flutter messaging plugin's background service: handing a message to Dart is the host's work.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.tasks.TaskRunnable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import service.ServiceHandler

class FlutterFirebaseMessagingBackgroundService : ServiceHandler {
    /** Posts the message to the main looper and waits until it is handled. */
    override fun handle(intent: Intent) {
        val latch = CountDownLatch(1)
        Handler(Looper.getMainLooper()).post(TaskRunnable(intent, 26, latch))
        latch.await()
    }

    /** The background message executor: keeps each message it is handed. */
    class MessageExecutor {
        val messages = CopyOnWriteArrayList<Intent>()

        fun executeDartCallbackInBackgroundIsolate(intent: Intent, latch: CountDownLatch) {
            messages.add(intent)
            latch.countDown()
        }
    }

    companion object {
        val flutterBackgroundExecutor = MessageExecutor()
    }
}
