/*
 * Turns an episode's source and path into a playable URL through ApiClient's videoUsableUrl
 * request. Both entry points build the same two-key parameter map with params and decode the
 * answer with toResult, which keeps only successful answers that carry a non-empty play URL.
 * resolve is asynchronous: RxSchedulers sets its threads, and the callback first receives the
 * subscription so the caller can cancel, then hears onResolved or onFailed. run instead blocks on
 * each request in turn on a BackgroundExecutor thread and hands over the whole list at the end.
 */
package app.parse;

import android.text.TextUtils;

import com.base.model.proto.ApiResultProto;
import com.base.model.proto.PlayUrlProto;
import com.galvivo.request.net.data.DramaVideosBean;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import net.dorvevan.ApiClient;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.list.SelectCallback;
import app.net.ApiCallback;
import app.net.ApiCodeUtil;
import app.net.RxSchedulers;
import thread.util.BackgroundExecutor;

/** Resolves an episode's real play URL through the videoUsableUrl API. */
public class VideoUrlResolver {

    /**
     * A null source or path becomes an empty string, so the request always carries both keys; for
     * example, params(null, "x") gives source="" and path="x".
     */
    private static HashMap<String, String> params(String source, String path) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", source == null ? "" : source);
        map.put("path", path == null ? "" : path);
        return map;
    }

    /** The play URL in an API answer, or null when the answer is an error or has no URL. */
    private static ParseVideoBean toResult(ApiResultProto.ApiResult result) throws InvalidProtocolBufferException {
        // A null answer or a failing code returns null; the code is narrowed to int before
        // ApiCodeUtil checks it.
        if (result == null || !ApiCodeUtil.isSuccess((int) result.getCode())) {
            return null;
        }
        ParseVideoBean bean = toBean(result.getData());
        // An answer that decodes but has an empty play URL counts as a failure, so neither caller
        // ever passes on a bean without a URL.
        return TextUtils.isEmpty(bean.getPlayUrl()) ? null : bean;
    }

    private static ParseVideoBean toBean(ByteString data) throws InvalidProtocolBufferException {
        // Throws InvalidProtocolBufferException when data is not a valid PlayUrl message; run
        // catches it for each item, and in resolve it leaves onSuccess.
        PlayUrlProto.PlayUrl p = PlayUrlProto.PlayUrl.parseFrom(data);
        ParseVideoBean bean = new ParseVideoBean();
        bean.setPlayUrl(p.getPlayUrl());
        bean.setMsg(p.getMsg());
        bean.setFitMode(p.getFitMode());
        bean.setMirrorMode(p.getMirrorMode());
        bean.setTimeout(p.getTimeout());
        bean.setDirect(p.getDirect());
        bean.setPlayCore(p.getAndroidPlayCore());
        // The headers are copied into a new HashMap, so the bean holds its own mutable map rather
        // than the proto's.
        bean.headers = new HashMap<>(p.getHeadersMap());
        return bean;
    }

    public static void resolve(String source, String path, final VideoResolveCallback callback) {
        ApiClient.getInstance().requestVideoUsableUrl(params(source, path))
                .compose(RxSchedulers.<ApiResultProto.ApiResult>applySchedulers())
                .subscribe(new ApiCallback<ApiResultProto.ApiResult>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // Passing the subscription on lets the caller cancel the request before it
                        // answers.
                        callback.onSubscribe(s);
                    }

                    @Override
                    public void onSuccess(ApiResultProto.ApiResult result) throws Throwable {
                        ParseVideoBean bean = toResult(result);
                        if (bean == null) {
                            callback.onFailed();
                        } else {
                            callback.onResolved(bean);
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        // Network and API errors reach the caller only as onFailed, with no detail
                        // about the cause.
                        callback.onFailed();
                        return true;
                    }
                });
    }

    /**
     * Resolves the episodes one after another in the background and calls back there with the play URLs found, in
     * the episodes' order, each carrying its episode; the ones that fail are left out.
     */
    public static void run(final List<DramaVideosBean> items, final SelectCallback<ParseVideoBean> callback) {
        // blockingFirst waits for each request in turn on the executor thread, so N episodes are
        // resolved one after another, not in parallel, and the callback also runs on this thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ParseVideoBean> results = new ArrayList<>();
                for (DramaVideosBean item : items) {
                    try {
                        ParseVideoBean bean = toResult(ApiClient.getInstance()
                                .requestVideoUsableUrl(params(item.getSource(), item.getPath())).blockingFirst());
                        if (bean != null) {
                            // The source episode is attached because failed items are dropped, so
                            // list positions no longer match the input.
                            bean.videosBean = item;
                            results.add(bean);
                        }
                    } catch (Exception e) {
                        // A failing item is logged and skipped, and the loop goes on to the next
                        // one, so one bad episode does not lose the others.
                        e.printStackTrace();
                    }
                }
                // This is called even when every item failed, and then it gets an empty list.
                callback.onSelected(results);
            }
        });
    }
}
