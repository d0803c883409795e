// Stand-in for the OpenGL renderer, which is not rebuilt: no GL context is made; it keeps the surfaces it is given.
package gl

import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class GlHelper(val textureId: Int, val previewTextureId: Int, val recordingTextureId: Int) {
    val initialized = AtomicBoolean(false)
    var glThread: Thread? = null
        private set
    val outputSurfaces = CopyOnWriteArrayList<Surface>()

    /** Marks the helper initialized on the calling thread, which becomes its GL thread. */
    fun init() {
        glThread = Thread.currentThread()
        initialized.set(true)
    }

    fun registerOutputSurface(surface: Surface) {
        outputSurfaces.add(surface)
    }
}
