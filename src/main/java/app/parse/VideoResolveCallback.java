package app.parse;

import org.reactivestreams.Subscription;

/** Receives the real play URL of an episode from VideoUrlResolver. */
public interface VideoResolveCallback {
    void onResolved(ParseVideoBean result);

    void onFailed();

    /** The running request, so the caller can cancel it. */
    void onSubscribe(Subscription subscription);
}
