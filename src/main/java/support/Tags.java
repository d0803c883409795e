package support;

public final class Tags {
    /** A log tag for the name, cut to the 23 characters a log tag may have. */
    public static String forName(String name) {
        // A 30-character name keeps its first 23; names of 23 or fewer come back as they are.
        return name.length() > 23 ? name.substring(0, 23) : name;
    }
}
