// Stand-in for Aria 3.8 (com.arialyy.aria): a receiver of download commands bound to the object that created it.
package com.arialyy.aria.core.inf;

public abstract class AbsReceiver {
    protected final Object obj;

    protected AbsReceiver(Object obj) {
        this.obj = obj;
    }

    public abstract void unRegister();
}
