package com.galvivo.views.widgets.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galvivo.views.widgets.dialog.base.BindViewHolder;

import app.dialog.callback.DialogBinder;
import app.dialog.callback.DialogClickListener;

/** A DialogFragment built from a layout: a binder fills its views and a click listener hears the clicks on the chosen ids. */
public class TDialog extends DialogFragment {

    private int layoutRes;
    private DialogBinder binder;
    private DialogClickListener clickListener;
    private int[] clickIds = new int[0];
    private BindViewHolder holder;

    public TDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public TDialog setDialogBinder(DialogBinder binder) {
        this.binder = binder;
        return this;
    }

    public TDialog setOnViewClickListener(DialogClickListener listener, int... ids) {
        this.clickListener = listener;
        this.clickIds = ids;
        return this;
    }

    public BindViewHolder getViewHolder() {
        return holder;
    }

    public TDialog show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return layoutRes == 0 ? null : inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        holder = new BindViewHolder(view, this);
        if (binder != null) {
            binder.bind(holder);
        }
        if (clickListener != null) {
            for (int id : clickIds) {
                View child = view.findViewById(id);
                if (child != null) {
                    child.setOnClickListener(v -> clickListener.onClick(holder, v, this));
                }
            }
        }
    }
}
