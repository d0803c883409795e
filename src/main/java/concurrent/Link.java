/*
 * Wraps one value; SegmentLoader holds one as its link.
 */
package concurrent;

public final class Link {
    public final Object value;

    public Link(Object value) {
        this.value = value;
    }
}
