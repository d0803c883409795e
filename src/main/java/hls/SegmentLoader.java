/*
 * Holds the link given at construction.
 */
package hls;

import concurrent.Link;

public final class SegmentLoader {
    public final Link link;

    public SegmentLoader(Link link) {
        this.link = link;
    }
}
