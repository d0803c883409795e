/*
 * Empty marker interface for a callback passed along with writes.
 */
package writing;

public interface WriteCallback {
}
