/*
 * Packs a numeric task code and two untyped arguments into one Runnable, so a single class can be
 * posted to executors for many unrelated jobs: camera capture callbacks, surface termination,
 * observable values, image compression for a method call, renderer surface setup and message
 * delivery. run() switches on the code, casts both arguments to the types that branch expects and
 * performs the action on the calling thread. Capture branches 7 and 9 build and queue a new
 * TaskRunnable (codes 12 and 11) on the callback holder's executor, so the final listener call
 * runs there. Arguments of the wrong type fail with ClassCastException only when run() executes,
 * and any code outside 0 to 27 runs the else branch.
 */
package app.tasks

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService

import async.ResultFuture
import callbacks.Callback
import capture.CallbackHolder
import capture.CallbackTask
import capture.CaptureHost
import capture.CaptureOwner
import capture.PendingCapture
import channel.MessageSink
import compress.CompressLog
import compress.MethodCall
import compress.ResultReplier
import config.Config
import consumers.EventConsumer
import exif.ExifReader
import functions.ResultListener
import futures.ResultReceiver
import gl.GlUtils
import impl.DeferrableSurface
import impl.FutureCallback
import impl.FutureHolder
import impl.ObserverHolder
import impl.ResultCallback
import impl.ValueHolder
import instances.NamedInstance
import lifecycle.LiveDataHolder
import listeners.TargetCallback
import output.OutputFileResults
import plugin.ResultDispatcher
import plugin.SurfaceResultListener
import preconditions.Preconditions
import preview.Renderer2
import registry.CallMethodFactory
import render.ChannelListener
import render.RenderTarget
import render.Renderer
import render.SurfaceResultHandler
import results.FutureResult
import runnables.DispatchRunnable
import service.ResultHolder
import service.ServiceHandler
import tasks.Completer
import threading.Threads
import util.Logger

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicReference

// Runs one of several deferred actions, selected by the task type, on its two arguments.
class TaskRunnable(arg1: Any?, taskType: Int, arg2: Any?) : Runnable {
    /**
     * Chooses the branch in run(). Codes 0 to 27 each have their own branch, and every other
     * value, including negatives, runs the Renderer2 output-surface branch.
     */
    @JvmField
    val _taskType: Int = taskType

    /**
     * Required type depends on _taskType. Only code 19 casts it as nullable, so a null here is
     * skipped in that branch and fails the cast in the others.
     */
    @JvmField
    val _arg1: Any? = arg1

    /**
     * Cast per branch as well. Code 1 accepts null and then releases only the first object, and
     * code 19 forwards this value unchanged, even when it is null.
     */
    @JvmField
    val _arg2: Any? = arg2

