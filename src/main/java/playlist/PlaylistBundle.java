package playlist;

import android.net.Uri;
import android.os.Handler;

import app.dispatch.TaskRunnable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** One playlist: its Uri, the handler its loads run on, and the segments last loaded. */
public final class PlaylistBundle {
    public final Handler handler;

    public final Uri uri;

    /**
     * While true, refresh schedules nothing.
     */
    public boolean loadPending;

    public List<String> segments = new ArrayList<>();

    public PlaylistBundle(Handler handler, Uri uri) {
        this.handler = handler;
        this.uri = uri;
    }

    /** Schedules one load on the handler; none while one is pending. */
    public void refresh(boolean userRequested) {
        // Coalesces refreshes: repeated calls before the load runs post only one task.
        if (loadPending) {
            return;
        }
        loadPending = true;
        handler.post(new TaskRunnable(this, 6, uri));
    }

    /** Reads the playlist and keeps its segment lines, the ones that do not start with '#'. */
    public void load(Uri playlistUri) throws IOException {
        List<String> loaded = new ArrayList<>();
        for (String line : Files.readAllLines(new File(playlistUri.getPath()).toPath())) {
            // Blank lines do not start with '#', so they are kept as segments too.
            if (!line.startsWith("#")) {
                loaded.add(line);
            }
        }
        // Replaced whole after reading, so a failed read leaves the previous segments.
        segments = loaded;
    }
}
