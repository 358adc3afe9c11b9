package app.net;

import app.log.Logger;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/** Subscriber of one API answer: onSuccess gets the value, onFailure gets any error, including one thrown by onSuccess. */
public abstract class ApiCallback<T> implements Subscriber<T> {
    private static final String TAG = "ApiCallback";

    public abstract void onSuccess(T t) throws Throwable;

    /** Returns true when the error was handled; an unhandled one is logged. */
    public boolean onFailure(Throwable e) {
        return true;
    }

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!onFailure(e)) {
            Logger.e(TAG, describe(e));
        }
    }

    @Override
    public void onComplete() {
    }

    protected String describe(Throwable e) {
        return String.valueOf(e);
    }
}
