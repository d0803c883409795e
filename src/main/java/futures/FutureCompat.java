/*
 * Turns a session update task into a CompletableFuture by attaching a fresh completer, whose
 * future is returned.
 */
package futures;

import completion.Completer;

import java.util.concurrent.CompletableFuture;

import tasks.SessionUpdateTask;

public final class FutureCompat {
    /** The future that the task completes. */
    public static CompletableFuture<Object> create(SessionUpdateTask task) {
        Completer completer = new Completer();
        task.attach(completer);
        return completer.future;
    }
}
