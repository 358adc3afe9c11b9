/*
 * Receives a dialog's result and forwards it, together with the card and the CommonDialog captured
 * at construction, to SearchHistoryCardImpl.confirmClear, where the boolean carries whether the
 * action was confirmed.
 */
package com.galvivo.card;

import com.galvivo.views.CommonDialog;

public final class SearchHistoryToggleListener implements CommonDialog.OnActionListener {
    public final SearchHistoryCardImpl card;
    public final CommonDialog filterView;

    public SearchHistoryToggleListener(SearchHistoryCardImpl searchHistoryCardImpl, CommonDialog commonDialog) {
        this.card = searchHistoryCardImpl;
        this.filterView = commonDialog;
    }

    @Override
    public final void onResult(boolean confirmed) {
        SearchHistoryCardImpl.confirmClear(this.card, this.filterView, confirmed);
    }
}
