/*
 * Shows a vertical comment feed for the current movie, with an input bar whose edit and send views
 * start comment entry unless comments are disabled. Each non-empty response text becomes one card
 * of type 64 that carries the parsed comment and the movie. New comments arrive as sticky
 * CommentEvents on the main thread, and their content is handed to the list helper's refresh.
 * EventBus registration follows the view's lifetime: it is made in initView and on attach, and
 * dropped on detach.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.request.net.data.CommentRequest;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.ImageColorLayout;
import com.galvivo.views.RoomInputDialog;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.cards.CardFactoryProvider;
import app.events.CommentEvent;
import app.utils.TimeFormatter;

public class MovieLivePager extends PagerListLayout implements View.OnClickListener {
	private DramaBean movie;
	private PagerTag pagerTag;
	private ViewGroup headerView;
	private View editView;
	private ImageView sendView;
	private MovieHostLayout hostLayout;
	private boolean commentsDisabled;
	private TextView helloView;
	private ImageColorLayout colorfulView;
	private HashMap<String,String> requestParams;
	private boolean refreshRequested = false;
	public MovieLivePager(Context context) {
		super(context);
	}

	@Override
	public boolean isRefreshEnabled(){
		return false;
	}

	@Override
	public void initView(){
		EventBus.getDefault().register(this);
		editView = findViewById(R.id.tv_edit);
		sendView = (ImageView) findViewById(R.id.iv_send);
		colorfulView = (ImageColorLayout) findViewById(R.id.colorful_view);
		helloView = (TextView) findViewById(R.id.tv_hello);
		editView.setOnClickListener(this);
		sendView.setOnClickListener(this);
	}

	@Override
	public boolean isLoadMoreEnabled(){
		return true;
	}

	@Override
	public boolean isAutoLoad(){
		return true;
	}


	@Override
	public String getRequestUrl() {
		return "";
	}

	@Override
	public List<CardItem> parseData(String s){
		List<CardItem> list = new ArrayList<>();
		// Null or empty text yields an empty list. Any other text produces exactly one card, built
		// from whatever CommentRequest.parse reads out of it.
		if(s==null || s.isEmpty()) return list;

		CommentRequest comment = new CommentRequest();
		comment.parse(s);
		list.add(new CardItem(64, comment,movie));

		return list;
	}

	@Override
	public void onLoadFailed(int errCode, Throwable err) {
		// Load failures are swallowed here, without calling the base implementation.
		return;
	}

	@Override
	public Map<String,String> getRequestParams() {
		// One map is reused across requests. refreshCache gets the current time only on the call
		// right after refreshRequested was set, and the flag is cleared at once. Every other call
		// removes the key so an old timestamp is not sent again. Example: with the flag set, the
		// first call sends refreshCache with the current time and the next call sends no
		// refreshCache.
		if( requestParams == null){
			requestParams = new HashMap<>();
		}
		if( refreshRequested){
			requestParams.put("refreshCache", "" + System.currentTimeMillis());
		}else{
			requestParams.remove("refreshCache");
		}
		refreshRequested = false;
		return requestParams;
	}

	@Override
	public int getLayoutId() {
		return R.layout.movie_live_pager;
	}

	@Override
	public CardFactory getCardFactory() {
		return CardFactoryProvider.getInstance();
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
	}

	@Override
	public void setPagerTag(PagerTag tag) {
		this.pagerTag = tag;
	}
	@Override
	public PagerTag getLayoutTag() {
		return pagerTag;
	}

	@Override
	public View getHeaderView() {
		if (headerView == null) {
			// Inflated once; the current time shown in the header is set at inflation and is not
			// updated on later calls.
			headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.card_room_headerview, null);
			((TextView) headerView.findViewById(R.id.tv_current_time)).setText(TimeFormatter.getCurrentTime());
		}
		return headerView;
	}

	@Override
	public View getFooterView() {
		// Unlike the header, a new footer view is inflated on every call.
		return LayoutInflater.from(getContext()).inflate(R.layout.comment_footer_view,null);
	}

	@Override
	public int getPageSize() {
		return 20;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public View getLayout() {
		return this;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// EventBus rejects a second registration of the same subscriber. This check keeps the
		// first attach from registering again after initView already did, while still
		// re-registering after a detach.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}
	private boolean loadedOnce = false;
	private volatile boolean pendingRefresh = false;


	/**
	 * Because the subscription is sticky, the last CommentEvent posted before registration is
	 * delivered as soon as this subscriber registers. Removing it afterwards keeps it from being
	 * delivered again on the next registration.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void oMessageEvent(CommentEvent event) {
		listHelper.refresh(event.message.getContent(),false);
		EventBus.getDefault().removeStickyEvent(CommentEvent.class);
	}

	public void setHostLayout(MovieHostLayout hostLayout) {
		this.hostLayout = hostLayout;
	}
	@Override
	public void onClick(View view) {

		if(view.getId()==R.id.tv_edit) {
			// Both entry points show the same toast and stop here while commentsDisabled is set.
			if (commentsDisabled) {
				Toast.makeText(this.getContext(), "评论入口关闭中, 请联系管理员", Toast.LENGTH_SHORT).show();
				return;
			}
			String movieName = "";
			if(movie != null) movieName = movie.getName();
		}

		if(view.getId()==R.id.iv_send){
			if (commentsDisabled) {
				Toast.makeText(this.getContext(), "评论入口关闭中, 请联系管理员", Toast.LENGTH_SHORT).show();
				return;
			}
			String movieName = "";
			if(movie!=null) movieName = movie.getName();
			// The send view opens the input dialog and routes its result to onInputSent.
			RoomInputDialog.showInputWithPanel(getContext(), 0, (s, obj) -> onInputSent(s,obj));
		}
	}

	private static void onInputSent(int num,Object list){
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if(!loadedOnce && movie != null) {
				loadedOnce = true;
			}
			// Each time the pager becomes visible, a pending refresh runs once; the flag is
			// cleared before the refresh starts so it does not repeat.
			if(pendingRefresh){
				pendingRefresh = false;
				listHelper.onRefresh();
			}
		}
	}

}
