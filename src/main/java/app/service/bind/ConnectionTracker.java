/*
 * Binds and unbinds Android services, recording each non-B_2 connection in a concurrent map keyed
 * by the connection itself so that unbinding can find and drop it. getInstance lazily creates one
 * shared tracker with double-checked locking on a volatile field. bindConnection refuses explicit
 * components in stopped packages. It records a connection before binding and removes the record
 * when the bind fails or throws. unbindConnection removes the record after unbinding and swallows
 * the framework's unbind errors.
 */
package app.service.bind;

import C2.B_2;
import C2.s_2;

import K2.b_2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Keeps track of service connections bound through this tracker so that they can be unbound again.
 */
public final class ConnectionTracker {
    public static volatile ConnectionTracker instance;
    public static final Object lock = new Object();
    /**
     * Maps each tracked connection to itself, and B_2 connections are never put in it.
     */
    public final ConcurrentHashMap boundConnections = new ConcurrentHashMap();

    /**
     * Returns the shared tracker, creating it on first use.
     */
    public static ConnectionTracker getInstance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two trackers.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker tracker = instance;
        s_2.f(tracker);
        return tracker;
    }

    /**
     * Unbinds the connection, ignoring errors from the framework.
     */
    public void unbindConnection(Context context, ServiceConnection connection) {
        if (!(connection instanceof B_2)) {
            ConcurrentHashMap connections = this.boundConnections;
            // Only connections still in the map take this branch. Untracked connections and every
            // B_2 connection fall through to the plain unbind below.
            if (connections.containsKey(connection)) {
                try {
                    ServiceConnection trackedConnection = (ServiceConnection) connections.get(connection);
                    try {
                        context.unbindService(trackedConnection);
                    } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                    }
                } finally {
                    // The finally block removes the record even if unbinding throws something not
                    // caught here, so a failed unbind leaves no stale entry.
                    connections.remove(connection);
                }
                return;
            }
        }
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
        }
    }

    /**
     * Binds to the service, using the executor on SDK 29 and later when one is given.
     *
     * @return whether the binding succeeded
     */
    public boolean bindConnection(Context context, String name, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        // Intents without an explicit component skip the stopped-package check.
        ComponentName component = intent.getComponent();
        l1: {
            if (component != null) {
                String packageName = component.getPackageName();
                "com.google.android.gms".equals(packageName);
                try {
                    // 0x200000 is ApplicationInfo.FLAG_STOPPED
                    if ((b_2.a(context).a.getPackageManager().getApplicationInfo(packageName, 0).flags & 2097152) == 0) {
                        break l1;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that cannot be found is not treated as stopped, so binding goes
                    // ahead.
                    break l1;
                }
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }
        boolean bound;
        if (!(connection instanceof B_2)) {
            ConcurrentHashMap connections = this.boundConnections;
            // The record is made before the bind call, so each failure path below must undo it.
            ServiceConnection serviceConnection = (ServiceConnection) connections.putIfAbsent(connection, connection);
            if (serviceConnection != null && connection != serviceConnection) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", new Object[]{connection, name, intent.getAction()}));
            }
            if (executor == null) {
                executor = null;
            }
            try {
                // The executor overload needs API 29 or later. Older devices and a null executor
                // use the three-argument form.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bound = context.bindService(intent, flags, executor, connection);
                } else {
                    bound = context.bindService(intent, connection, flags);
                }
            } catch (Throwable e) {
                // remove(key, value) drops the entry only while it still maps to this connection,
                // and then the original throwable is rethrown.
                connections.remove(connection, connection);
                throw e;
            }
            if (!bound) {
                connections.remove(connection, connection);
                return false;
            }
        } else {
            // B_2 connections bind the same way but are never recorded, so a failed or throwing
            // bind needs no cleanup.
            if (executor == null) {
                executor = null;
            }
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                bound = context.bindService(intent, flags, executor, connection);
            } else {
                bound = context.bindService(intent, connection, flags);
            }
        }
        return bound;
    }
}
