/*
 * Shared state of one recording. It holds the config, the listener and the encoder factory, plus
 * the reader and encoder that the loop fills in. Other threads pause, resume and stop that loop
 * through atomic flags. onStarted and finish report RECORD and STOP through the listener's state
 * sink.
 */
package recorder;

import audio.PcmReader;
import audio.RecordConfig;
import audio.RecordState;

import encoders.EncoderFactory;

import encoding.Encoder;

import events.RecorderListener;

import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/** The state of one recording; its loop is run by TaskRunnable opcode 15 on a worker thread. */
public final class RecordingThread {
    public final RecordConfig config;

    public final RecorderListener listener;

    private final EncoderFactory factory;

    public PcmReader reader;

    public Encoder encoder;

    public final AtomicBoolean paused = new AtomicBoolean();

    private final AtomicBoolean running = new AtomicBoolean(true);

    public final Semaphore resumeSignal = new Semaphore(0);

    public RecordingThread(RecordConfig config, RecorderListener listener, EncoderFactory factory) {
        this.config = config;
        this.listener = listener;
        this.factory = factory;
    }

    public EncoderFactory encoderFactory() {
        return factory;
    }

    public void onStarted() {
        listener.stateSink.onState(RecordState.RECORD);
    }

    public boolean isRunning() {
        return running.get();
    }

    public void pause() {
        paused.set(true);
    }

    public void resume() {
        // getAndSet makes resume release a permit only when paused was actually set, so repeated
        // resumes leave no spare permit for a later pause.
        if (paused.getAndSet(false)) {
            resumeSignal.release();
        }
    }

    public void stop() {
        running.set(false);
        // Resuming after running is cleared wakes a loop blocked on resumeSignal, so it can see
        // the stop.
        resume();
    }

    /** Stops the reader and the encoder, and reports STOP. */
    public void finish() throws IOException {
        try {
            if (reader != null) {
                reader.audioRecord.stop();
                reader.audioRecord.release();
            }
            if (encoder != null) {
                encoder.stop();
            }
        } finally {
            // In finally, so STOP is still reported if releasing the reader or stopping the
            // encoder throws.
            listener.stateSink.onState(RecordState.STOP);
        }
    }
}
