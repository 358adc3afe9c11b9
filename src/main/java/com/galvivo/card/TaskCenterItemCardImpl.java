/*
 * Renders one task-center row from a RespTask: name, a "+N金币" reward, the description and an icon,
 * then shows either an action label or a finished marker. bindData keeps the task in a field. The
 * click handler on the status label reads that field to pass the task key to
 * TaskHelper.activateTask, so a click relies on an earlier bindData with non-null data.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.request.net.data.RespTask;
import app.image.ImageLoader;

public class TaskCenterItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    private TaskCenterItemHolder holder;
    private RespTask task;

    public TaskCenterItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_center_item_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new TaskCenterItemHolder(view);
        holder.status.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem apiData) {
        if (apiData.getData() != null) {
            task = (RespTask) apiData.data;
            // Status 1 is the only value treated as done. It marks the reward text and finish icon
            // as selected and hides the action label.
            boolean isTaskTodaDone = task.getStatus() == 1;
            holder.name.setText(task.getName());
            // The reward is concatenated into the label, so a reward of 20 shows "+20金币".
            holder.reward.setText("+" + task.getReward() + "金币");
            holder.reward.setSelected(isTaskTodaDone);
            holder.info.setText(task.getDes());
            holder.finishIcon.setSelected(isTaskTodaDone);
            ImageLoader.loadWithPlaceholder(holder.icon, task.getIcon(), R.mipmap.icon_task);
            // The subtitle is looked up per task key. For an unfinished task with an empty
            // subtitle, the finish icon is shown instead of the label, so status 0 with no
            // subtitle looks like a finished row.
            String status = TaskHelper.getInstance().getSubtitle(task.getTkey());
            if (isTaskTodaDone) {
                holder.status.setVisibility(View.GONE);
                holder.finishIcon.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(status)) {
                    holder.status.setText(status);
                }
                holder.status.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
                holder.finishIcon.setVisibility(TextUtils.isEmpty(status) ? View.VISIBLE : View.GONE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Uses the task stored by the most recent bindData, not anything read from the clicked
        // view.
        TaskHelper.getInstance().activateTask(getContext(), task.getTkey());
    }

    static class TaskCenterItemHolder {
        ImageView icon;
        ImageView finishIcon;
        TextView status;
        TextView name;
        TextView reward;
        TextView info;

        TaskCenterItemHolder(View view) {
            icon = view.findViewById(R.id.iv_icon);
            finishIcon = view.findViewById(R.id.iv_finish);
            info = view.findViewById(R.id.tv_info);
            reward = view.findViewById(R.id.tv_reward);
            status = view.findViewById(R.id.tv_status);
            name = view.findViewById(R.id.tv_name);
        }
    }


}
