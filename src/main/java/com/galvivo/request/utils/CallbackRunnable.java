/*
 * Pairs a value with a callback so they can be posted together as a Runnable, which hands both to
 * RankingObserver.dispatchResult when it runs.
 */
package com.galvivo.request.utils;

public final class CallbackRunnable implements Runnable {
    public final String value;
    public final SubscriberAdapter callback;

    public CallbackRunnable(String value, SubscriberAdapter callback) {
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void run() {
        RankingObserver.dispatchResult(this.value, this.callback);
    }
}
