/*
 * Observes a lifecycle and, on ON_DESTROY, calls ModuleManager's release before emptying its
 * module list.
 */
package com.galvivo.module

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ModuleManagerImpl : ModuleManager, LifecycleObserver {
    private var modules: ArrayList<Module> = ArrayList()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        super.release()
        modules.clear()
    }

    companion object
}
