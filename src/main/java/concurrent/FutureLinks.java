/*
 * Forwards a CompletableFuture's outcome into a Completer.
 */
package concurrent;

import completion.Completer;

import java.util.concurrent.CompletableFuture;

public final class FutureLinks {
    /** Completes the completer with the future's outcome. */
    public static void propagate(CompletableFuture<Object> future, Completer completer) {
        // The callback runs when the future finishes; the error passed on may be a
        // CompletionException wrapping the cause.
        future.whenComplete((value, error) -> {
            if (error == null) {
                completer.set(value);
            } else {
                completer.setException(error);
            }
        });
    }
}
