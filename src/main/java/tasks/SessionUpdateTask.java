package tasks;

import camera.CameraController;

import completion.Completer;

/** Completes a completer once a capture result at or after the session update arrives. */
public final class SessionUpdateTask {
    public final CameraController camera;

    public final long updateId;

    public SessionUpdateTask(CameraController camera, long updateId) {
        this.camera = camera;
        this.updateId = updateId;
    }

    public void attach(Completer completer) {
        camera.resultListeners.listeners.add(result -> {
            // Earlier results keep the listener; the first one at or after the update returns
            // true, which removes it from the set.
            if (result.getSequenceId() < updateId) {
                return false;
            }
            // Only the arrival matters, so the completer gets null, not the result.
            completer.set(null);
            return true;
        });
    }
}
