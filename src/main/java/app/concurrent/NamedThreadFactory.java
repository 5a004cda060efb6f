/*
 * Makes threads from the platform default factory, wrapping each task in a mode-0 PriorityRunnable
 * so it starts at default priority, and gives every thread the same given name.
 */
package app.concurrent;

import C2.s_2;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public NamedThreadFactory(String name) {
        s_2.g(name, "Name must not be null");
        this.threadName = name;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        // Names are not numbered, so every thread from one factory shows the same name.
        newThread.setName(this.threadName);
        return newThread;
    }
}
