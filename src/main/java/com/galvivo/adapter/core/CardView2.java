package com.galvivo.adapter.core;

import android.view.View;

import com.galvivo.base.IBaseListInterface;

import com.galvivo.adapter.core.EventCallback;

import java.util.List;

/**
 * Card contract used by the adapters: bindData for a full bind, bindList for partial payload
 * updates, getView for the root view the holders wrap.
 */
public interface CardView2<P> {

    void bindData(P obj);

    /**
     * Receives the non-empty payload list from RecyclerListAdapter in place of a full bind.
     */
    void bindList(List payloads);

    View getView();

    void setBaseEventImpl(EventCallback impl);


    void setBaseListImpl(IBaseListInterface impl);

    void reset();
}
