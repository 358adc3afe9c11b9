// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): a model that saves itself through its adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/** A table row object: save, update and delete go through the adapter registered for its class. */
public class BaseModel {

    public boolean save() {
        return getModelAdapter().save(this);
    }

    public boolean update() {
        return getModelAdapter().update(this);
    }

    public boolean delete() {
        return getModelAdapter().delete(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) (ModelAdapter<?>) FlowManager.getInstanceAdapter(getClass());
    }
}
