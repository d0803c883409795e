/*
 * Runs the image-compression task (op 18) on a background executor and checks the bytes its sink
 * reports: output format, scaled and rotated size, rejected input and EXIF-driven rotation. The
 * helper fixes the other arguments, so each check varies only size, rotation, auto flag and format
 * code.
 */
package app.tasks

import android.graphics.*
import android.media.ExifInterface
import channels.EventSink
import compress.MethodCall
import java.io.*
import java.util.concurrent.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.shadows.ShadowBitmapFactory

@RunWith(RobolectricTestRunner::class)
class CompressTest {
    val ex = Executors.newSingleThreadExecutor()

    fun compress(b: ByteArray, w: Int, h: Int, rot: Int, auto: Boolean, code: Int): ByteArray? {
        val f = CompletableFuture<Any?>()
        val sink = object : EventSink {
            override fun success(e: Any?) { f.complete(e) }
            // error completes nothing, so the null results below must come through success; an
            // error call would make get throw TimeoutException after 9 seconds.
            override fun error(c: String?, m: String?, d: Any?) {}
        }
        val call = MethodCall(MethodCall.Call(listOf(b, w, h, 0, rot, auto, code, false, 80)), sink)
        ex.execute(TaskRunnable(call, 18, getApplication()))
        return f.get(9, TimeUnit.SECONDS) as ByteArray?
    }

    @Test
    fun compresses() {
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val src = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // Only the left 20x20 square turns red; the stride of 20 matches the width written.
        src.setPixels(IntArray(400) { Color.RED }, 0, 20, 0, 0, 20, 20)
        val jpg = ByteArrayOutputStream().also { src.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val png = compress(jpg, 30, 10, 90, false, 1)!!
        assertEquals("PNG", String(png, 1, 3))
        val out = BitmapFactory.decodeByteArray(png, 0, png.size)
        // Asked for 30x10 with a 90-degree turn, the decoded PNG is 10 wide and 30 high.
        assertEquals(listOf(10, 30), listOf(out.width, out.height))
        assertNull(compress(jpg, 30, 10, 0, false, 9))
        assertNull(compress(byteArrayOf(1, 2), 30, 10, 0, false, 0))
        val file = File.createTempFile("img", ".jpg").apply { writeBytes(jpg) }
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        // EXIF 90: size swapped, 90 added
        assertArrayEquals(compress(jpg, 10, 30, 90, false, 0), compress(file.readBytes(), 30, 10, 0, true, 0))
    }
}
