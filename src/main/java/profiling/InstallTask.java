/*
 * Runnable that calls ProfileWriter.write with its context, accepting only opcode zero.
 */
package profiling;

import android.content.Context;

public final class InstallTask implements Runnable {
    public final Context context;

    public final int opcode;

    public InstallTask(Context context, int opcode) {
        this.context = context;
        this.opcode = opcode;
    }

    @Override
    public void run() {
        // Any other opcode throws IllegalArgumentException naming it, and nothing is written.
        if (opcode != 0) {
            throw new IllegalArgumentException("opcode " + opcode);
        }
        ProfileWriter.write(context);
    }
}
