/*
 * Maps format codes 0, 1 and 2 to JPEG, PNG and lossy WebP bitmap compressors; other codes have no
 * entry.
 */
package registry

import android.graphics.Bitmap
import format.BitmapCall
import format.INamedCall

object CallMethodFactory {
    /** The compressor for each format code. */
    val formats: Map<Int, INamedCall> = mapOf(
        0 to BitmapCall(Bitmap.CompressFormat.JPEG),
        1 to BitmapCall(Bitmap.CompressFormat.PNG),
        2 to BitmapCall(Bitmap.CompressFormat.WEBP_LOSSY)
    )
}
