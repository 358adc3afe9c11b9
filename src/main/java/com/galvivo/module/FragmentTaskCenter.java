/*
 * Builds a one-page list, with load more turned off, from the task list response. The response's
 * objects are converted into RespTask, passed to TaskHelper to update rewards, and then grouped by
 * type into a title card followed by that type's task cards. The card factory turns card type 1
 * into title cards and any other type into task cards.
 */
package com.galvivo.module;

import android.content.Context;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.TaskCenterItemCardImpl;
import com.galvivo.card.TaskCenterTitleItemCardImpl;
import com.galvivo.module.task.TaskHeaderView;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.request.net.data.ApiResponse;
import com.galvivo.request.net.data.RespTask;
import com.galvivo.request.net.data.TaskListResp;

import java.util.ArrayList;
import java.util.List;

import app.utils.JsonParser;

/** The task center: the invite header, then the tasks grouped under a title per task type. */
public class FragmentTaskCenter extends BaseListFragment {
    private static final int CARD_TITLE = 1;
    private static final int CARD_TASK = 2;

    public static void start(Context context) {
        CommonFragmentActivity.start(context, FragmentTaskCenter.class, null);
    }

    /**
     * Does exactly what start does.
     */
    public static void openTaskCenter(Context context) {
        start(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_with_title_layout;
    }

    @Override
    public void initView() {
        ((TextView) getRootView().findViewById(R.id.tv_title)).setText("任务中心");
        getRootView().findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
    }

    @Override
    public String getRequestUrl() {
        return "/api/task/list";
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public android.view.View getHeaderView() {
        return new TaskHeaderView(getContext());
    }

    @Override
    public CardFactory<?, ?> getCardFactory() {
        return new CardFactory<CardItem, AbsCardItemView>() {
            @Override
            public AbsCardItemView createCard(Context context, int cardType) {
                return cardType == CARD_TITLE ? new TaskCenterTitleItemCardImpl(context) : new TaskCenterItemCardImpl(context);
            }

            @Override
            public AbsCardItemView createCardWithFlag(Context context, int cardType, boolean isEditMode) {
                return createCard(context, cardType);
            }
        };
    }

    @Override
    public List<CardItem> parseData(String json) {
        List<CardItem> items = new ArrayList<>();
        ApiResponse response = new ApiResponse(json);
        // A failed response or unparsable data yields an empty list.
        TaskListResp resp = response.isSuccess() ? response.parseData(TaskListResp.class) : null;
        if (resp == null || resp.getObjects() == null) {
            return items;
        }
        List<RespTask> tasks = new ArrayList<>();
        for (Object object : resp.getObjects()) {
            // Each object goes through JSON and back to become a RespTask, whatever type the first
            // parse produced; objects that parse to null are dropped.
            RespTask task = JsonParser.getInstance().fromJson(JsonParser.getInstance().toJson(object), RespTask.class);
            if (task != null) {
                tasks.add(task);
            }
        }
        // TaskHelper gets the full task list before it is split into groups.
        TaskHelper.getInstance().updateRewards(tasks);
        // Group order puts the server's type list first, then any type seen only on tasks, in
        // first-seen order. For example, types [2, 1] with task types 1, 3, 1 give [2, 1, 3]. Type
        // 2 has no tasks, so it is skipped and gets no title; the list is title 1, two tasks,
        // title 3, one task.
        List<Integer> types = new ArrayList<>();
        if (resp.getTypes() != null) {
            types.addAll(resp.getTypes());
        }
        for (RespTask task : tasks) {
            if (!types.contains(task.getType())) {
                types.add(task.getType());
            }
        }
        for (Integer type : types) {
            List<CardItem> group = new ArrayList<>();
            for (RespTask task : tasks) {
                if (task.getType() == type) {
                    group.add(new CardItem(CARD_TASK, task));
                }
            }
            if (!group.isEmpty()) {
                items.add(new CardItem(CARD_TITLE, TaskHelper.getTypeName(type)));
                items.addAll(group);
            }
        }
        return items;
    }
}
