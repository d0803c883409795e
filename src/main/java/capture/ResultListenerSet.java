/*
 * Holds capture-result listeners in a HashSet, so equal listeners are kept once.
 */
package capture;

import camera.CaptureResultListener;

import java.util.HashSet;

public final class ResultListenerSet {
    public final HashSet<CaptureResultListener> listeners = new HashSet<>();
}
