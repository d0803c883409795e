package camera;

/** Handed in: a listener of the camera's capture session. */
public interface SessionListener {
}