    /**
     * Nothing is cleared after a run, so running the same instance twice repeats its action.
     */
    override fun run() {
        when (this._taskType) {
            0 -> {
                val task1 = this._arg1 as ImageTask
                val cb10 = this._arg2 as ResultCallback
                cb10.accept(task1)
            }
            // The first Releasable is released before the optional second one, so if the first
            // release throws, the second is never released.
            1 -> {
                val releasable1 = this._arg1 as Releasable
                releasable1.release()
                val releasable2 = this._arg2 as Releasable?
                releasable2?.release()
            }
            2 -> {
                val capTask = this._arg1 as CaptureTask
                val cb2 = this._arg2 as ResultCallback
                cb2.accept(capTask)
            }
            3 -> {
                val captureSession = this._arg1 as CaptureSession
                val inputImage = this._arg2 as SurfaceRequest
                captureSession.onSurfaceRequested(inputImage)
            }
            4 -> {
                val serviceHandler = this._arg1 as ServiceHandler
                val intent1 = this._arg2 as Intent
                serviceHandler.handle(intent1)
            }
            // Here the roles are swapped: _arg1 supplies the value and _arg2 receives it. Only
            // Exception subclasses are routed to setException, so an Error thrown by call() leaves
            // run() and the completer is never settled.
            5 -> {
                val completer1 = this._arg2 as Completer
                val resultHolder1 = this._arg1 as ResultHolder
                try {
                    val result1 = resultHolder1.call()
                    completer1.setResult(result1)
                } catch (e: Exception) {
                    completer1.setException(e)
                }
            }
            // When the capture was aborted, no callback will receive the image, so it is closed
            // here to free it. Otherwise the image goes to CallbackTask mode 0 on the callback's
            // executor.
            6 -> {
                val pending = (this._arg1 as CaptureOwner).pending
                Threads.checkMainThread()
                val aborted = pending.isAborted
                val imageProxy = this._arg2 as ImageProxy
                if (aborted) {
                    imageProxy.close()
                } else {
                    // Fails unless the completer's future is already done, so the completer must
                    // be settled before any final result arrives. markFinished() only runs once
                    // that holds.
                    Preconditions.checkState("onImageCaptured() must be called before onFinalResult()", pending.completer.future.isDone())
                    pending.markFinished()
                    val callbackHolder = pending.callback
                    callbackHolder.executor.execute(CallbackTask(callbackHolder, imageProxy, 0))
                }
            }
            // Unlike code 6, an aborted capture needs no cleanup here. A live one is finished and
            // then queues code 12 with the file results on the callback executor.
            7 -> {
                val pending = (this._arg1 as CaptureOwner).pending
                Threads.checkMainThread()
                if (!pending.isAborted) {
                    Preconditions.checkState("onImageCaptured() must be called before onFinalResult()", pending.completer.future.isDone())
                    pending.markFinished()
                    val callbackHolder = pending.callback
                    val outputResults = this._arg2 as OutputFileResults
                    callbackHolder.executor.execute(TaskRunnable(callbackHolder, 12, outputResults))
                }
            }
            // Unlike codes 6, 7 and 9, this branch does not require the completer to be done and
            // does not mark the capture finished. It only forwards the bitmap through CallbackTask
            // mode 1.
            8 -> {
                val pending = (this._arg1 as CaptureOwner).pending
                Threads.checkMainThread()
                if (!pending.isAborted) {
                    val callbackHolder = pending.callback
                    val bitmap = this._arg2 as Bitmap
                    callbackHolder.executor.execute(CallbackTask(callbackHolder, bitmap, 1))
                }
            }
            // Follows the same checks as code 7, but the error is handed on as code 11 so the
            // listener receives it on the callback executor.
            9 -> {
                val pending = (this._arg1 as CaptureOwner).pending
                Threads.checkMainThread()
                if (!pending.isAborted) {
                    Preconditions.checkState("onImageCaptured() must be called before onFinalResult()", pending.completer.future.isDone())
                    pending.markFinished()
                    Threads.checkMainThread()
                    val callbackHolder = pending.callback
                    val captureException = this._arg2 as CaptureException
                    callbackHolder.executor.execute(TaskRunnable(callbackHolder, 11, captureException))
                }
            }
            10 -> {
                val captureHost1 = this._arg1 as CaptureHost
                val pendingCapture1 = this._arg2 as PendingCapture
                captureHost1.pendingCaptures.remove(pendingCapture1)
            }
            // Runs on the callback executor after code 9. A null callback raises
            // IllegalStateException with the message shown, instead of sending the error.
            11 -> {
                val cb2 = (this._arg1 as CallbackHolder).callback
                    ?: throw IllegalStateException("One and only one callback is allowed.")
                val l2 = cb2.listener
                ResultDispatcher.sendError(this._arg2 as CaptureException, l2)
            }
            12 -> {
                // A cleared callback fails here with NullPointerException from !!. The path sent
                // to the listener is the absolute path of the callback's own file.
                val cb3: Callback = (this._arg1 as CallbackHolder).callback!!
                val resultHolder3 = this._arg2 as OutputFileResults
                val path1 = (cb3.file as File).absolutePath
                val l3 = cb3.listener
                ResultDispatcher.sendSuccess(path1, l3)
            }
            // ExecutionException and InterruptedException from reading the source value become
            // onFailure. Any other exception leaves run() without notifying the callback.
            13 -> {
                val cb4 = this._arg2 as FutureCallback
                val futureHolder1 = this._arg1 as FutureHolder
                try {
                    cb4.onSuccess(futureHolder1.source.value)
                } catch (executionException: ExecutionException) {
                    cb4.onFailure(executionException)
                } catch (interruptedException: InterruptedException) {
                    cb4.onFailure(interruptedException)
                }
            }
            // get() blocks the running thread until the surface's termination future completes.
            // Only a normal completion decrements the shared USED_COUNT and logs it beside
            // TOTAL_COUNT.
            14 -> {
                val deferrableSurface5 = this._arg1 as DeferrableSurface
                val useStack1 = this._arg2 as String
                try {
                    deferrableSurface5.terminationFuture.get()
                    deferrableSurface5.logCounts(
                        "Surface terminated",
                        DeferrableSurface.USED_COUNT.decrementAndGet(),
                        DeferrableSurface.TOTAL_COUNT.get()
                    )
                } catch (e: Exception) {
                    // useStack1 is a stack-trace string passed in by the caller, so the log shows
                    // the code that used the surface rather than this thread's stack.
                    Logger.error(
                        "DeferrableSurface",
                        "Unexpected surface termination for " + deferrableSurface5 + "\nStack Trace:\n" + useStack1
                    )
                    // closed and useCount are read under the surface's own lock, so the message
                    // shows a consistent pair. The IllegalArgumentException keeps the original
                    // exception as its cause and leaves run().
                    synchronized(deferrableSurface5.lock) {
                        val message = String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            deferrableSurface5, deferrableSurface5.closed, deferrableSurface5.useCount
                        )
                        throw IllegalArgumentException(message, e)
                    }
                }
            }
            // The observer stays attached after this call. This branch never removes it.
            15 -> {
                val liveDataHolder3 = this._arg1 as LiveDataHolder
                val observer2 = this._arg2 as ObserverHolder
                liveDataHolder3.liveData.observeForever(observer2)
            }
            // A null holder means no value was ever set and completes the receiver with
            // IllegalStateException. Otherwise the wrapped value is delivered, and that value may
            // itself be null.
            16 -> {
                val liveDataHolder4 = this._arg1 as LiveDataHolder
                val dataValue4 = liveDataHolder4.liveData.value
                val resultReceiver4 = this._arg2 as ResultReceiver
                if (dataValue4 == null) {
                    val error4 = IllegalStateException("Observable has not yet been initialized with a value.")
                    resultReceiver4.setException(error4)
                } else {
                    resultReceiver4.set(dataValue4.value)
                }
            }
            // Values are dropped while the observer's active flag is false. This means a value
            // queued before deactivation but run afterwards never reaches the receiver.
            17 -> {
                val observerHolder5 = this._arg1 as ObserverHolder
                if (observerHolder5.active.get()) {
                    val holder6 = this._arg2 as ValueHolder
                    observerHolder5.receiver.onValue(holder6.value)
                }
            }
            // The call's argument list is read by position: bytes, width, height, format,
            // rotation, auto-rotation flag, code type, handle-change flag and quality. A shorter
            // list or a wrong element type throws here, before any reply is sent.
            18 -> {
                val context11 = this._arg2 as Context
                val methodCall = this._arg1 as MethodCall
                val list11 = methodCall.call.arguments
                val bytes11 = list11[0] as ByteArray
                var x11 = list11[1] as Int
                var y11 = list11[2] as Int
                val format11 = list11[3] as Int
                val rotation11 = list11[4] as Int
                val autoRotation11 = list11[5] as Boolean
                val codeType11 = list11[6] as Int
                val handleChange11 = list11[7] as Boolean
                val quality11 = list11[8] as Int
                var degree11 = 0
                // Any failure while reading EXIF is ignored and leaves degree11 at 0, so
                // compression still goes ahead without automatic rotation.
                if (autoRotation11) {
                    try {
                        val inputStream11 = ByteArrayInputStream(bytes11)
                        val exifReader11 = ExifReader(inputStream11)
                        degree11 = exifReader11.getRotationDegrees()
                    } catch (exception11: Exception) {
                    }
                }
                // Quarter turns swap the target size. For example, x=1920, y=1080 with EXIF 90
                // becomes x=1080, y=1920, while 0 and 180 keep the order.
                if (degree11 == 90 || degree11 == 270) {
                    val tmp = x11
                    x11 = y11
                    y11 = tmp
                }
                // An unknown code type is logged and answered with a null reply, so the caller
                // always gets a response.
                val namedCall11 = CallMethodFactory.formats.get(codeType11)
                if (namedCall11 == null) {
                    CompressLog.log("No support format.")
                    methodCall.reply(null)
                } else {
                    // The two angles are added without reduction. For example, rotation 90 plus
                    // EXIF 270 passes 360 to compress.
                    val d11 = rotation11 + degree11
                    val outputStream11 = ByteArrayOutputStream()
                    val replier: ResultReplier = methodCall
                    // A failed compression replies null, and the stack trace is printed only when
                    // Config.debug is set. The output stream is closed in finally on both paths.
                    try {
                        namedCall11.compress(context11, bytes11, outputStream11, x11, y11, format11, d11, handleChange11, quality11)
                        val resultBytes11 = outputStream11.toByteArray()
                        replier.reply(resultBytes11)
                    } catch (exception12: Exception) {
                        if (Config.debug) {
                            exception12.printStackTrace()
                        }
                        replier.reply(null)
                    } finally {
                        outputStream11.close()
                    }
                }
            }
            19 -> {
                val messageSink18 = this._arg1 as MessageSink?
                messageSink18?.success(this._arg2)
            }
            // get() blocks until the future completes. A failure, or a value that is not a
            // FutureResult (the cast throws ClassCastException), is sent to the same listener as
            // an error.
            20 -> {
                val future25: Future<*> = this._arg1 as ResultFuture
                val l25 = this._arg2 as ResultListener
                try {
                    ResultDispatcher.sendSuccess(future25.get() as FutureResult, l25)
                } catch (e2: Exception) {
                    ResultDispatcher.sendError(e2, l25)
                }
            }
            // An IllegalStateException from release() is ignored, so the completer still gets
            // null. A failure in getInstance goes to setException instead.
            21 -> {
                val instanceName = this._arg1 as String
                val completer35 = this._arg2 as Completer
                try {
                    val instance32 = NamedInstance.getInstance(instanceName)
                    try {
                        instance32.release()
                    } catch (e32: IllegalStateException) {
                    }
                    completer35.setResult(null)
                } catch (e: Exception) {
                    completer35.setException(e)
                }
            }
            22 -> {
                val channelHolder1 = this._arg1 as Renderer
                val channelListener1 = this._arg2 as ChannelListener
                channelHolder1.listeners.add(channelListener1)
            }
            // The TargetCallback is tagged 1 and built with this renderer and target. The surface
            // is registered with the GL helper first and then stored, keyed by its target.
            23 -> {
                val drm1 = this._arg1 as Renderer
                val executor1 = drm1.executor
                val resourceId1 = this._arg2 as RenderTarget
                val renderSurface1 = resourceId1.getSurface(executor1, TargetCallback(drm1, 1, resourceId1))
                drm1.glHelper.registerOutputSurface(renderSurface1)
                drm1.surfaces.put(resourceId1, renderSurface1)
            }
            // The two GlUtils checks fail unless the GL helper is initialized and this code runs
            // on its GL thread. requestCount is incremented before those checks, so it counts
            // failed attempts too.
            24 -> {
                val drm6 = this._arg1 as Renderer
                drm6.requestCount++
                val glHelper6 = drm6.glHelper
                GlUtils.checkInitialized(glHelper6.initialized, true)
                GlUtils.checkGlThread(glHelper6.glThread as Thread)
                val textureId6 = glHelper6.textureId
                // Every request on this renderer wraps the same texture id in a new
                // SurfaceTexture, sized to the requested resolution.
                val st6 = SurfaceTexture(textureId6)
                val request6 = this._arg2 as SurfaceRequest
                st6.setDefaultBufferSize(request6.resolution.width, request6.resolution.height)
                val surface6 = Surface(st6)
                val cb6 = DispatchRunnable(drm6, 10, request6)
                val executor6 = drm6.executor
                request6.setTransformationListener(executor6, cb6)
                // The result handler receives the request, texture and surface together. The frame
                // listener is attached only after the surface has been provided, and it uses the
                // renderer's handler.
                request6.provideSurface(surface6, executor6, SurfaceResultHandler(drm6, request6, st6, surface6))
                st6.setOnFrameAvailableListener(drm6, drm6.handler)
            }
            // The consumer is read from the reference when this runs, not when it was queued. An
            // empty reference fails the cast instead of being skipped.
            25 -> {
                val resourceId7 = this._arg1 as RenderTarget
                val ref7 = this._arg2 as AtomicReference<*>
                val cb7 = ref7.get() as EventConsumer
                cb7.accept(SurfaceOutputEvent(resourceId7))
            }
            26 -> {
                FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.executeDartCallbackInBackgroundIsolate(this._arg1 as Intent, this._arg2 as CountDownLatch)
            }
            // Works like code 24, but isRecording picks between the recording and preview texture
            // ids, and the new texture is stored in the matching field.
            27 -> {
                val drm10 = this._arg1 as Renderer2
                drm10.requestCount++
                val request10 = this._arg2 as SurfaceRequest
                val isRecording10 = request10.isRecording
                val glHelper10 = drm10.glHelper
                GlUtils.checkInitialized(glHelper10.initialized, true)
                GlUtils.checkGlThread(glHelper10.glThread as Thread)
                val textureId10 = if (isRecording10) glHelper10.recordingTextureId else glHelper10.previewTextureId
                val st10 = SurfaceTexture(textureId10)
                val size10 = request10.resolution
                st10.setDefaultBufferSize(size10.width, size10.height)
                val surface10 = Surface(st10)
                val tp10 = SurfaceResultListener(drm10, st10, surface10)
                request10.provideSurface(surface10, drm10.executor, tp10)
                // Only the preview texture gets a frame-available listener. The recording texture
                // is just stored.
                if (request10.isRecording) {
                    drm10.recordingTexture = st10
                } else {
                    drm10.previewTexture = st10
                    st10.setOnFrameAvailableListener(drm10, drm10.handler)
                }
            }
            else -> {
                // Works like code 23 for a Renderer2, except the TargetCallback is tagged 2.
                val drm0 = this._arg1 as Renderer2
                val executor0 = drm0.executor
                val resourceId0 = this._arg2 as RenderTarget
                val renderSurface0 = resourceId0.getSurface(executor0, TargetCallback(drm0, 2, resourceId0))
                drm0.glHelper.registerOutputSurface(renderSurface0)
                drm0.surfaces.put(resourceId0, renderSurface0)
            }
        }
    }
}
