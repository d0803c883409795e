/*
 * Pairs a crash controller with its own counter of on-demand exception outcomes.
 */
package crashcore;

public final class CrashCore {
    public final OnDemandCounter counter = new OnDemandCounter();

    public final CrashController controller;

    public CrashCore(CrashController controller) {
        this.controller = controller;
    }
}
