/*
 * Shows the watch history as a paged list built from local VideoRecord rows rather than from a
 * network request. The base list fragment drives paging: because the request type is local and the
 * url is null, parseData gets the page number and runs one database query per page. Every row
 * becomes a card of the single record type, and the card factory draws each one with
 * RecordMovieCardImpl.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.RecordMovieCardImpl;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

import app.db.model.VideoRecord;
import app.db.model.VideoRecordAdapter;

/** The watch history: the local play records, newest first, a page at a time. */
public class FragmentRecord extends BaseListFragment {
    /**
     * The only card type in this list, so the factory below can ignore the cardType it is given.
     */
    private static final int CARD_RECORD = 1;

    /**
     * Hosts this fragment inside CommonFragmentActivity with no arguments.
     */
    public static void start(Context context) {
        CommonFragmentActivity.start(context, FragmentRecord.class, null);
    }

    public static void open(Context context) {
        start(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_with_title_layout;
    }

    @Override
    public void initView() {
        ((TextView) getRootView().findViewById(R.id.tv_title)).setText("观看记录");
        getRootView().findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
    }

    /**
     * No url, because the rows come from the local database, as getRequestType says.
     */
    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public CardFactory<?, ?> getCardFactory() {
        // Builds a RecordMovieCardImpl for every card type, and the edit-mode flag makes no
        // difference.
        return new CardFactory<CardItem, AbsCardItemView>() {
            @Override
            public AbsCardItemView createCard(Context context, int cardType) {
                return new RecordMovieCardImpl(context);
            }

            @Override
            public AbsCardItemView createCardWithFlag(Context context, int cardType, boolean isEditMode) {
                return createCard(context, cardType);
            }
        };
    }

    /** For this local list the argument is the page number asked for. */
    @Override
    public List<CardItem> parseData(String page) {
        // A page of 0 or below is clamped to 1. For example, page "3" with a page size of 20 gives
        // an offset of 40 and a limit of 20, so rows 41 to 60 come back.
        int pageNumber = Math.max(1, Integer.parseInt(page));
        List<VideoRecord> records = SQLite.select()
                .from(VideoRecord.class)
                .offset((pageNumber - 1) * getPageSize())
                .limit(getPageSize())
                .orderBy(OrderBy.fromNameAlias(VideoRecordAdapter.updateTime.getNameAlias()))
                .queryList();
        List<CardItem> items = new ArrayList<>();
        // A null query result gives an empty page instead of an exception.
        if (records != null) {
            for (VideoRecord record : records) {
                items.add(new CardItem(CARD_RECORD, record));
            }
        }
        return items;
    }
}
