// Stand-in for the androidx profile installer's initializer: the target of the delayed install job.
package androidx.profileinstaller;

public final class ProfileInstallerInitializer {
}
