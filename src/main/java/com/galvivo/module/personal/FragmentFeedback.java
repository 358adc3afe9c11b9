/*
 * Collects user feedback: a single-choice set of reason chips in a flow layout, a required
 * description and an optional contact. Each chip is a FeedbackReasonItem whose view carries the
 * item as its tag, so the fragment can walk the layout's children to clear selections or find the
 * chosen reason. Submitting requires login and a passing validateForm, which also stores the
 * trimmed texts that submitFeedback sends along with the selected reason. On success the feedback
 * task is reported to TaskHelper and the activity closes.
 */
package com.galvivo.module.personal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.request.utils.RoomApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserProvider;
import com.galvivo.views.widgets.FlowLayout;
import com.galvivo.views.widgets.ToastUtils;

public class FragmentFeedback extends BaseFragment implements View.OnClickListener {

    private FeedbackViews views;
    /**
     * Set by validateForm and read by submitFeedback, so the form must be validated first.
     */
    private String content;
    private String contact;

    /**
     * Shows a toast for the first rule broken and returns false. For example, a 3-character
     * description fails, while an empty contact passes because its length rule applies only when a
     * contact is filled in.
     */
    private boolean validateForm() {
        content = views.contentInput.getText().toString().trim();
        contact = views.contactInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("问题描述不能为空");
            return false;
        }
        // Bounds are inclusive on the trimmed length: 5 to 200 characters pass.
        if (content.length() > 200 || content.length() < 5) {
            ToastUtils.show("问题描述不能大于200字符，或小于5个字符");
            return false;
        }
        if (!TextUtils.isEmpty(contact) && (contact.length() > 200 || contact.length() < 5)) {
            ToastUtils.show("联系方式不能大于200字符，或小于5个字符");
            return false;
        }
        return true;
    }

    /**
     * Children without a tag are skipped, so only reason chips are touched.
     */
    private void clearReasonSelection() {
        for (int i = 0; i < views.reasonLayout.getChildCount(); i++) {
            View view = views.reasonLayout.getChildAt(i);
            if (view.getTag() != null) {
                ((FeedbackReasonItem) view.getTag()).setSelected(false);
            }
        }
    }

    /**
     * Returns the first selected chip's reason, or null when none is selected. initViews
     * preselects one chip, and tapping a chip selects it after clearing the others, so normally a
     * reason is found.
     */
    private String getSelectedReason() {
        for (int i = 0; i < views.reasonLayout.getChildCount(); i++) {
            View view = views.reasonLayout.getChildAt(i);
            if (view.getTag() != null && ((FeedbackReasonItem) view.getTag()).selected) {
                return ((FeedbackReasonItem) view.getTag()).reason;
            }
        }
        return null;
    }

    private void submitFeedback() {
        // The reason is read at submit time, so it reflects the last chip tapped.
        RoomApiClient.getInstance().submitFeedback(getSelectedReason(), content, contact, new SubscriberAdapter<String>() {
            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtils.show("提交失败！");
                super.onError(e);
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                ToastUtils.show("提交成功，感谢您的反馈！");
                // The feedback task is reported only after a successful submission, before the
                // activity is closed.
                TaskHelper.getInstance().executeTask(TaskHelper.TaskType.FEEDBACK);
                getActivity().finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initViews() {
        views = new FeedbackViews(getRootView());
        views.backLayout.setOnClickListener(this);
        views.submitButton.setOnClickListener(this);
        // setReason resets the selection to false, so the default chip must be selected after its
        // reason is set. "其他原因" starts selected.
        FeedbackReasonItem item = new FeedbackReasonItem();
        item.setReason("其他原因");
        item.setSelected(true);
        views.reasonLayout.addView(item.itemView);
        FeedbackReasonItem item2 = new FeedbackReasonItem();
        item2.setReason("无法下载");
        views.reasonLayout.addView(item2.itemView);
        FeedbackReasonItem item3 = new FeedbackReasonItem();
        item3.setReason("资源太少");
        views.reasonLayout.addView(item3.itemView);
        FeedbackReasonItem item4 = new FeedbackReasonItem();
        item4.setReason("下载太慢");
        views.reasonLayout.addView(item4.itemView);
        FeedbackReasonItem item5 = new FeedbackReasonItem();
        item5.setReason("播放卡顿");
        views.reasonLayout.addView(item5.itemView);
        FeedbackReasonItem item6 = new FeedbackReasonItem();
        item6.setReason("无法投屏");
        views.reasonLayout.addView(item6.itemView);
        FeedbackReasonItem item7 = new FeedbackReasonItem();
        item7.setReason("分类错误");
        views.reasonLayout.addView(item7.itemView);
        FeedbackReasonItem item8 = new FeedbackReasonItem();
        item8.setReason("搜索不准");
        views.reasonLayout.addView(item8.itemView);
        FeedbackReasonItem item9 = new FeedbackReasonItem();
        item9.setReason("无法播放");
        views.reasonLayout.addView(item9.itemView);
        FeedbackReasonItem item10 = new FeedbackReasonItem();
        item10.setReason("高清太少");
        views.reasonLayout.addView(item10.itemView);
        FeedbackReasonItem item11 = new FeedbackReasonItem();
        item11.setReason("资源不新");
        views.reasonLayout.addView(item11.itemView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            getActivity().finish();
        }

        if (v.getId() == R.id.btn_submit) {
            // Login is checked before validation, so a logged-out user sees only the login prompt.
            if (!UserProvider.getInstance().isLogin()) {
                ToastUtils.show("请登录后再试！");
                return;
            }
            if (validateForm()) {
                submitFeedback();
            }
        }
    }

    /**
     * An inner, non-static class because it needs the fragment's context when inflating and calls
     * clearReasonSelection on click.
     */
    private class FeedbackReasonItem implements View.OnClickListener {

        private View itemView;
        private TextView nameText;
        public String reason;

        private boolean selected = false;

        public FeedbackReasonItem() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.feedback_item_view_holder, null);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            // The tag lets the fragment get from a child view of the layout back to its item.
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        public void setReason(String reason) {
            this.reason = reason;
            nameText.setText(reason);
            setSelected(false);
        }

        /**
         * Keeps the flag, the view's selected state and the text colour in step: white text when
         * selected, black otherwise.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            nameText.setSelected(selected);
            nameText.setTextColor(selected ? 0xffffffff : 0xff000000);
        }

        @Override
        public void onClick(View view) {
            // Clears every chip first, so only this one stays selected.
            clearReasonSelection();
            setSelected(true);
        }
    }


    /**
     * Looks up the form's views once from the inflated root by id.
     */
    static class FeedbackViews {
        LinearLayout backLayout;  // 返回按钮
        TextView titleText;       // 标题文本
        RelativeLayout topLayout; // 顶部标题布局
        FlowLayout reasonLayout;  // 原因选择布局
        EditText contentInput;    // 问题描述输入框
        EditText contactInput;    // 联系方式输入框
        Button submitButton;      // 提交按钮

        FeedbackViews(View root) {
            backLayout = (LinearLayout) root.findViewById(R.id.layout_back);
            titleText = (TextView) root.findViewById(R.id.tv_title);
            topLayout = (RelativeLayout) root.findViewById(R.id.layout_top);
            reasonLayout = (FlowLayout) root.findViewById(R.id.grid_view);
            contentInput = (EditText) root.findViewById(R.id.edit_content);
            contactInput = (EditText) root.findViewById(R.id.edit_contact);
            submitButton = (Button) root.findViewById(R.id.btn_submit);
        }
    }
}
