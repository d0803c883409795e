/*
 * Empty session type; CameraInstance.idOf builds a use-case id from its hash.
 */
package camera;

public final class MeteringSession {
}
