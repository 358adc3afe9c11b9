package app.list;

/** A card or page that can reload its content when its host refreshes. */
public interface Refreshable {

    void onRefresh();
}
