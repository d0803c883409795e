/*
 * Writes compressor messages to the info log under the ImageCompress tag.
 */
package compress

import android.util.Log

/** The compressor's log. */
object CompressLog {
    fun log(message: String) {
        Log.i("ImageCompress", message)
    }
}
