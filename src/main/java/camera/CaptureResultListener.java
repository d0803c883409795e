package camera;

import android.hardware.camera2.TotalCaptureResult;

/**
 * Receives each complete capture result from the camera.
 */
public interface CaptureResultListener {
    /** Returns true when the listener is done and may be removed. */
    boolean onCaptureResult(TotalCaptureResult result);
}
