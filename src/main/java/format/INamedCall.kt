/*
 * Declares one call that compresses image bytes into an output stream; BitmapCall implements it
 * with Android bitmaps in a fixed compress format.
 */
package format

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.OutputStream

interface INamedCall {
    fun compress(
        context: Context, bytes: ByteArray, output: OutputStream, width: Int, height: Int,
        format: Int, degrees: Int, flag: Boolean, quality: Int
    )
}

/** Decodes the image, scales it to the size, rotates it and compresses it to its format. */
class BitmapCall(private val compressFormat: Bitmap.CompressFormat) : INamedCall {
    override fun compress(
        context: Context, bytes: ByteArray, output: OutputStream, width: Int, height: Int,
        format: Int, degrees: Int, flag: Boolean, quality: Int
    ) {
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IllegalArgumentException("Undecodable image")
        // Scaling ignores aspect ratio: 400x300 asked to be 100x100 comes out squashed.
        val scaled = Bitmap.createScaledBitmap(decoded, width, height, true)
        val rotation = Matrix().apply { postRotate(degrees.toFloat()) }
        // For 90 or 270 degrees the output swaps its sides, so a 100x50 scaled bitmap comes out
        // 50x100.
        val rotated = Bitmap.createBitmap(scaled, 0, 0, width, height, rotation, true)
        // compress returns false on failure, which check turns into IllegalStateException.
        check(rotated.compress(compressFormat, quality, output)) { "Compression to $compressFormat failed" }
    }
}
