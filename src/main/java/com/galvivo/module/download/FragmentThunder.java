/*
 * Shows the download tasks for one of two tabs and lets the user delete tasks one at a time or in
 * a batch edit mode. Loading runs on a worker thread: reloadTasks starts run(), which queries
 * taskProvider by tabType into the shared tasks field and posts a message. handleMessage then asks
 * listHelper to refresh, and parseData, which reads tasks, turns each task into a card of type 21
 * or 23. Edit mode is toggled only by a TaskEvent of type 0 over EventBus, which flips every card,
 * notifies the list and opens or closes the bottom drawer. initView must run first, because it
 * binds the views, the provider and the handler that the other methods use.
 */
package com.galvivo.module.download;

import app.utils.CollectionUtils;
import app.utils.GsonProvider;
import app.utils.JsonParser;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import skin.SkinManager;

import com.dandanaixc.android.R;
import com.google.gson.Gson;
import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.BaseListHelper;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.galvivo.views.ConfirmDialog;
import com.galvivo.views.LayoutStorageInfo;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.ToastUtils;
import com.galvivo.views.widgets.drawer.DrawerView;

import com.galvivo.module.download.Navigator;

import com.galvivo.download.TaskObserver;
import com.galvivo.download.TaskObserverManager;

import app.view.DrawerListener;

import java.util.ArrayList;
import java.util.List;

import com.galvivo.plugin.provider.ServiceLocator;

import app.utils.AppContext;
import app.skin.BackgroundDrawables;
import thread.util.MessageHandler;
import app.store.PreferenceManager2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.galvivo.download.DownloadTask2;

import app.events.BtDownloadEvent;
import app.events.TaskEvent;

import app.cards.CardFactoryProvider;
import app.cards.TabHelper;

import app.util.DimenUtils;

public class FragmentThunder extends BaseListFragment implements View.OnClickListener, Runnable, MessageHandler.MessageCallback, TaskObserver {


    /**
     * Written by run() on a worker thread and read by parseData; deleteSelected also assigns it
     * directly. It stays null until the first query finishes.
     */
    private List<DownloadTask2> tasks;

    /**
     * Looked up from ServiceLocator in initView; every query, stop and delete in this fragment
     * goes through it.
     */
    private IThunderProvider taskProvider;
    private Views views;

    /**
     * Created in initView with this fragment as its callback; run() posts to it when a query
     * finishes, which leads to handleMessage.
     */
    private MessageHandler handler;

    private Gson gson;

    /**
     * Flipped only by onEditEvent; parseData copies it onto each new card so that reloads keep the
     * current mode.
     */
    private boolean editMode = false;
    /**
     * With 1, run() lists tasks whose status is not 2; with 2, it lists tasks whose status is 2.
     */
    private int tabType = 1;

    @Override
    public boolean isLoadMoreEnabled() {
        // The whole list comes from one local query, so there are no further pages to load.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_thunder;
    }

    @Override
    public List<CardItem> parseData(String page) {
        List<CardItem> items = new ArrayList<>();
        // Before the first query completes, tasks is null and an empty card list is returned.
        if (tasks == null) return items;

        for (int i = 0; i < tasks.size(); i++) {
            DramaBean bean;
            String json = tasks.get(i).getExtra();
            // A parse exception is replaced by an empty DramaBean and still yields a type 21 card;
            // only a null result from the parser gives a type 23 card.
            try {
                bean = JsonParser.getInstance().fromJson(json, DramaBean.class);
            } catch (Exception e) {
                bean = new DramaBean();
            }
            if (bean == null) {
                items.add(new CardItem(23, tasks.get(i)));
            } else {
                items.add(new CardItem(21, tasks.get(i)));
            }

            if (!CollectionUtils.isEmpty(items)) {
                // Tags the card just added with the current edit mode, so a reload while editing
                // produces cards that are already in edit mode.
                items.get(items.size() - 1).setEditMode(editMode);
            }
        }
        return items;
    }

