/*
 * Tracks attach and active flags per use case and rebuilds the capture session's use-case list
 * from them; a metering session gets a use-case id derived from its hash.
 */
package camera;

import android.util.Log;

import cameracore.AttachInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CameraInstance {
    public MeteringSession meteringSession;

    public final AttachState attachState = new AttachState();

    /** The use cases of the capture session. */
    public List<String> sessionUseCases = new ArrayList<>();

    /** The use case id that names the metering session. */
    public static String idOf(MeteringSession session) {
        // MeteringSession keeps the identity hashCode, so each session object usually gets its own
        // id.
        return "MeteringRepeating" + session.hashCode();
    }

    public void debugLog(String message, Throwable error) {
        Log.d("CameraInstance", message, error);
    }

    /** The session's use cases become those both attached and active. */
    public void updateCaptureSession() {
        List<String> useCases = new ArrayList<>();
        // LinkedHashMap keeps insertion order, so ids stay in the order they were added; for
        // example, a attached but inactive and b attached and active gives [b].
        for (Map.Entry<String, AttachInfo> entry : attachState.infos.entrySet()) {
            if (entry.getValue().attached && entry.getValue().active) {
                useCases.add(entry.getKey());
            }
        }
        sessionUseCases = useCases;
    }

    public static final class AttachState {
        public final LinkedHashMap<String, AttachInfo> infos = new LinkedHashMap<>();

        public Boolean isAttached(String useCaseId) {
            AttachInfo info = infos.get(useCaseId);
            // An id with no entry counts as not attached instead of failing.
            return info != null && info.attached;
        }
    }
}
