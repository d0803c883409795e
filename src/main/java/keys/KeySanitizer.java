package keys;

public final class KeySanitizer {
    /** Trims the value and cuts it to maxLength; null stays null. */
    public static String sanitize(int maxLength, String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        // E.g. maxLength 3 turns "  abcd " into "abc".
        return trimmed.length() > maxLength ? trimmed.substring(0, maxLength) : trimmed;
    }
}
