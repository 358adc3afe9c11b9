package app.list;

/** Receives data pushed by a dialog or request (a new comment, a rating, a clicked item). */
public interface DataListener {

    void onDataChanged(int type, Object data);

    default void onRequestError(int type, Throwable error) {
    }
}
