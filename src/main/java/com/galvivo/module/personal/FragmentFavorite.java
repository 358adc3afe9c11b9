/*
 * Shows the signed-in user's favorites as a grid list with paging past the first page disabled,
 * and lets the user select and delete entries. parseData turns the server response into grid
 * cards, each carrying the current edit mode. The edit icon does not toggle anything directly: it
 * posts a TaskEvent of type 0 on the EventBus. onEditEvent receives that on the main thread, flips
 * editMode, updates every card and opens or closes the bottom drawer, and the drawer callbacks
 * then adjust the list's bottom margin and the edit icon. The fragment registers with the EventBus
 * in initView and unregisters in onDestroy. Deleting sends the selected favorite ids in one
 * request and reloads the first page.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cards.CardFactoryProvider;
import com.dandanaixc.android.R;
import com.google.gson.Gson;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adv.views.AdvDialog;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.FavoritesResp;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserProvider;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.drawer.DrawerView;
import com.galvivo.request.utils.AppConfig;
import app.utils.AppContext;
import app.skin.BackgroundDrawables;
import app.utils.LoginRouter;
import app.view.DrawerListener;
import app.events.TaskEvent;
import app.utils.GsonProvider;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentFavorite extends BaseListFragment implements View.OnClickListener {

    /**
     * Each callback acts only when editMode matches the drawer's new state. onEditEvent flips
     * editMode before calling open or close, so the margin and icon follow the mode that was just
     * set.
     */
    public DrawerListener selectListener = new DrawerListener() {
        @Override
        public void onDrawerClosed(View drawerView) {
            if (!editMode) {
                updateBottomMargin();
                views.editIcon.setSelected(false);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (editMode) {
                updateBottomMargin();
                views.editIcon.setSelected(true);
            }
        }
    };
    /**
     * Read by parseData, onEditEvent, updateBottomMargin and the drawer callbacks. New cards take
     * this value, so a reload during editing keeps their edit state.
     */
    private boolean editMode = false; // 是否处于编辑模式
    private Gson gson;
    private FavoriteViews views;

    /**
     * Shows the loading state first, then joins the favorite ids of the selected cards with
     * commas. For example, of three cards with the first and last selected, the key becomes
     * "id0,id2", where those stand for each card's favorite id.
     */
    private void deleteSelected() {
        views.stateLayout.showLoading();
        String getFavoriteId = "";
        for (int index = 0; index < getItems().size(); index++) {
            if (getItems().get(index).isSelected()) {
                getFavoriteId += ((DramaBean) getItems().get(index).getData()).getFavoriteId();
                if (index != getItems().size() - 1) {
                    getFavoriteId += ",";
                }
            }
        }
        // On failure the state layout switches to its error view. On success the list is reloaded
        // from page 1 so the deleted entries disappear.
        AccountApiClient.getInstance().requestByKey(getFavoriteId, new SubscriberAdapter<Object>() {
            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                views.stateLayout.showError();
            }

            @Override
            public void onNext(Object entity) {
                super.onNext(entity);
                views.stateLayout.showLoading();
                listHelper.loadPage(1, true);
            }
        });
    }

    /**
     * Users who are not logged in are sent to login instead of opening the page.
     */
    public static void start(Context context) {
        if (!UserProvider.getInstance().isLogin()) {
            LoginRouter.startLogin(context);
            return;
        }
        CommonFragmentActivity.open(context, FragmentFavorite.class);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from app configuration.
        return new GridLayoutManager(getContext(), AppConfig.getInstance().getSpanCount());
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/favorites/getFavorites";
    }

    @Override
    public void initView() {
        views = new FavoriteViews(getRootView());
        gson = GsonProvider.getGson();
        EventBus.getDefault().register(this);

        views.drawerView.setOnClickListener(this);
        views.layoutBack.setOnClickListener(this);
        views.editIcon.setOnClickListener(this);
        views.selectAllText.setOnClickListener(this);
        views.deleteText.setOnClickListener(this);

        // An interstitial ad dialog is shown each time the view is set up, passing the favorites
        // interstitial integer resource.
        AdvDialog.show(getActivity(), AppContext.getInteger(R.integer.ad_interstitial_fav));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    public List<CardItem> parseData(String response) {
        List<CardItem> datas = new ArrayList<>();
        final FavoritesResp dramaBeanBase = gson.fromJson(response, FavoritesResp.class);
        // Cards are built only for a response with code 200 and a non-null list; anything else
        // yields an empty list.
        if (dramaBeanBase != null &&
                dramaBeanBase.getCode() == 200 &&
                dramaBeanBase.getList() != null &&
                dramaBeanBase.getList() != null) {
            for (int i = 0; i < dramaBeanBase.getList().size(); i++) {
                DramaBean dramaBean = DramaUtils.toDramaBean(dramaBeanBase.getList().get(i));
                // Card type 11 is used when cateType2 is 1 or 2, and type 12 for any other value.
                datas.add(dramaBean.getCateType2() == 1 ?
                        new CardItem(11, dramaBean) :
                        dramaBean.getCateType2() == 2 ?
                                new CardItem(11, dramaBean) :
                                new CardItem(12, dramaBean)
                );
            }
            // Cards are stamped with the current editMode, so a page loaded during editing matches
            // the cards already on screen.
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setEditMode(editMode);
            }
        }

        return datas;
    }

    @Override
    public void refresh() {
        // After the base refresh, any cards held by the adapter are dropped. The guard covers a
        // helper or adapter that does not exist yet.
        super.refresh();

        if (this.listHelper != null && this.listHelper.adapter != null) {
            this.listHelper.adapter.clearItems();
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // applySkin may run before initView has built the holder, and in that case there is
        // nothing to tint.
        if (null == views) {
            return;
        }
        // SRC_IN recolours the icon's opaque pixels with the skin colour while keeping its shape.
        views.backIcon.getDrawable().setColorFilter(
                SkinManager.getInstance().getColor(
                        getContext(), R.color.skin_default_maintitle_text_color),
                PorterDuff.Mode.SRC_IN
        );
        views.editIcon.getDrawable().setColorFilter(
                SkinManager.getInstance().getColor(
                        getContext(), R.color.skin_default_subtitle_text_color),
                PorterDuff.Mode.SRC_IN
        );

        BackgroundDrawables.applyPageBackground(
                views.favoriteLayout,
                R.id.skin_default_page_bg_gradient_switch, R.color.skin_default_page_bg_color,
                R.id.skin_default_page_bg_gradient_direction,
                R.color.skin_default_page_bg_gradient_start,
                R.color.skin_default_page_bg_gradient_end
        );

        BackgroundDrawables.setFloatBackground(views.drawerView, SkinManager
                .getInstance().getColor(
                        AppContext.getContext(), R.color.skin_default_bottom_float_bg_color)
        );

        views.deleteText.setBackground(BackgroundDrawables.primaryButtonBackground());
        views.selectAllText.setBackground(BackgroundDrawables.secondaryButtonBackground());
    }

    /**
     * While editing, the list's bottom margin is the dimension value minus ten times density.
     * Outside edit mode the margin is zero.
     */
    public void updateBottomMargin() {
        RelativeLayout.LayoutParams layout =
                (RelativeLayout.LayoutParams) views.stateLayout.getLayoutParams();
        layout.bottomMargin = (editMode
                ? (int) getResources().getDimension(R.dimen.favorite_margin_bottom) - (density * 10)
                : 0);
        views.stateLayout.setLayoutParams(layout);
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }

        if (v.getId() == R.id.iv_edit) {
            // Posted rather than handled here, so onEditEvent stays the one place that changes
            // editMode.
            EventBus.getDefault().post(new TaskEvent(0));
        }

        if (v.getId() == R.id.tv_btn_all) {
            // The button's own selected state drives everything: it is flipped, copied to every
            // card, and sets the label. For example, a first tap selects all cards and the label
            // reads "全不选".
            views.selectAllText.setSelected(!views.selectAllText.isSelected());
            for (int index = 0; index < getItems().size(); index++) {
                getItems().get(index).setSelected(views.selectAllText.isSelected());//数据全选
            }
            views.selectAllText.setText(views.selectAllText.isSelected() ? "全不选" : "全选");
            notifyDataChanged();
        }

        if (v.getId() == R.id.tv_btn_delete) {
            deleteSelected();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the event bus stops delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. Only type 0 events are handled; others are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(TaskEvent event) {
        if (event.type == 0) {
            editMode = !editMode;
            // Every loaded card is switched to the new mode before the adapter is refreshed. The
            // drawer is then opened or closed with selectListener, whose callbacks finish the
            // layout changes.
            for (int index = 0; index < getItems().size(); index++) {
                getItems().get(index).setEditMode(editMode);
            }
            notifyDataChanged();
            if (editMode) {
                views.drawerView.open(selectListener);
            } else {
                views.drawerView.close(selectListener);
            }
        }
    }


    /**
     * Looks up the page's views once from the inflated root by id.
     */
    static class FavoriteViews {
        RelativeLayout favoriteLayout;  // 主布局
        LinearLayout layoutBack;        // 返回按钮
        ImageView backIcon;          // 返回图标
        RelativeLayout titleLayout;     // 标题布局
        ImageView editIcon;          // 编辑图标
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;   // 刷新布局
        StatefulLayout stateLayout;  // 状态布局
        DrawerView drawerView;   // 底部操作栏
        TextView selectAllText;         // 全选按钮
        TextView deleteText;            // 删除按钮

        FavoriteViews(View root) {
            favoriteLayout = (RelativeLayout) root.findViewById(R.id.favorite_layout);
            layoutBack = (LinearLayout) root.findViewById(R.id.layout_back);
            backIcon = (ImageView) root.findViewById(R.id.image_back);
            editIcon = (ImageView) root.findViewById(R.id.iv_edit);
            titleLayout = (RelativeLayout) root.findViewById(R.id.layout_title);
            recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
            refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.layout_refresh);
            stateLayout = (StatefulLayout) root.findViewById(R.id.layout_state);
            selectAllText = (TextView) root.findViewById(R.id.tv_btn_all);
            deleteText = (TextView) root.findViewById(R.id.tv_btn_delete);
            drawerView = (DrawerView) root.findViewById(R.id.drawer_view);
        }
    }
}
