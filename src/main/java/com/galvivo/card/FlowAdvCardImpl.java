/*
 * Card that hosts a MaxAdsManager feed ad inside its ad root view. bindData expects an Integer ad
 * type in the CardItem: 0 loads or shows the history-page feed ad, and 1 loads or shows the
 * download-page one. Any other value or non-Integer data leaves the slot untouched. Ads are
 * requested only when the card's context resolves to an Activity.
 */
package com.galvivo.card;

import ads.MaxAdsManager;
import app.util.KeyboardUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.FlowAdvert;

import java.util.List;

public class FlowAdvCardImpl extends AbsCardItemView implements View.OnClickListener {
    public FlowAdvCardImpl(Context context) {
        super(context);
    }

    public FlowAdvCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowAdvCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AdRootHolder holder;
    private List<FlowAdvert> adverts;
    private int displayType = 1;
    /**
     * Unwraps a single ContextThemeWrapper layer. A context wrapped more deeply, or one that is
     * not an Activity, gives null.
     */
    private Activity getActivityContext(){
        if(getContext() instanceof Activity) return (Activity) getContext();
        else if(getContext() instanceof ContextThemeWrapper) {
            Context ctx = ((ContextThemeWrapper) getContext()).getBaseContext();
             if(ctx instanceof Activity) return (Activity) ctx;
        }
        return null;
    }
    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        // Without XML attributes, displayType keeps its default of 1; with attributes present, a
        // missing value reads as 0.
        if(attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.galvivo.bird.R.styleable.FlowAdvCardImpl);
        displayType = typedArray.getInt(0, 0);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.card_flow_adv;
    }

    @Override
    protected void initView(View view) {
        // The holder searches the card itself for the ad root, rather than the inflated view
        // passed in.
        holder = new AdRootHolder(FlowAdvCardImpl.this);
    }

    @Override
    public void bindData(CardItem item) {
        // The Activity is resolved on each bind, and the null check skips ad loading when the card
        // is not hosted in an Activity.
        if((item.data instanceof Integer) && getActivityContext() != null) {
            int adsType = (int)item.data;
            if (adsType == 0) {
                MaxAdsManager.getInstance().loadOrShowHistoryPageFeed(getActivityContext(), holder.root);
            }  else if(adsType == 1) {
                MaxAdsManager.getInstance().loadOrShowDownloadPageFeed(getActivityContext(), holder.root);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A click does nothing unless adverts holds at least one entry, and only the first entry's
        // link is opened.
        if (adverts == null || adverts.isEmpty()) return;
        KeyboardUtils.openUrl(getContext(), adverts.get(0).getLink());
    }

    static class AdRootHolder {
        ViewGroup root;
        AdRootHolder(View view) {
            root = (ViewGroup) view.findViewById(R.id.ll_ad_root);
        }
    }
}
