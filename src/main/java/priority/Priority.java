/*
 * Two priority levels; by ordinal, DEFAULT sorts before HIGHEST.
 */
package priority;

public enum Priority {
    DEFAULT,
    HIGHEST
}
