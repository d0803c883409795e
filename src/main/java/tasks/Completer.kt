package tasks

/** A completer whose result is set under the name its callers use. */
class Completer : completion.Completer() {
    /**
     * Only a second name for set, so both complete the same future.
     */
    fun setResult(value: Any?) = set(value)
}
