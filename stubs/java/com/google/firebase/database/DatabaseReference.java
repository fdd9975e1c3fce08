/*
 * Stand-in for the Firebase Realtime Database reference: keeps each location's children in memory
 * for the process and hands every new child to each listener on that location, on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static final Map<String, List<Object>> children = new HashMap<>();
    private static final Map<String, List<ChildEventListener>> listeners = new HashMap<>();
    private static long lastKey;

    private final String parentPath;
    private final String path;

    DatabaseReference(String parentPath, String path) {
        this.parentPath = parentPath;
        this.path = path;
    }

    /** A new child location with a unique, increasing key. */
    public DatabaseReference push() {
        synchronized (children) {
            return new DatabaseReference(path, path + "/" + (++lastKey));
        }
    }

    /** Stores the value as a child of the parent location and tells the parent's listeners. */
    public void setValue(Object value) {
        synchronized (children) {
            list(children, parentPath).add(value);
            for (ChildEventListener listener : list(listeners, parentPath)) {
                post(listener, value);
            }
        }
    }

    /** Hands the existing children, then every new one, to the listener. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (children) {
            list(listeners, path).add(listener);
            for (Object value : list(children, path)) {
                post(listener, value);
            }
        }
        return listener;
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList<T>());
        }
        return map.get(key);
    }

    private static void post(final ChildEventListener listener, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onChildAdded(new DataSnapshot(value), null);
            }
        });
    }
}
