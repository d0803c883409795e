/*
 * Pairs an output stream with a shared owner; the tests expect write failures to reach the owner's
 * error handler only while closed is false.
 */
package streams;

import java.io.OutputStream;
import java.util.function.Consumer;

public final class ByteWriter {
    public final OutputStream output;

    public final Owner owner;

    public ByteWriter(OutputStream output, Owner owner) {
        this.output = output;
        this.owner = owner;
    }

    public static final class Owner {
        public boolean closed;

        public Consumer<Exception> errorHandler;
    }
}
