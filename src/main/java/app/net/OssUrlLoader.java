/*
 * Fetches a bootstrap file through HttpClient with a cache-bypassing header and no query
 * parameters, and relays the outcome to a Callback.
 */
package app.net;

import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;

/** Fetches one bootstrap (OSS) file from the network and hands its text to the callback on the main thread. */
public class OssUrlLoader {
    private static final OssUrlLoader instance = new OssUrlLoader();

    public interface Callback {
        void onSuccess(String response) throws Throwable;

        void onFailure(Throwable throwable);
    }

    public static OssUrlLoader getInstance() {
        return instance;
    }

    public void load(String url, Callback callback) {
        Map<String, String> headers = new HashMap<>();
        // FORCE_NETWORK renders as "no-cache", which asks caches to revalidate with the server
        // instead of serving a stored copy.
        headers.put("Cache-Control", CacheControl.FORCE_NETWORK.toString());
        HttpClient.getInstance().get(url, headers, new HashMap<>())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onSuccess(String response) throws Throwable {
                        // If the callback throws here, ApiCallback.onNext catches it and routes it
                        // to onFailure below, so the same Callback then hears onFailure.
                        callback.onSuccess(response);
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        callback.onFailure(e);
                        // Returning true marks the error handled, so ApiCallback does not log it
                        // as well.
                        return true;
                    }
                });
    }
}
