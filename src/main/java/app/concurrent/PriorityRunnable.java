/*
 * Wraps a task and runs it in one of two ways, chosen by an integer fixed at construction: mode 0
 * resets the thread priority first, and any other mode catches and reports exceptions.
 */
package app.concurrent;

import Q2.v3_2;

import android.os.Process;

public final class PriorityRunnable implements Runnable {
    public final int mode;
    public final Runnable delegate;

    // Mode 0 runs the task at default thread priority; any other mode logs failures of the task.
    public PriorityRunnable(Runnable runnable, int mode) {
        this.mode = mode;
        this.delegate = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Priority 0 is the default level on Android; an exception from the task in this
                // mode is not caught here and propagates to the thread.
                Process.setThreadPriority(0);
                this.delegate.run();
                return;
            default:
                try {
                    this.delegate.run();
                    return;
                } catch (Exception exception) {
                    v3_2.b("Executor", "Background execution failure.", exception);
                    return;
                }
        }
    }
}
