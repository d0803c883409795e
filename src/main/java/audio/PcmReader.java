/*
 * Opens a 16-bit microphone recording sized to the platform minimum buffer and returns each read
 * as its own byte array.
 */
package audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.util.Arrays;

/** Reads 16-bit PCM chunks from the microphone. */
public final class PcmReader {
    public final AudioRecord audioRecord;

    private final byte[] buffer;

    public PcmReader(RecordConfig config, MediaFormat format) {
        // One channel gives mono; any other count, such as 2, gives stereo.
        int channelMask = config.channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int size = AudioRecord.getMinBufferSize(config.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC, config.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, size);
        buffer = new byte[size];
    }

    /** One chunk; empty when nothing was read. */
    public byte[] read() {
        int count = audioRecord.read(buffer, 0, buffer.length);
        // A negative count, which AudioRecord returns on error, is clamped to zero and gives an
        // empty array; the copy keeps callers' data apart from the reused buffer.
        return Arrays.copyOf(buffer, Math.max(count, 0));
    }
}
