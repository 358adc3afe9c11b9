/*
 * Subscriber for raw string responses that turns each one into an ApiResponse for a
 * SubscriberAdapter. A network failure becomes a BaseException error. A delivered string is handed
 * to a CallbackRunnable on the BackgroundExecutor rather than being handled on the delivering
 * thread.
 */
package com.galvivo.request.utils;

import android.text.TextUtils;

import com.galvivo.exception.BaseException;
import com.galvivo.request.net.data.ApiResponse;

import app.net.BaseSubscriber;

import thread.util.BackgroundExecutor;

import org.reactivestreams.Subscription;

class RankingObserver extends BaseSubscriber<String> {
    final RoomApiClient outer;
    final SubscriberAdapter callback;

    RankingObserver(RoomApiClient outer, SubscriberAdapter callback) {
        this.outer = outer;
        this.callback = callback;
    }

    public static void dispatchResult(String s, SubscriberAdapter callback) {
        handleResult(s, callback);
    }

    @Override
    public boolean onFailure(Throwable e) {
        super.onFailure(e);
        this.callback.onError(new BaseException());
        int i = 7 | 1;
        return true;
    }

    @Override
    public void onSuccess(String s) {
        BackgroundExecutor.getInstance().execute(new CallbackRunnable(s, this.callback));
    }

    @Override
    public void onSubscribe(Subscription s) {
        super.onSubscribe(s);
    }

    /**
     * Null or empty text yields a BaseException error, and any other text is wrapped in an
     * ApiResponse and passed to onNext.
     */
    private static void handleResult(String s, SubscriberAdapter callback) {
        if (!TextUtils.isEmpty(s)) {
            ApiResponse resp = new ApiResponse(s);
            callback.onNext(resp);
        } else {
            callback.onError(new BaseException());
        }
    }

}
