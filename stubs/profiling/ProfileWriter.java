// Stand-in for writing an ART profile, which is the device's work: records the install in a marker file.
package profiling;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class ProfileWriter {
    public static final String MARKER = "profile-installed";

    public static void write(Context context) {
        try {
            new File(context.getFilesDir(), MARKER).createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
