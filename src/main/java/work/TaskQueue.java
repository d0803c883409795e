/*
 * execute wraps each command with opcode 9 and queues it, and it schedules the command at once
 * only when nothing is active. The test expects each wrapper to call scheduleNext after its
 * command ends, even when the command throws, so the next command starts.
 */
package work;

import app.dispatch.TaskRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs queued work one at a time, in order, on another executor. */
public final class TaskQueue implements Executor {
    private final Executor executor;

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

    private Runnable active;

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(new TaskRunnable(this, 9, command));
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
