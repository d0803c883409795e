/*
 * Declares an empty final type with no fields or behavior.
 */
package metadata;

public final class StreamHeaders {
}
