/*
 * Click listener that passes the fragment and text view it was built with, plus the clicked view,
 * to FragmentAccountAddressAdd.onTypeClicked.
 */
package com.galvivo.module.personal;

import android.view.View;
import android.widget.TextView;

public final class TypeClickListener implements View.OnClickListener {
    public final FragmentAccountAddressAdd fragment;
    public final TextView textView;

    public TypeClickListener(FragmentAccountAddressAdd fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        FragmentAccountAddressAdd.onTypeClicked(this.fragment, this.textView, view);
    }
}
