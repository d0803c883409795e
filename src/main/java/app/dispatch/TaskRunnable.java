/*
 * Wraps one deferred action as an opcode plus a target and an argument, so a single Runnable type
 * can be posted to handlers, executors and queues for many unrelated components. run() switches on
 * the opcode, casts target and argument to the types that branch expects, and does the work on the
 * calling thread. Opcodes 0 to 28 each have their own branch, and any other value falls to the
 * default branch, which applies a session listener to a camera controller. Whatever a branch
 * throws, checked or unchecked, leaves run() unchanged through rethrow.
 */
package app.dispatch;

import activity.BackDispatcher;
import activity.BackHandlingActivity;

import analytics.AnalyticsCollector;
import analytics.EventTask;
import analytics.EventTime;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import androidx.profileinstaller.ProfileInstallerInitializer;

import audio.PcmReader;
import audio.RecordConfig;
import audio.RecordState;

import camera.CameraController;
import camera.CameraInstance;
import camera.CaptureResultListener;
import camera.MeteringSession;
import camera.SessionListener;

import cameracore.AttachInfo;
import cameracore.ObservedState;
import cameracore.StateObserver;

import capture.ResultListenerSet;

import channels.EventSink;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import completion.Completer;

import concurrent.FutureLinks;
import concurrent.Link;

import crashcore.CrashController;
import crashcore.CrashCore;
import crashcore.OnDemandCounter;

import crashmeta.UserMetadata;

import delivery.DeliveryContext;
import delivery.DeliveryRuntime;
import delivery.TransportHandle;

import encoders.EncoderFactory;

import encoding.Encoder;

import events.RecorderListener;
import events.RecorderStateStream;

import extractor.SeekMap;
import extractor.UnseekableSeekMap;

import fonts.FontCallback;

import futures.FutureCompat;

import hls.HlsSource;
import hls.SegmentChunk;
import hls.SegmentLoader;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import keys.KeySanitizer;

import media.TrackFormat;
import media.VideoSize;

import metadata.StreamHeaders;

import nullcheck.NullChecks;

import playback.PlayerImpl;
import playback.VideoSizeEvent;

import playlist.PlaylistBundle;

import priority.Priority;

import profiling.AsyncHandlers;
import profiling.InstallTask;

import recorder.RecordingThread;

import reporting.PrioritySender;

import results.ResultForwarder;

import source.ProgressivePeriod;

import streaming.StreamHandler;

import streams.ByteWriter;

import support.SettingsSource;
import support.Tags;

import tasks.SessionUpdateTask;

import tuples.Pair;

import video.VideoEvents;

import work.TaskQueue;

import workers.Workers;

import writing.WriteCallback;

public final class TaskRunnable implements Runnable {
   /**
    * Picks the branch of run(); a wrong pairing of opcode and objects fails with
    * ClassCastException at the first cast.
    */
   public final int opcode;

   public final Object target;

   public final Object argument;

   /**
    * Parameters come in the order target, opcode, argument, which differs from the field order.
    */
   public TaskRunnable(Object target, int opcode, Object argument) {
      this.opcode = opcode;
      this.target = target;
      this.argument = argument;
   }

