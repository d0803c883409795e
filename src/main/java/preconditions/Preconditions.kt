/*
 * Throws IllegalStateException with the message when the condition is false.
 */
package preconditions

object Preconditions {
    fun checkState(message: String, condition: Boolean) = check(condition) { message }
}
