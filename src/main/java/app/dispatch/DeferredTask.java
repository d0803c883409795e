/*
 * Runs one of two deferred jobs chosen by opcode: opcode 4 releases a pending preacquired task and
 * drops it from its dispatcher, and opcode 10 writes a changed user id to the metadata file. Any
 * other opcode throws IllegalArgumentException.
 */
package app.dispatch;

import crashmeta.UserMetadata;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/** Runs deferred work on its target by opcode, as TaskRunnable does. */
public final class DeferredTask implements Runnable {
    public final Object target;

    public final int opcode;

    public DeferredTask(Object target, int opcode) {
        this.target = target;
        this.opcode = opcode;
    }

    @Override
    public void run() {
        switch (opcode) {
            case 4 -> {
                ReleaseTask task = (ReleaseTask) target;
                // The cancelled check makes a second run a no-op, since the flag is set at the end
                // of the first.
                if (task.cancelled) {
                    return;
                }
                if (task.pending != null) {
                    task.pending.release();
                }
                task.owner.preacquiredTasks.remove(task);
                task.cancelled = true;
            }
            case 10 -> {
                UserMetadata metadata = (UserMetadata) target;
                boolean[] marked = new boolean[1];
                String userId;
                // Reading the id and clearing its mark happen under one lock, so two runs of this
                // job cannot both treat the same change as unwritten.
                synchronized (metadata.userId) {
                    userId = metadata.userId.get(marked);
                    // An unmarked id means nothing changed since the last write, so the file is
                    // not touched.
                    if (!marked[0]) {
                        return;
                    }
                    metadata.userId.set(userId, false);
                }
                try {
                    Files.writeString(metadata.file.toPath(), userId == null ? "" : userId);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            default -> throw new IllegalArgumentException("opcode " + opcode);
        }
    }
}
