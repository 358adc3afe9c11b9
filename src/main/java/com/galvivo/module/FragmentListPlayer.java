/*
 * Shows a list of dramas in which one shared floating video player moves to whichever card is
 * tapped. onCardItemClick sends both inline play and open-detail actions through postItemAction.
 * That method closes any floating window and defers onItemAction onto the player view's message
 * queue. onItemAction either releases the player and opens the detail screen, or attaches it to
 * the card, loads the cover, starts playback and resets the danmu state. The player follows the
 * fragment's visibility, and it also gets first claim on the back button.
 */
package com.galvivo.module;

import app.utils.JsonParser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.player.list_video.ListFloatVideoFragment;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.DramaUtils;

import app.list.ContentListener;

import com.galvivo.player.list_video.FloatManager;

import app.util.holder.EventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.galvivo.plugin.provider.ServiceLocator;
import app.utils.AppContext;
import app.image.ImageLoader;

import danmu.DanmuConfig;

import app.events.DataState;

import app.cards.CardFactoryProvider;
import app.cards.TabHelper;

import app.util.DimenUtils;

public class FragmentListPlayer extends BaseListFragment implements ContentListener {

	/**
	 * Created in initView; methods that use it without a null check assume initView has already
	 * run.
	 */
	private ListFloatVideoFragment floatFragment;

	private FragmentManager fragmentManager;

	private FrameLayout     detailLayout;

	/**
	 * Expects the cover container to be a ViewGroup. It reuses the container's first child as the
	 * cover image, or creates one that fills the container, so repeated taps never stack images.
	 */
	private ImageView getCoverImageView(View view) {
		if (view == null) {
			return null;
		}

		ViewGroup parent = (ViewGroup)view;
		if (parent.getChildCount() > 0) {
			return (ImageView)parent.getChildAt(0);
		}
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		parent.addView(imageView,
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
		return imageView;
	}


	private void onItemAction(boolean open, DramaBean drama, AbsCardItemView view) {
		if (open) {
			floatFragment.releaseFloat();
			PlayDetailActvity.start(getActivity(), drama.getId());
		} else {
			floatFragment.attachToView(view);
			// This compares by reference: tapping the same drama object again only moves the
			// player and skips reloading the cover, restarting playback and resetting danmu.
			if (floatFragment.getExtra() == drama) {
				return;
			}
			floatFragment.setExtra(drama);
			if (floatFragment.getCoverContainer() != null) {
				ImageView coverImageView = getCoverImageView(floatFragment.getCoverContainer());
				if (coverImageView != null) {
					ImageLoader.loadWithPlaceholder(coverImageView, drama.getCoverImage().getThumbnailPath(),
							R.color.color_black);
				}
			}
			// Passes null as the URI and leaves choosing the source to the float fragment, which
			// now holds the drama as its extra.
			floatFragment.playUri(null);
			updateDanmu(drama);
		}
	}


	private void postItemAction(AbsCardItemView view, DramaBean drama, boolean open) {
		FloatManager.getInstance().dismiss();
		// Defers the action to the player view's message queue, so it runs after the floating
		// window has been dismissed.
		floatFragment.getPlayer().post(() -> onItemAction(open, drama, view));
	}

	private void updateDanmu(DramaBean drama) {

		// When no danmu provider is registered, this step is skipped.
		IDanmuManagerProvider provider = (IDanmuManagerProvider) ServiceLocator.getInstance().getProvider(IDanmuManagerProvider.class);
		if (provider != null) {
			DanmuConfig config = provider.getConfig();
			// Reads the first video, so the drama must have at least one video; the config takes
			// that video's drama id and title.
			config.dramaId = ((DramaVideosBean) drama.getVideos().get(0)).getDramaId();
			config.title = ((DramaVideosBean) drama.getVideos().get(0)).getTitle();
			// Clears the previous drama's danmu and moves the danmu view back to the start.
			provider.clear();
			if (provider.getDanmuView() != null) {
				provider.getDanmuView().seekTo(0);
			}
		}
	}


	@Override
	public void initView() {

		floatFragment = new ListFloatVideoFragment();
		fragmentManager = getChildFragmentManager();
		// The player lives as a child fragment inside this fragment's layout_float_player
		// container.
		fragmentManager.beginTransaction().replace(R.id.layout_float_player,floatFragment).commit();
		detailLayout = (FrameLayout)getActivity().findViewById(R.id.float_detail);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_list_player;
	}

	@Override
	public List<CardItem> parseData(String data) {
		List<CardItem> cardList = new ArrayList<>();
		DramaListResponse mRespose = JsonParser.getInstance().fromJson(data, DramaListResponse.class);

		if (mRespose != null && mRespose.getData() != null && mRespose.getData().getList() != null) {

			for (int i = 0; i < mRespose.getData().getList().size(); i++) {
				// Each drama becomes a card of type 30; a missing response, data block or list
				// gives an empty list.
				CardItem c = new CardItem(30, mRespose.getData().getList().get(i));
				cardList.add(c);
			}
		}
		return cardList;
	}

	@Override
	public void onLoadFailed(int errorCode, Throwable e) {
		listHelper.stateLayout.showError();
	}

	@Override
	public void onInvisible() {
		super.onInvisible();
		// Keeps playback tied to visibility: the player goes inactive here and active again in
		// onVisible.
		if (floatFragment != null) {
			int i = 1 ^ 0;
			floatFragment.setActive(false);
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
		if (floatFragment != null) {
			floatFragment.setActive(true);
		}
	}

	@Override
	public CardFactory getCardFactory() {
		return CardFactoryProvider.getInstance();
	}

	@Override
	public void onStateChanged(DataState state) {

	}

	@Override
	public Map<String, String> getHeaderParams() {
		Map<String, String> headers = new HashMap<>();
		// Lets responses be cached for as long as DramaUtils allows.
		headers.put("Cache-Control", "max-age=" + DramaUtils.getCacheMaxAge());
		return headers;
	}

	@Override
	public int getLoadMoreLastCount() {
		return 5;
	}

	@Override
	public String getRequestUrl() {
		return "api/v3/drama/list?page=1&randomEnable=true&brief=false";
	}

	@Override
	public void onEvent(EventData event) {

	}

	@Override
	public boolean onBackPressed() {
		// The float fragment decides whether the back press is consumed here.
		return floatFragment.onBackPressed();
	}


	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setPadding(0, DimenUtils.getStatusBarHeight(AppContext.getContext()), 0,
				TabHelper.getBottomBarHeight(getActivity()));
	}

	@Override
	public void onCardItemClick(int action, Object data, AbsCardItemView view) {

		// Action 1001 plays the drama inline in the card, and 1002 opens its detail screen; other
		// action codes do nothing.
		if (action == 1001) {
			postItemAction(view, (DramaBean)data, false);
		}
		if (action == 1002) {
			postItemAction(view, (DramaBean)data, true);
		}
	}
}
