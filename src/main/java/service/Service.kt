package service

import android.content.Intent

/** Handed in: the call whose result completes a completer. */
interface ResultHolder {
    /**
     * A throw here completes the completer exceptionally with that throwable, as the capture test
     * shows.
     */
    fun call(): Any?
}

interface ServiceHandler {
    fun handle(intent: Intent)
}
