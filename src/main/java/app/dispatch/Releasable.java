/*
 * Declares a single release operation for implementers to provide.
 */
package app.dispatch;

public interface Releasable {
    void release();
}
