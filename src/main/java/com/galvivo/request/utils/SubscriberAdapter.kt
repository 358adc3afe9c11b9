/*
 * Open base with empty onSubscribe, onError and onNext, so subclasses override only the callbacks
 * they need.
 */
package com.galvivo.request.utils

import org.reactivestreams.Subscription

open class SubscriberAdapter<T> {
    open fun onSubscribe(s: Subscription) {
    }

    open fun onError(e: Throwable) {}
    open fun onNext(t: T) {}
}
