/*
 * Maps RecyclerListAdapter.ELoadState onto the footer row: GONE hides the whole row, only LOADING
 * shows the spinner, and the text reads loading, no more, failed or ready.
 */
package com.galvivo.adapter.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.RecyclerListAdapter;

/** Holds the footer of a card list and shows the state of loading the next page. */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    private final ProgressBar progressBar;
    private final TextView stateText;

    public FooterViewHolder(@NonNull View itemView) {
        super(itemView);
        // Either view may be absent from the footer layout; setLoadState checks each before using
        // it.
        progressBar = itemView.findViewById(R.id.footer_progress);
        stateText = itemView.findViewById(R.id.footer_text);
    }

    public void setLoadState(RecyclerListAdapter.ELoadState state) {
        // The row visibility is set first, so GONE takes effect even when the text view is
        // missing.
        itemView.setVisibility(state == RecyclerListAdapter.ELoadState.GONE ? View.GONE : View.VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(state == RecyclerListAdapter.ELoadState.LOADING ? View.VISIBLE : View.GONE);
        }
        if (stateText == null) {
            return;
        }
        switch (state) {
            case LOADING:
                stateText.setText(R.string.list_footer_loading);
                break;
            case EMPTY:
                stateText.setText(R.string.list_footer_no_more);
                break;
            case FAILED:
                stateText.setText(R.string.list_footer_failed);
                break;
            // Covers every state not listed above, including GONE, whose text is set although the
            // row is hidden.
            default:
                stateText.setText(R.string.list_footer_ready);
                break;
        }
    }
}
