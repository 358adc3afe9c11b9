/*
 * Shows a horizontal row of recommended dramas, fetched once when the view is built. initView
 * hides the card, sizes its scroller and, if the current UserInfo has non-empty vod ids, requests
 * one page of popular dramas for them. A successful response makes the card visible and fills the
 * row with one SearchRecommendItemCardImpl per drama. bindData does nothing, so the content comes
 * only from that request and stays when the card is rebound.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.ApiCallback;
import app.net.ApiCodeUtil;
import app.net.RxSchedulers;

import com.base.model.proto.ApiResultProto;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.UserInfo;
import com.galvivo.request.utils.AppConfig;

import app.parse.DramaParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.reactivestreams.Subscription;

import net.dorvevan.ApiClient;

import app.utils.DisplayUtils;

public class SearchRecommendCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder holder;

    public SearchRecommendCardImpl(Context context) {
        super(context);
    }

    public SearchRecommendCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecommendCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_recommend_card_impl;
    }

    @Override
    protected void initView(View root) {
        holder = new ViewHolder(root);
        holder.moreView.setOnClickListener(this);
        // The card stays hidden unless a successful response arrives. It remains hidden with no
        // user, no vod ids, a failed call or an error code.
        setVisibility(GONE);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) holder.scroller.getLayoutParams();
        rlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The scroller fills the width and is 140 * dp tall when AppConfig.isStyleEnabled() is
        // true, 230 * dp otherwise.
        rlp.height = AppConfig.isStyleEnabled() ? 140 * dp : 230 * dp;
        holder.scroller.setLayoutParams(rlp);

        UserInfo user = UserInfo.getInstance();
        if (user == null) return;
        String vodIds = user.getVodIds();
        if (TextUtils.isEmpty(vodIds)) return;

        // The request asks for page 1 with a page size of 6, filtered by the user's vodIds string
        // as stored.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pagesize", "6");
        params.put("vodIds", vodIds);
        ApiClient.getInstance().requestPopularDramas(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiCallback<ApiResultProto.ApiResult>() {
                               @Override
                               public boolean onFailure(Throwable e) {
                                   super.onFailure(e);
                                   return true;
                               }

                               @Override
                               public void onSuccess(ApiResultProto.ApiResult r) throws Throwable {
                                   // Any non-success code returns before the card is made visible,
                                   // leaving the hidden state set in initView.
                                   if (!ApiCodeUtil.isSuccess((int) r.getCode())) return;
                                   ArrayList<DramaBean> list = DramaParser.parseDramaList(r.getData());
                                   setVisibility(VISIBLE);
                                   // The row is cleared before filling, so a repeated success does
                                   // not append a second set.
                                   holder.contentLayout.removeAllViews();

                                   for (DramaBean d : list) {
                                       // Each item gets a fixed fraction of the screen width. On a
                                       // 1080 px screen that is 1080 / 2.4 = 450 px in style mode,
                                       // otherwise 1080 / 2.8 ≈ 385.7, truncated to 385 px. So 2.4
                                       // or 2.8 items span one screen width.
                                       LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (DisplayUtils.getScreenWidth() / (AppConfig.isStyleEnabled() ? 2.4f : 2.8)), LinearLayout.LayoutParams.WRAP_CONTENT);
                                       SearchRecommendItemCardImpl movie = new SearchRecommendItemCardImpl(getContext());
                                       movie.bindData(new CardItem(20, d));
                                       holder.contentLayout.addView(movie, params);
                                   }
                               }

                               @Override
                               public void onSubscribe(Subscription subscription) {
                                   super.onSubscribe(subscription);
                               }
                           }
                );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void bindData(CardItem item) {

    }

    static class ViewHolder {
        TextView titleView;
        TextView moreView;
        LinearLayout contentLayout;
        HorizontalScrollView scroller;

        ViewHolder(View root) {
            titleView = root.findViewById(R.id.tv_title);
            moreView = root.findViewById(R.id.tv_more);
            contentLayout = root.findViewById(R.id.layout_content);
            scroller = root.findViewById(R.id.layout_scroller);
        }
    }
}
