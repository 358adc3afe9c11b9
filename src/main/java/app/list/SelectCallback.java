package app.list;

import java.util.ArrayList;

/** Receives the result of a batch selection (the resolved episode URLs). */
public interface SelectCallback<T> {

    void onSelected(ArrayList<T> selected);
}
