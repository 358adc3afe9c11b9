package app.list;

import app.events.DataState;
import app.util.holder.EventData;

/** A main-tab content fragment that receives app-wide data-state changes and events. */
public interface ContentListener {

    void onStateChanged(DataState state);

    void onEvent(EventData event);
}
