/*
 * Shows the user's past feedback as a lazily loaded, paged card list fetched from a fixed
 * endpoint. The base list fragment does the requests and paging. This class supplies the URL and
 * turns the response into cards. The host calls reloadList to load the first page again.
 */
package com.galvivo.module.personal;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.RoomListResp;
import com.galvivo.views.fragment.PagerListFragment;
import app.utils.JsonParser;
import app.cards.CardFactoryProvider;

import java.util.ArrayList;
import java.util.List;

public class FragmentFeedbackReply extends PagerListFragment {

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback_reply;
    }

    @Override
    public void initView() {
    }

    @Override
    public List<CardItem> parseData(String response) {
        List<CardItem> cardItemList = new ArrayList<>();
        RoomListResp model = JsonParser.getInstance().fromJson(response, RoomListResp.class);
        // A response that is unparseable, or whose list is null or empty, yields an empty card
        // list instead of null. Each element becomes a card of type 44.
        if ((model != null) && (model.getList() != null) && !model.getList().isEmpty()) {
            for (int i = 0; i < model.getList().size(); i++) {
                cardItemList.add(new CardItem(44, model.getList().get(i)));
            }
        }
        return cardItemList;
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public String getRequestUrl() {
        return "api/v1/feedback/getList?type=0";
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Shows the progress state, then asks the list helper to load page 1 again.
     */
    public void reloadList() {
        listHelper.stateLayout.showProgress();
        listHelper.loadPage(1, true);
    }

    @Override
    public void onCardItemClick(int position, Object model, AbsCardItemView holder) {
        super.onCardItemClick(position, model, holder);
    }
}