    @Override
    public void onCardItemClick(int id, Object target, AbsCardItemView view) {
        super.onCardItemClick(id, target, view);
        // Only id 0 is handled here; it asks for confirmation before deleting that single task.
        if (id == 0) {
            DownloadTask2 task = (DownloadTask2) target;
            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitleText("删除提示");
            dialog.setMessageText("确认删除“" + task.getTitle() + "”?");
            // The lambda captures the task and the dialog so that confirmDeleteTask can act on the
            // answer and then close the dialog.
            dialog.setActionListener(r -> confirmDeleteTask(task, dialog, r));
            dialog.show();
        }

    }

    @Override
    public void applySkin() {
        super.applySkin();
        // views stays null until initView runs, so before that only the base skin is applied.
        if (views != null) {
            BackgroundDrawables.setFloatBackground(
                    views.drawerView,
                    SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_default_bottom_float_bg_color)
            );
            views.tvBtnDelete.setBackground(
                    BackgroundDrawables.primaryButtonBackground()
            );
            views.tvBtnAll.setBackground(
                    BackgroundDrawables.secondaryButtonBackground()
            );
        }
    }

    @Override
    public void initView() {
        views = new Views(getRootView());
        // Inside the main tab screen, the back button and the storage info are hidden; when this
        // fragment is opened through start2, they stay visible.
        if (getActivity() instanceof MainTabActivity) {
            views.layoutBack.setVisibility(View.GONE);
            views.layoutStorageInfo.setVisibility(View.GONE);
        }
        // Top padding clears the status bar; the bottom padding comes from TabHelper.getTopOffset
        // for the hosting activity.
        getRootView().setPadding(0, DimenUtils.getStatusBarHeight(AppContext.getContext()), 0, TabHelper.getTopOffset(getActivity()));

        // The provider and the handler must exist before refreshCounts below, because it queries
        // the provider and starts a worker that posts to the handler.
        taskProvider = (IThunderProvider) ServiceLocator.getInstance().getProvider(IThunderProvider.class);
        handler = new MessageHandler(this);
        gson = GsonProvider.getGson();
        // Lets onEditEvent and onBtDownloadEvent receive events; onDestroy undoes this
        // registration.
        EventBus.getDefault().register(this);
        views.drawerView.setOnClickListener(this);
        views.layoutBack.setOnClickListener(this);
        views.ivEdit.setOnClickListener(this);
        views.ivAdd.setOnClickListener(this);
        views.tvBtnAll.setOnClickListener(this);
        views.tvBtnDelete.setOnClickListener(this);
        views.tvSubTitle1.setOnClickListener(this);
        views.tvSubTitle2.setOnClickListener(this);
        views.tvBtnAll.setOnClickListener(this);
        // Paired with the unregister call in onDestroy. The line after it turns off RecyclerView
        // change animations, so notifyDataChanged rebinds items in place without a crossfade.
        TaskObserverManager.getInstance().register(this, listHelper);
        ((SimpleItemAnimator) views.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        handleIntentData();
        refreshCounts();
    }

    private void handleIntentData() {
        // Acts only when the host activity was started with a data URI, which is passed to
        // Navigator.handleUri as a string.
        if (getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
            String url = getActivity().getIntent().getData().toString();
            Navigator.handleUri(getActivity(), url);
        }
    }
    private void confirmDeleteTask(DownloadTask2 task, ConfirmDialog dialog, boolean r) {
        // The task is stopped before its record is deleted, and then the list is queried again; a
        // cancel skips both steps, but the dialog is still dismissed.
        if (r) {
            taskProvider.stopTask(task.getTaskId());
            List<String> list = new ArrayList<>();
            list.add(task.getTaskId());
            taskProvider.delete(list);

            reloadTasks();

        }
        dialog.dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();
        reloadTasks();
    }


    private void switchTab(int type) {
        tabType = type;
        // The active label gets R.color.color_red and the other gets R.color.color_gran; the new
        // tab is then queried.
        views.tvSubTitle1.setSelected(type == 1);
        views.tvSubTitle2.setSelected(type == 2);
        views.tvSubTitle1.setTextColor(getResources().getColor(type == 1 ? R.color.color_red : R.color.color_gran));
        views.tvSubTitle2.setTextColor(getResources().getColor(type == 2 ? R.color.color_red : R.color.color_gran));
        reloadTasks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(TaskEvent event) {
        // Only type 0 is handled. It is posted both by the edit button and by deleteSelected, and
        // EventBus delivers it to every other TaskEvent subscriber as well.
        if (event.type == 0) {
            editMode = !editMode;

            // Every existing card is switched before the adapter is notified; cards built later
            // get the mode from parseData.
            for (int i = 0; i < getItems().size(); i++) {
                getItems().get(i).setEditMode(editMode);
            }
            notifyDataChanged();

            if (editMode) {
                views.drawerView.open(drawerListener);
            }else {
                views.drawerView.close(drawerListener);
            }
        }
    }

    /**
     * Each callback checks editMode again, so a callback that arrives after the mode was toggled
     * back applies neither the margin nor the edit icon state.
     */
    public DrawerListener drawerListener = new DrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            if (editMode) {
                updateDrawerMargin();
                views.ivEdit.setSelected(true);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (!editMode) {
                updateDrawerMargin();
                views.ivEdit.setSelected(false);

            }
        }
    };

    public void updateDrawerMargin() {
        // The cast requires layoutState to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) views.layoutState.getLayoutParams();

        // The difference of two dimension resources in pixels, truncated to int. For example, 150
        // px minus 50 px gives 100; with density 3, edit mode sets 100 - 30 = 70, and otherwise
        // the margin is 0.
        int margin = (int) ((getResources().getDimension(R.dimen.favorite_margin_bottom)) - getResources().getDimension(R.dimen.storage_layout_hight));

        params.bottomMargin = editMode ? margin - density * 10 : 0;
        views.layoutState.setLayoutParams(params);
    }


    @Override
    public void handleMessage(Message msg) {
        // Every message, whatever its what value, triggers a forced refresh of the list.
        listHelper.refresh(null, true);
    }

    public void refreshCounts() {

        // The badge shows only for a positive count and is hidden at 0; the stored value is reset
        // to 0 when tab 2 is opened.
        int unReadCount = PreferenceManager2.getInstance().getInt("download_finish_unread_count", 0);
        views.tvUnreadCount.setVisibility(unReadCount > 0 ? View.VISIBLE : View.GONE);
        views.tvUnreadCount.setText("" + unReadCount);
        // This count query runs on the calling thread, unlike the list query that is started next.
        views.tvFinishCount.setText("" + taskProvider.queryDownloadCount(2));
        reloadTasks();
    }

    public void reloadTasks() {
        // Each call starts a new thread running run(), so the provider's list query stays off the
        // calling thread.
        new Thread(this).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtDownloadEvent(BtDownloadEvent event) {
        // Any BtDownloadEvent makes the current tab query its tasks again.
        reloadTasks();
    }

    @Override
    public void run() {
        // The status filter depends on the value of tabType at the moment the worker runs.
        tasks = tabType == 1 ?
                taskProvider.queryTaskByExceptStatus(2)
                : taskProvider.queryTaskByStatus(2);
        // Lets handleMessage refresh the list from the new tasks; the -1 value is never inspected.
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void onClick(View v) {
        // Each id is checked in its own if, but a view has only one id, so at most one branch
        // runs.
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }
        if (v.getId() == R.id.iv_edit) {
            // Edit mode is not toggled here; the event comes back through onEditEvent.
            EventBus.getDefault().post(new TaskEvent(0));
        }
        if (v.getId() == R.id.iv_add) {
            Navigator.startAddTask(getActivity());
        }
        if (v.getId() == R.id.tv_btn_all) {
            // Select-all is a toggle: the button's selected flag is copied to every card, and its
            // label switches between 全选 (select all) and 全不选 (select none).
            views.tvBtnAll.setSelected(!views.tvBtnAll.isSelected());
            for (int i = 0; i < getItems().size(); i++) {
                getItems().get(i).setSelected(views.tvBtnAll.isSelected());
            }
            views.tvBtnAll.setText(views.tvBtnAll.isSelected() ? "全不选" : "全选");
            notifyDataChanged();
        }
        if (v.getId() == R.id.tv_sub_title_1) {
            switchTab(1);
        }

        if (v.getId() == R.id.tv_sub_title_2) {
            switchTab(2);
            // Opening tab 2 clears the stored unread count, and refreshCounts then hides the
            // badge.
            PreferenceManager2.getInstance().putInt("download_finish_unread_count", 0);
            refreshCounts();
        }
        if (v.getId() == R.id.tv_btn_delete) {
            deleteSelected();
        }
    }

    private void deleteSelected() {

        // Collects the ids of the selected cards; each card's data must be a DownloadTask2, as
        // parseData creates it.
        List<String> taskIds = new ArrayList<>();
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).isSelected()) {
                DownloadTask2 task = (DownloadTask2) getItems().get(i).getData();
                taskIds.add(task.getTaskId());
            }
        }
        // With nothing selected, a prompt is shown and the method returns without changing the
        // list or edit mode.
        if (taskIds.isEmpty()) {
            ToastUtils.show("您还没选中要删除项!");
            return;
        }

        // The progress state covers the stop and delete calls, which run on this thread; the
        // content state is restored at the end.
        listHelper.setState(AbsStatefulLayout.State.PROGRESS);
        for (String taskId : taskIds) {
            taskProvider.stopTask(taskId);
        }
        taskProvider.delete(taskIds);
        ToastUtils.show("删除成功!");
        // same event as the edit button: toggles edit mode
        EventBus.getDefault().post(new TaskEvent(0));

        // tasks briefly holds every task from queryTask; the reload started next replaces it with
        // the current tab's filtered list.
        tasks = taskProvider.queryTask();

        reloadTasks();
        listHelper.setState(AbsStatefulLayout.State.CONTENT);
    }

    public static void start2(Context context) {
        // Opens this fragment inside BirdCommentActivitySingleTop rather than the main tab screen.
        BirdCommentActivitySingleTop.startFragment(context, FragmentThunder.class);
    }


    @Override
    public boolean isObserverEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in initView; otherwise EventBus would keep a reference to
        // the destroyed fragment and deliver events to it.
        TaskObserverManager.getInstance().unregister(this, listHelper);
        EventBus.getDefault().unregister(this);

    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        // The data is local, so no request URL is needed and getRequestUrl returns null.
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public CardFactory getCardFactory() {
        // Supplies the shared factory that builds the views for the card types produced in
        // parseData.
        return CardFactoryProvider.getInstance();
    }

    /**
     * Binds each widget from the inflated root once, in initView; each cast must match the widget
     * type in the layout, or a ClassCastException is thrown.
     */
    static class Views {
        LinearLayout layoutBack;
        TextView tvTitle;
        ImageView ivAdd;
        ImageView ivEdit;
        RelativeLayout layoutTitle;
        TextView tvSubTitle1;
        TextView tvSubTitle2;
        RelativeLayout layoutSubTitle;
        LayoutStorageInfo layoutStorageInfo;
        RecyclerView recyclerView;
        SwipeRefreshLayout layoutRefresh;
        StatefulLayout layoutState;
        TextView tvBtnAll;
        TextView tvBtnDelete;
        DrawerView drawerView;
        TextView tvUnreadCount;
        TextView tvFinishCount;

        Views(View view) {
            layoutBack = (LinearLayout) view.findViewById(R.id.layout_back);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivAdd = (ImageView) view.findViewById(R.id.iv_add);
            ivEdit=  (ImageView) view.findViewById(R.id.iv_edit);
            layoutTitle = (RelativeLayout) view.findViewById(R.id.layout_title);
            tvSubTitle1 = (TextView) view.findViewById(R.id.tv_sub_title_1);
            tvSubTitle2 = (TextView) view.findViewById(R.id.tv_sub_title_2);
            layoutSubTitle = (RelativeLayout) view.findViewById(R.id.layout_sub_title);
            layoutStorageInfo = (LayoutStorageInfo) view.findViewById(R.id.layout_storage_info);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            layoutRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
            layoutState = (StatefulLayout) view.findViewById(R.id.layout_state);
            tvBtnAll = (TextView) view.findViewById(R.id.tv_btn_all);
            tvBtnDelete = (TextView) view.findViewById(R.id.tv_btn_delete);
            drawerView = (DrawerView) view.findViewById(R.id.drawer_view);
            tvUnreadCount = (TextView) view.findViewById(R.id.tv_unread_count);
            tvFinishCount = (TextView) view.findViewById(R.id.tv_finish_count);
        }

    }

}
