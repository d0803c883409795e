// Stand-in for an obfuscated support-library class: the compressor's log.
package android.support.v4.media.session

import android.util.Log

object b_2 {
    fun v(message: String) {
        Log.i("ImageCompress", message)
    }
}
