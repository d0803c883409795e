/*
 * Empty state value handed to StateObserver.accept.
 */
package cameracore;

public final class ObservedState {
}