   // The opcode selects which deferred action runs against target and argument.
   @Override
   public final void run() {
      try {
         switch (opcode) {
            case 0 -> {
               ReleaseTask task = (ReleaseTask) target;
               Dispatcher dispatcher = task.owner;
               // Acquisition happens only while the dispatcher's prepareCount is nonzero and the
               // task has not been cancelled; otherwise this branch does nothing and pending stays
               // as it was.
               if (dispatcher.prepareCount != 0 && !task.cancelled) {
                  Looper dispatcherLooper = dispatcher.playbackLooper;
                  dispatcherLooper.getClass();
                  // The acquired request is kept in pending, and the task is added to the
                  // dispatcher's preacquiredTasks after acquire returns.
                  task.pending = dispatcher.acquire(dispatcherLooper, task.listener, (TrackFormat) argument, false);
                  dispatcher.preacquiredTasks.add(task);
               }
            }
            case 1 -> {
               BackHandlingActivity predictiveBackHandler = (BackHandlingActivity) target;

               // Both references are checked before addObserverForBackInvoker registers the
               // dispatcher with the activity.
               NullChecks.checkParameter(predictiveBackHandler, "this$0");
               BackDispatcher dispatcher = (BackDispatcher) argument;
               NullChecks.checkParameter(dispatcher, "$dispatcher");
               predictiveBackHandler.addObserverForBackInvoker(dispatcher);
            }
            case 2 -> {
               SegmentLoader outer = (SegmentLoader) target;

               Link coordinator = outer.link;
               SegmentChunk descriptor = (SegmentChunk) argument;
               Uri asset = descriptor.playlistUri;
               HlsSource bridge = (HlsSource) coordinator.value;
               // Looks up the bundle held for the chunk's playlist URI in the tracker's bundles
               // and calls refresh(true) on it.
               bridge.playlistTracker.bundles.get(asset).refresh(true);
            }
            case 3 -> {
               CrashController controller = (CrashController) target;
               // The flag named by the argument string is set to Boolean.FALSE.
               controller.setFlag((String) argument, Boolean.FALSE);
            }
            case 4 -> {
               CrashCore responder = (CrashCore) target;
               OnDemandCounter counter = responder.counter;
               // The recorded and dropped totals are read at this moment and stored as decimal
               // strings under two internal keys before the exception is handled, so the handling
               // sees the current counts.
               String successValue = Integer.toString(counter.recorded.get());
               responder.controller.setInternalKey("com.crashlytics.on-demand.recorded-exceptions", successValue);
               String failureValue = Integer.toString(counter.dropped.get());
               responder.controller.setInternalKey("com.crashlytics.on-demand.dropped-exceptions", failureValue);
               Thread thread = Thread.currentThread();
               SettingsSource settingsProvider = responder.controller.settingsSource;
               // Without a settings source the exception is only logged as a warning and never
               // handed to handleException.
               if (settingsProvider == null) {
                  Log.w("FirebaseCrashlytics", "settingsProvider not set", null);
               } else {
                  // The thread passed is the one running this task, not necessarily the one where
                  // the throwable arose.
                  responder.controller.handleException(settingsProvider, thread, (Throwable) argument, true);
               }
            }
            case 5 -> {
               CrashCore responder = (CrashCore) target;
               CrashController controller = responder.controller;

               String payload = (String) argument;
               UserMetadata metadata = controller.userMetadata;
               metadata.getClass();
               // The payload is sanitized with a limit of 1024 before comparison, so the stored id
               // is the sanitized form.
               String key = KeySanitizer.sanitize(1024, payload);

               synchronized (metadata.userId) {
                  String existing = metadata.userId.getReference();

                  // Under the userId lock, a null key with no existing id, or a key equal to the
                  // existing one, returns early, so the disk work below is queued only when the id
                  // changes.
                  if (key == null) {
                     if (existing == null) {
                        return;
                     }
                  } else if (key.equals(existing)) {
                     return;
                  }
                  metadata.userId.set(key, true);
               }

               Workers workers = metadata.workers;
               // The disk task with code 10 is queued after the lock is released.
               workers.diskWorker.submit(new DeferredTask(metadata, 10));
            }
            case 6 -> {
               PlaylistBundle bridge = (PlaylistBundle) target;
               // loadPending is cleared before load runs.
               bridge.loadPending = false;
               bridge.load((Uri) argument);
            }
            case 7 -> {
               ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) target;
               initializer.getClass();
               // API 28 and later get a handler from AsyncHandlers on the main looper; earlier
               // versions get a plain main-looper Handler.
               Handler handler =
                   Build.VERSION.SDK_INT >= 28
                       ? AsyncHandlers.create(Looper.getMainLooper())
                       : new Handler(Looper.getMainLooper());
               // The delay is 5000 ms plus 0 to 999 ms; for example, a random value of 250 gives
               // 5250 ms.
               int randomValue = new Random().nextInt(1000);
               // InstallTask receives the context argument and code 0 and runs once the randomized
               // delay has passed.
               handler.postDelayed(new InstallTask((Context) argument, 0), randomValue + 5000);
            }
            // The false argument tells the job scheduler not to reschedule the finished job.
            case 8 -> {
               ((JobInfoSchedulerService) target).jobFinished((JobParameters) argument, false);
            }
            case 9 -> {
               TaskQueue queuedWork = (TaskQueue) target;
               Runnable command = (Runnable) argument;
               queuedWork.getClass();
               // scheduleNext sits in finally, so the queue moves on even when the command throws;
               // the command's exception still leaves run().
               try {
                  command.run();
               } finally {
                  queuedWork.scheduleNext();
               }
            }
            case 10 -> OnDemandCounter.count((OnDemandCounter) target, (List) argument);
            case 11 -> {
               ByteWriter stream = (ByteWriter) target;
               byte[] buffer = (byte[]) argument;
               stream.getClass();

               // A failed write goes to the owner's error handler only while the owner is not
               // closed; after close, write failures are dropped silently.
               try {
                  stream.output.write(buffer);
               } catch (Exception e) {
                  if (!stream.owner.closed) {
                     stream.owner.errorHandler.accept(e);
                  }
               }
            }
            case 12 -> ((FontCallback) target).onFontRetrieved((Typeface) argument);
            case 13 -> {
               PrioritySender sender = (PrioritySender) target;
               sender.getClass();
               // Every exception from the upload path is swallowed, so the latch below is counted
               // down even when the upload fails, releasing any thread waiting on it.
               try {
                  Priority priority = Priority.HIGHEST;
                  TransportHandle messageSource = sender.transport;
                  // Since transport is declared as TransportHandle, the warning branch is reached
                  // only when transport is null.
                  if (messageSource instanceof TransportHandle) {
                     DeliveryContext message = messageSource.baseContext.withPriority(priority);
                     // The upload uses the transport's base context with HIGHEST priority and the
                     // value 1.
                     DeliveryRuntime.getInstance().uploader.upload(message, 1);
                  } else {
                     String tag = Tags.forName("ForcedSender");
                     if (Log.isLoggable(tag, 5)) {
                        String instruction = "Expected instance of `TransportImpl`, got `";
                        Log.w(tag, instruction + messageSource + "`.");
                     }
                  }
               } catch (Exception ignored) {
               }

               ((CountDownLatch) argument).countDown();
            }
            case 14 -> {
               ProgressivePeriod player = (ProgressivePeriod) target;

               StreamHeaders headers = player.streamHeaders;
               // With stream headers present, the extracted map is replaced by an unseekable map
               // built with the unknown-duration sentinel; without them, the argument becomes the
               // seek map as is.
               if (headers == null) {
                  SeekMap seekMap = (SeekMap) argument;
                  player.seekMap = seekMap;
               } else {
                  UnseekableSeekMap placeholder = new UnseekableSeekMap(-9223372036854775807L);
                  player.seekMap = placeholder;
               }

               // durationUs always comes from the argument, even when an unseekable map was
               // installed above.
               player.durationUs = ((SeekMap) argument).getDurationUs();

               SeekMap seekMap = (SeekMap) argument;

               // The source is live only when the length is unknown and the argument's duration
               // equals the sentinel; for example, lengthKnown false and sentinel duration give
               // live true and dataType 7, while a known duration gives live false and dataType 1.
               boolean lengthOrDurationKnown = player.lengthKnown || seekMap.getDurationUs() != -9223372036854775807L;

               boolean live = !lengthOrDurationKnown;

               player.live = live;

               int dataType = 1;

               if (live) {
                  dataType = 7;
               }
               player.dataType = dataType;

               // After preparation, changes go to the listener using the argument's seekability
               // rather than the installed map's; before it, maybeFinishPrepare is attempted.
               if (player.prepared) {
                  player.listener.onSourceInfoRefreshed(player.durationUs, seekMap.isSeekable(), player.live);
               } else {
                  player.maybeFinishPrepare();
               }
            }
            case 15 -> {
               RecordingThread extractor = (RecordingThread) target;
               CountDownLatch activeLatch = (CountDownLatch) argument;

               // Setup runs in order: encoder and format from the factory, reader and recording
               // start, then encoder start, onStarted and the latch release; the loop then reads
               // PCM and encodes it until isRunning returns false.
               try {
                  EncoderFactory muxer = extractor.encoderFactory();
                  RecordConfig pcmConfig = extractor.config;
                  Pair streamParams = muxer.create(pcmConfig, extractor);

                  Encoder mediaEncoder = (Encoder) streamParams.first;
                  android.media.MediaFormat format = (android.media.MediaFormat) streamParams.second;
                  PcmReader reader = new PcmReader(pcmConfig, format);

                  extractor.reader = reader;
                  reader.audioRecord.startRecording();

                  extractor.encoder = mediaEncoder;
                  NullChecks.checkNotNull(mediaEncoder);
                  mediaEncoder.start();

                  extractor.onStarted();
                  activeLatch.countDown();

                  while (extractor.isRunning()) {
                     // While paused, report the state once and block until resumed.
                     if (extractor.encoder != null && extractor.paused.get()) {
                        RecorderListener listener = extractor.listener;
                        listener.getClass();
                        RecordState pauseEvent = RecordState.PAUSE;
                        listener.stateSink.onState(pauseEvent);
                        // Blocks this thread until the resume signal is released, then the loop
                        // rechecks isRunning and the pause flag.
                        extractor.resumeSignal.acquire();
                        continue;
                     }
                     PcmReader dataSource = extractor.reader;
                     NullChecks.checkNotNull(dataSource);
                     byte[] pcmData = dataSource.read();

                     // Empty reads are skipped, so the encoder only receives non-empty buffers.
                     if (pcmData.length != 0) {
                        Encoder encoder = extractor.encoder;
                        NullChecks.checkNotNull(encoder);
                        encoder.encode(pcmData);
                     }
                  }
               } catch (Exception error) {
                  // Any failure during setup or the loop is reported through the listener's
                  // onError rather than thrown.
                  RecorderListener listener = extractor.listener;
                  listener.onError(error);
               } finally {
                   // This countDown also releases waiters when setup fails before the first one,
                   // and finish runs on every exit path.
                   activeLatch.countDown();
                   extractor.finish();
               }
            }
            case 16 -> {
               StreamHandler loggingController = (StreamHandler) target;
               EventSink eventSink = loggingController.sink;
               // Bytes are dropped when no sink is attached.
               if (eventSink != null) {
                  eventSink.success((byte[]) argument);
               }
            }
            case 17 -> {
               RecorderStateStream stateStream = (RecorderStateStream) target;
               EventSink eventSink = stateStream.sink;
               if (eventSink != null) {
                  RecordState state = (RecordState) argument;
                  // Only the state's value is sent, and nothing is sent when no sink is attached.
                  eventSink.success(state.value);
               }
            }
            case 18 -> {
               RecorderStateStream stateStream = (RecorderStateStream) target;
               EventSink eventSink = stateStream.sink;
               if (eventSink != null) {
                  Exception error = (Exception) argument;
                  // Errors reach the sink with code "-1", the exception message and the exception
                  // itself.
                  eventSink.error("-1", error.getMessage(), error);
               }
            }
            case 19 -> {
               ResultForwarder tracker = (ResultForwarder) target;
               List messages = (List) argument;
               // The message list is passed straight to the pending result's success.
               tracker.result.success(messages);
            }
            case 20 -> {
               VideoEvents videoEvents = (VideoEvents) target;
               videoEvents.getClass();

               VideoSize size = (VideoSize) argument;
               PlayerImpl player = videoEvents.listener.player;
               // The size is stored on the player before the event with id 25 goes to its
               // listeners, so listeners read the new size.
               player.videoSize = size;

               VideoSizeEvent event = new VideoSizeEvent(size);
               player.listeners.sendEvent(25, event);
            }
            case 21 -> {
               VideoEvents videoEvents = (VideoEvents) target;
               videoEvents.getClass();

               Exception error = (Exception) argument;
               AnalyticsCollector analytics = videoEvents.listener.player.analytics;
               // The event carries the analytics collector's current event time and is sent with
               // id 1030.
               EventTime eventTime = analytics.currentEventTime();

               EventTask task = new EventTask(eventTime, error, 14);

               analytics.sendEvent(eventTime, 1030, task);
            }
            case 22 -> {
               VideoEvents videoEvents = (VideoEvents) target;
               videoEvents.getClass();

               AnalyticsCollector analytics = videoEvents.listener.player.analytics;
               EventTime eventTime = analytics.currentEventTime();

               String label = (String) argument;
               // The label is wrapped with code 22 and sent with id 1019 at the current event
               // time.
               EventTask task = new EventTask(eventTime, label, 22);

               analytics.sendEvent(eventTime, 1019, task);
            }
            case 23 -> {
               CameraController camera = (CameraController) target;

               // The long returned by submitSessionConfig is handed to a SessionUpdateTask, whose
               // future's outcome is passed on to the Completer argument through
               // FutureLinks.propagate.
               long startTime = camera.submitSessionConfig();
               SessionUpdateTask action = new SessionUpdateTask(camera, startTime);

               FutureLinks.propagate(FutureCompat.create(action), (Completer) argument);
            }
            case 24 -> {
               ResultListenerSet stateTracker = (ResultListenerSet) target;
               stateTracker.getClass();
               // Listeners returning true are gathered first and removed after the loop, because
               // removing from the HashSet during its for-each would throw
               // ConcurrentModificationException.
               HashSet<CaptureResultListener> completedRequests = new HashSet<>();
               HashSet<CaptureResultListener> remainingRequests = stateTracker.listeners;
               TotalCaptureResult result = (TotalCaptureResult) argument;

               for (CaptureResultListener request : remainingRequests) {
                  if (request.onCaptureResult(result)) {
                     completedRequests.add(request);
                  }
               }

               if (!completedRequests.isEmpty()) {
                  remainingRequests.removeAll(completedRequests);
               }
            }
            case 25 -> ((StateObserver) target).accept((ObservedState) argument);
            case 26 -> {
               Surface previewSurface = (Surface) target;
               // The surface is released before its texture.
               previewSurface.release();

               SurfaceTexture previewTexture = (SurfaceTexture) argument;
               previewTexture.release();
            }
            case 27 -> {
               CameraInstance producer = (CameraInstance) target;
               Completer resultHolder = (Completer) argument;
               Boolean extensionCode;

               MeteringSession bundle = producer.meteringSession;
               // Without a metering session the completer gets FALSE; otherwise it gets whatever
               // the attach state reports for the session's id.
               if (bundle == null) {
                  extensionCode = Boolean.FALSE;
               } else {
                  String useCaseId = CameraInstance.idOf(bundle);
                  Boolean isConfigured = producer.attachState.isAttached(useCaseId);
                  extensionCode = isConfigured;
               }

               resultHolder.set(extensionCode);
            }
            case 28 -> {
               CameraInstance producer = (CameraInstance) target;
               producer.getClass();

               String useCase = (String) argument;
               producer.debugLog("Use case " + useCase + " INACTIVE", null);

               LinkedHashMap<String, AttachInfo> useCaseMap = producer.attachState.infos;

               // The use case is marked inactive, and its entry is removed only if it is also not
               // attached; updateCaptureSession runs whether or not the id was present.
               if (useCaseMap.containsKey(useCase)) {
                  AttachInfo flags = useCaseMap.get(useCase);
                  flags.active = false;

                  if (!flags.attached) {
                     useCaseMap.remove(useCase);
                  }
               }

               producer.updateCaptureSession();
            }
            // Every opcode outside 0 to 28 lands here.
            default -> ((CameraController) target).apply((SessionListener) argument);
         }
      } catch (Throwable ex) {
         // rethrow itself throws; its RuntimeException return type only lets this statement
         // compile as a throw.
         throw rethrow(ex);
      }
   }

   /**
    * Builds a write task with opcode 11 for the writer and data; the callback parameter is not
    * stored.
    */
   public TaskRunnable(ByteWriter writer, byte[] data, WriteCallback callback) {
      this.opcode = 11;
      this.target = writer;
      this.argument = data;
   }

   // Rethrows any throwable without declaring checked exceptions.
   private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
      // The cast to T is erased, so the original throwable, checked or not, propagates without
      // wrapping.
      throw (T) ex;
   }
}
