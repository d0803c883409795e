package app.tasks

typealias Releasable = app.dispatch.Releasable

class ImageTask

class CaptureTask

class CaptureException(message: String) : Exception(message)

/** A captured image; closing it returns its buffer. */
class ImageProxy {
    /**
     * Goes true on close and is never reset.
     */
    var isClosed = false
        private set

    fun close() {
        isClosed = true
    }
}
