/*
 * Empty size value passed to player listeners through VideoSizeEvent.
 */
package media;

public final class VideoSize {
}
