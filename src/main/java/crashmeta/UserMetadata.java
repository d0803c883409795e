package crashmeta;

import java.io.File;
import java.util.concurrent.atomic.AtomicMarkableReference;

import workers.Workers;

/** The user id, marked while its change is not yet written to the file. */
public final class UserMetadata {
    /**
     * Lock on this reference when reading and clearing the mark together, as DeferredTask does.
     */
    public final AtomicMarkableReference<String> userId = new AtomicMarkableReference<>(null, false);

    public final Workers workers;

    public final File file;

    public UserMetadata(Workers workers, File file) {
        this.workers = workers;
        this.file = file;
    }
}
