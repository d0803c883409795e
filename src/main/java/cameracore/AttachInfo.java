/*
 * Per-use-case flags; a use case joins the capture session only when both are true.
 */
package cameracore;

public final class AttachInfo {
    public boolean active;

    public boolean attached;
}
