package app.net;

import com.galvivo.exception.BaseException;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import thread.util.BackgroundExecutor2;

/** Transformers that run a request on the io scheduler and deliver its answer on the main thread. */
public class RxSchedulers {
    private static final Scheduler MAIN = Schedulers.from(command -> BackgroundExecutor2.getInstance().post(command));

    @SuppressWarnings("rawtypes")
    public static final FlowableTransformer applySchedulers = applySchedulers();

    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(MAIN);
    }

    /** Also unwraps the envelope: its data, or a BaseException with its message when the code is not a success or there is no data. */
    public static <T> FlowableTransformer<ApiResponse<T>, T> applyDataSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).compose(RxSchedulers.<T>data()).observeOn(MAIN);
    }

    static <T> FlowableTransformer<ApiResponse<T>, T> data() {
        return upstream -> upstream.flatMap(response -> response.isSuccess() && response.getData() != null
                ? Flowable.just(response.getData())
                : Flowable.<T>error(new BaseException(response.getMessage())));
    }
}
