/*
 * Shows the configured hot search words as tags in a flow layout. bindData ignores its item and
 * reads the "config.search.words" entry from ConfigManager on every call, hiding the whole card
 * when no words list is configured. initView binds once with null so the tags appear as soon as
 * the view is built. Tapping a tag posts a SearchEvent with that word on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.HotWords;
import com.galvivo.views.widgets.FlowLayout;

import app.utils.ConfigManager;

import app.events.SearchEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索热词卡片
 */
public class SearchHotWordsCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;
    private HotWords hotWords;

    public SearchHotWordsCardImpl(Context context) {
        super(context);
    }

    public SearchHotWordsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHotWordsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_hotwords_card_impl;
    }

    @Override
    protected void initView(View root) {
        holder = new ViewHolder(root);
        bindData(null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindData(CardItem item) {
        // The null default means a missing config entry yields null, and the card is then hidden.
        hotWords = ConfigManager.getInstance().getConfig("config.search.words", HotWords.class, null);
        if (hotWords == null || hotWords.getWords() == null) {
            setVisibility(GONE);
            return;
        }
        // Words are joined with commas and split again, so a word that itself contains a comma
        // becomes several tags. For example, ["a", "b,c"] becomes "a,b,c," and then the tags a, b
        // and c; the trailing comma adds no empty tag.
        StringBuilder tagBuilder = new StringBuilder();
        List<String> words = hotWords.getWords();
        if (words != null) {
            for (int i = 0; i < words.size(); i++) {
                tagBuilder.append(words.get(i));
                tagBuilder.append(",");
            }
        }
        String tagArray[] = tagBuilder.toString().split(",");
        if (tagArray == null || tagArray.length == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Tags are cleared only after the checks pass, so a card hidden above keeps its earlier
        // tags.
        holder.flowLayout.removeAllViews();
        for (int i = 0; i < tagArray.length; ++i) {
            TagItemHolder item1 = new TagItemHolder();
            item1.setKeyword(tagArray[i]);
            holder.flowLayout.addView(item1.itemView);
        }
    }

    public class TagItemHolder implements View.OnClickListener {
        private View itemView;
        private TextView nameView;
        private String keyword;

        public TagItemHolder() {
            // No parent is passed, so the tag root's layout_ attributes are dropped and the flow
            // layout applies its default params.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_tags_card_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
            nameView.setText(keyword);
        }

        @Override
        public void onClick(View v) {
            SearchEvent event = new SearchEvent(0);
            event.keyword = this.keyword;
            EventBus.getDefault().post(event);
        }
    }

    static class ViewHolder {
        FlowLayout flowLayout;

        ViewHolder(View root) {
            flowLayout = root.findViewById(R.id.flow_view);
        }
    }
}
