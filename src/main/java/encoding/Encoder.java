package encoding;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes the PCM it is given to a file. */
public final class Encoder {
    private final OutputStream output;

    public Encoder(String path) throws IOException {
        // The file is created or truncated when the encoder is built.
        output = new FileOutputStream(path);
    }

    /** Raw PCM has no header, so starting writes nothing. */
    public void start() {
    }

    public void encode(byte[] pcm) throws IOException {
        output.write(pcm);
    }

    public void stop() throws IOException {
        // After stop, further encode calls throw IOException.
        output.close();
    }
}
