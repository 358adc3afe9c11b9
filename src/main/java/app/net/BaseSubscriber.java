package app.net;

/** An ApiCallback that may carry the tag of the object that made the request, named when an unhandled error is logged. */
public abstract class BaseSubscriber<T> extends ApiCallback<T> {
    private final Object tag;

    public BaseSubscriber() {
        this(null);
    }

    public BaseSubscriber(Object tag) {
        this.tag = tag;
    }

    @Override
    protected String describe(Throwable e) {
        return tag == null ? super.describe(e) : tag.getClass().getSimpleName() + ": " + e;
    }
}
