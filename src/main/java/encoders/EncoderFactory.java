package encoders;

import android.media.MediaFormat;

import audio.RecordConfig;

import encoding.Encoder;

import java.io.IOException;

import recorder.RecordingThread;

import tuples.Pair;

public class EncoderFactory {
    /** The encoder for the config, first, and the raw PCM format it takes, second. */
    public Pair create(RecordConfig config, RecordingThread thread) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, config.sampleRate, config.channels);
        // Opens the output file immediately; a bad path throws IOException here.
        return new Pair(new Encoder(config.path), format);
    }
}
