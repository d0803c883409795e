package support;

/** The settings handed to a crash handler. */
public final class SettingsSource {
}
