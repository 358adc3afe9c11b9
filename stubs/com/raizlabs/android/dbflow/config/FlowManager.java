// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): the entry point that finds a model's adapter.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/** Keeps the app context and the database holder given to {@link #init}. */
public final class FlowManager {

    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    /** Sets up the databases of {@code holder}; a later call closes the earlier holder's databases. */
    public static synchronized void init(Context context, DatabaseHolder holder) {
        // DBFlow's own init takes a FlowConfig and loads the generated holders itself; this stub
        // takes the holder directly.
        if (FlowManager.holder != null) {
            FlowManager.holder.close();
        }
        FlowManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FlowManager.holder = holder;
    }

    static synchronized Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    public static synchronized <T> ModelAdapter<T> getInstanceAdapter(Class<T> modelClass) {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        ModelAdapter<T> adapter = holder.getModelAdapter(modelClass);
        if (adapter == null) {
            throw new IllegalArgumentException("No table is registered for " + modelClass.getName());
        }
        return adapter;
    }
}
