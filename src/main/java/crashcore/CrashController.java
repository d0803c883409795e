/*
 * Records crash reports and keeps boolean flags and string internal keys by name, next to the user
 * metadata and a settings source; all three collections are concurrent.
 */
package crashcore;

import crashmeta.UserMetadata;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import support.SettingsSource;

public final class CrashController {
    public final Map<String, Boolean> flags = new ConcurrentHashMap<>();

    public final Map<String, String> internalKeys = new ConcurrentHashMap<>();

    public final List<CrashReport> reports = new CopyOnWriteArrayList<>();

    public SettingsSource settingsSource;

    public final UserMetadata userMetadata;

    public CrashController(UserMetadata userMetadata) {
        this.userMetadata = userMetadata;
    }

    public void setFlag(String key, Boolean value) {
        // ConcurrentHashMap rejects nulls, so a null key or value throws NullPointerException; an
        // existing key is overwritten.
        flags.put(key, value);
    }

    public void setInternalKey(String key, String value) {
        internalKeys.put(key, value);
    }

    /** Records a crash report of the throwable on the thread. */
    public void handleException(SettingsSource settings, Thread thread, Throwable throwable, boolean onDemand) {
        // Each call appends a new report, so the same throwable handled twice yields two entries.
        reports.add(new CrashReport(thread, throwable, onDemand));
    }

    public record CrashReport(Thread thread, Throwable throwable, boolean onDemand) {
    }
}
