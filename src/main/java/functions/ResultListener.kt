package functions

/** Handed in by the host to receive a result or an error. */
interface ResultListener {
    fun success(value: Any?)

    /**
     * Called instead of success when the operation fails.
     */
    fun error(error: Throwable)
}
