/*
 * Writes an error-level line to the Android log under the tag.
 */
package util

import android.util.Log

object Logger {
    fun error(tag: String, message: String) = Log.e(tag, message)
}
