/*
 * Shows one episode of a drama and reports when the user picks it. bindData takes a
 * DramaVideosBean as the item's data, builds a title from it, shows its source and colours the
 * name by selection. Two tap modes exist: for card type 55 a tap toggles selection and dispatches
 * event 1; for any other type a tap on an unselected cell selects it and dispatches an event whose
 * code is the item's position. resolveEpisode lets a CallbackToFutureAdapter future wait on a cell
 * and get its episode back.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaVideosBean;

import app.utils.AppContext;
import skin.SkinManager;

/**
 * An episode cell of an episode selector list (card 57) or of the download selector (card 55, where a tap toggles the pick
 * of an episode not yet downloaded): shows the episode and its selected state, and reports a pick.
 */
public class EpisodeSelectorCardImpl extends AbsCardItemView implements View.OnClickListener {

    private TextView nameView;
    private TextView infoView;
    private DramaVideosBean video;

    public EpisodeSelectorCardImpl(Context context) {
        super(context);
    }

    public EpisodeSelectorCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeSelectorCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Completes with the episode of this cell when it shows the item at the given list position. */
    public static Object resolveEpisode(EpisodeSelectorCardImpl card, int position, CallbackToFutureAdapter.Completer completer) {
        CardItem item = card.getItemData();
        if (item != null && item.position == position) {
            completer.set(item.data);
        } else {
            completer.setCancelled();
        }
        return "episode#" + position;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_episode_selector;
    }

    @Override
    protected void initView(View root) {
        nameView = findViewById(R.id.tv_name);
        infoView = findViewById(R.id.tv_info);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        mCardItemData = item;
        video = (DramaVideosBean) item.data;
        // Title fallback order: the old title, then the title, then "第N集" built from the episode
        // number. Episode 3 with both titles empty gives "第3集".
        String title = video.getTitleOld();
        if (TextUtils.isEmpty(title)) {
            title = video.getTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = "第" + video.getEpisode() + "集";
        }
        nameView.setText(title);
        infoView.setText(video.getSourceCn());
        // The source line is hidden when the source is empty, so the name is left alone in the
        // cell.
        infoView.setVisibility(TextUtils.isEmpty(video.getSourceCn()) ? GONE : VISIBLE);
        updateSelected(item.isSelected());
    }

    private void updateSelected(boolean selected) {
        setSelected(selected);
        // Selected cells use the skin's focus colour, read on each call so it follows the current
        // skin. Unselected cells use a fixed grey.
        int color = selected
                ? SkinManager.getInstance().getColor(AppContext.getApplication(), R.color.skin_default_focous_text_color)
                : getResources().getColor(R.color.color_ff666666);
        nameView.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        CardItem item = getItemData();
        if (item != null && item.cardType == 55) {
            // When the item is not clickable, a tap can only clear the selection, never set it;
            // event 1 is still dispatched either way.
            item.setSelected(item.clickable && !item.isSelected());
            updateSelected(item.isSelected());
            dispatchEvent(1, video);
            return;
        }
        // Tapping an already selected cell does nothing, so in this mode a second tap never
        // deselects.
        if (item == null || item.isSelected()) {
            return;
        }
        item.setSelected(true);
        updateSelected(true);
        // The item's list position is passed as the event code, so listeners tell cells apart by
        // that number.
        dispatchEvent(item.position, video);
    }
}
