package cameracore;

/** Handed in: observes camera states. */
public interface StateObserver {
    /**
     * Takes one ObservedState per call.
     */
    void accept(ObservedState state);
}
