package com.galvivo.adapter.core;

import android.view.View;

/** Carries an event from a card to the host of its list. */
public interface EventCallback {

    void onEvent(int action, Object data, View card);
}
