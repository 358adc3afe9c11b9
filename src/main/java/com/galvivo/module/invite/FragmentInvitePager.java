/*
 * List page for one invite status. The request URL takes its status from the first element of the
 * PagerTag's string array, each returned entry becomes a CardItem, and loading more pages is
 * switched off. A load failure at index 0 or 1 shows an error view, and its retry reloads page 1
 * through the list helper.
 */
package com.galvivo.module.invite;

import android.view.View;

import app.cards.CardFactoryProvider;

import com.dandanaixc.android.R;
import com.google.gson.Gson;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.InviteListData;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;

import java.util.ArrayList;
import java.util.List;

import app.utils.GsonProvider;

public class FragmentInvitePager extends PagerListFragment {
    private Gson gson;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_pager;
    }

    @Override
    public void initView() {
        // parseData uses this field directly, so it must be set before any response is parsed.
        gson = GsonProvider.getGson();
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        PagerTag tag = getPagerTag();
        // The tag object must be a String array; for example {"5", "12"} gives status=5.
        String[] groups = (String[]) tag.obj;
        return String.format("/api/v2/invite/getList?status=%s", groups[0]);
    }

    @Override
    public List<CardItem> parseData(String content) {
        List<CardItem> result = new ArrayList<>();
        InviteListData response = gson.fromJson(content, InviteListData.class);
        // A null response or a null list yields an empty result instead of an exception.
        if (response != null && response.getList() != null && response.getList() != null) {
            for (int i = 0; i < response.getList().size(); i++) {
                result.add(new CardItem(16, response.getList().get(i)));
            }
        }
        return result;
    }

    @Override
    public void onLoadFailed(int index, Throwable e) {
        // Failures at any other index leave the state layout as it is.
        if (index == 0 || index == 1) {
            listHelper.stateLayout.showError(new InvitePagerRetryListener(this));
        }
    }

    /**
     * Static entry point for InvitePagerRetryListener, which cannot reach the private refresh
     * method.
     */
    public static void dispatchRetry(FragmentInvitePager pager, View view) {
        pager.refresh(view);
    }

    private void refresh(View v) {
        // Loading is shown first, so the error view is replaced while page 1 is fetched again.
        listHelper.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }
}
