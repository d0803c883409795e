package crashcore;

import androidx.fragment.app.A_2;

public final class CrashCore {
    public final A_2 counter = new A_2();

    public final CrashController controller;

    public CrashCore(CrashController controller) {
        this.controller = controller;
    }
}
