/*
 * Collects a feedback report and sends it to the server. The report has one category chosen from a
 * row of option chips, a required description and an optional contact. The submit button runs a
 * login check, then checkInput, then submitFeedback. checkInput writes the trimmed text into the
 * content and contact fields, and submitFeedback reads them from there. The request hides the form
 * behind a progress state. On success the form clears, a local counter goes up, and a
 * FeedbackSuccessEvent is posted on the default EventBus for any registered listener. Reskinning
 * only repaints the submit button's background.
 */
package com.galvivo.module.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.request.utils.EventTracker;
import com.galvivo.request.utils.RoomApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserProvider;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.FlowLayout;
import com.galvivo.views.widgets.ToastUtils;
import app.skin.BackgroundDrawables;
import app.store.PreferenceManager2;
import app.events.FeedbackSuccessEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FragmentFeedbackEdit extends PagerFragment implements View.OnClickListener{

    /**
     * Created in initViews. Most methods dereference it without a null check, so they need
     * initViews to have run first.
     */
    private FeedbackEditViewHolder views;
    /**
     * Trimmed input values kept between checkInput and submitFeedback. They stay null or stale
     * until checkInput runs.
     */
    private String content;
    private String contact;

    /**
     * Validates the trimmed description and contact, shows a toast for the first rule that fails,
     * and returns false on that failure. The description must be 5 to 200 characters, so "abc"
     * with length 3 is rejected. Because the text is trimmed first, input made only of spaces
     * counts as empty.
     */
    private boolean checkInput() {

        content = views.contentInput.getText().toString().trim();
        contact = views.contactInput.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("问题描述不能为空");
            return false;
        } else if ((content.length() > 200) || (content.length() < 5)) {
            ToastUtils.show("问题描述不能大于200字符，或小于5个字符");
            return false;
        } else if (!TextUtils.isEmpty(contact)) {
            if ((contact.length() > 200) || (contact.length() < 5)) {
                ToastUtils.show("联系方式不能大于200字符，或小于5个字符");
                return false;
            }
        }
        return true;
    }

    /**
     * Deselects every chip whose view carries a FeedbackOptionItem tag, so that one chip can then
     * be selected alone.
     */
    private void clearOptionSelection() {
        for (int i = 0; i < views.gridView.getChildCount(); i++) {
            View itemView = views.gridView.getChildAt(i);
            // Child views without a tag are skipped, so the cast is only applied to views that set
            // their tag to their option item.
            if (itemView.getTag() != null) {
                ((FeedbackOptionItem) itemView.getTag()).setSelected(false);
            }
        }
    }

    /**
     * Returns the text of the first selected chip in child order, or null when none is selected.
     * That null is then sent as the tag.
     */
    private String getSelectedTag() {
        for (int i = 0; i < views.gridView.getChildCount(); i++) {
            View itemView = views.gridView.getChildAt(i);
            if (itemView.getTag() != null && ((FeedbackOptionItem) itemView.getTag()).selected) {
                return ((FeedbackOptionItem) itemView.getTag()).text;
            }
        }
        return null;
    }

    private void submitFeedback() {

        // Locally stored count of submitted feedback, capped at 20
        int feedbackCount = PreferenceManager2.getInstance().getInt("feedback_count", 0);
        // The check is strictly greater than. A stored count of 20 still submits, and the counter
        // has to reach 21 before this return blocks further sends.
        if (feedbackCount > 20) {
            ToastUtils.getInstance().showMessage("您反馈的意见数量过多！");
            return;
        }

        // While the progress state is showing, a request is already in flight, so repeated taps do
        // not send duplicate submissions.
        if (views.stateLayout.getState() == AbsStatefulLayout.State.PROGRESS) {
            return;
        }

        // These parameters go only to the event tracker. The server request below receives just
        // the tag, content and contact.
        Map<String, Object> params = new HashMap<>();
        params.put("tag", getSelectedTag());
        params.put("content", content);
        params.put("contact", contact);

        // Movie details are added only when the hosting activity's intent carries extras. A
        // missing movieId reads as 0.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            params.put("movieId", bundle.getInt("movieId"));
            params.put("movieName", bundle.getString("movieName"));
            // The source is always the literal "Android" here; the "source" value in the extras is
            // not read.
            params.put("source", "Android");
        }

        EventTracker.INSTANCE.trackFeedback(params);
        // The progress state is entered before the request starts. The guard above relies on it,
        // and onError and onNext both leave it again.
        views.stateLayout.showProgress();
        RoomApiClient.getInstance().submitFeedback(getSelectedTag(), content, contact, new SubscriberAdapter<String>() {
            @Override
            public void onError(@NonNull Throwable t) {
                views.stateLayout.showContent();
                ToastUtils.show("提交失败！");
                super.onError(t);
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                // The counter is read again from preferences at the moment of success rather than
                // reusing the value read before the request.
                PreferenceManager2.getInstance().putInt("feedback_count", PreferenceManager2.getInstance().getInt("feedback_count", 0) + 1);
                views.stateLayout.showContent();
                ToastUtils.show("提交成功，感谢您的反馈！");
                views.contentInput.setText("");
                views.contactInput.setText("");
                TaskHelper.getInstance().executeTask(TaskHelper.TaskType.FEEDBACK);
                // Posted after the form is cleared. FragmentFeedbackHost subscribes to this event
                // to move its pager and reload the reply list.
                EventBus.getDefault().post(new FeedbackSuccessEvent());
            }
        });
    }

    /**
     * The null check covers a skin change that arrives before initViews has created the view
     * holder.
     */
    private void refreshBackground() {
        if (views != null) {
            views.submitButton.setBackground(BackgroundDrawables.primaryButtonBackground());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void initViews() {
        views = new FeedbackEditViewHolder(getRootView());
        views.submitButton.setOnClickListener(this);

        // The first chip starts selected, so getSelectedTag returns a value even if the user never
        // taps a chip. setSelected(true) must come after setItemText, because setItemText resets
        // the selection to false.
        FeedbackOptionItem optionView = new FeedbackOptionItem();
        optionView.setItemText("其他原因");
        optionView.setSelected(true);
        views.gridView.addView(optionView.itemView);

        optionView = new FeedbackOptionItem();
        optionView.setItemText("无法下载");
        views.gridView.addView(optionView.itemView);

        optionView = new FeedbackOptionItem();
        optionView.setItemText("资源太少");
        views.gridView.addView(optionView.itemView);

        optionView = new FeedbackOptionItem();
        optionView.setItemText("下载太慢");
        views.gridView.addView(optionView.itemView);

        optionView = new FeedbackOptionItem();
        optionView.setItemText("播放卡顿");
        views.gridView.addView(optionView.itemView);

        optionView = new FeedbackOptionItem();
        optionView.setItemText("无法投屏");
        views.gridView.addView(optionView.itemView);

        optionView = new FeedbackOptionItem();
        optionView.setItemText("分类错误");
        views.gridView.addView(optionView.itemView);

        optionView = new FeedbackOptionItem();
        optionView.setItemText("搜索不准");
        views.gridView.addView(optionView.itemView);

        optionView = new FeedbackOptionItem();
        optionView.setItemText("无法播放");
        views.gridView.addView(optionView.itemView);

        optionView = new FeedbackOptionItem();
        optionView.setItemText("高清太少");
        views.gridView.addView(optionView.itemView);

        optionView = new FeedbackOptionItem();
        optionView.setItemText("资源不新");
        views.gridView.addView(optionView.itemView);

        optionView = new FeedbackOptionItem();
        optionView.setItemText("更新太慢");
        views.gridView.addView(optionView.itemView);

        refreshBackground();
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        refreshBackground();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            if (!UserProvider.getInstance().isLogin()) {
                ToastUtils.show("请登录后再试！");
                return;
            }

            if (checkInput()) {
                submitFeedback();
            }
        }
    }

    /**
     * Wraps one chip view. The view's tag points back to this object, which lets the outer scans
     * find the option state from the child views.
     */
    private class FeedbackOptionItem implements View.OnClickListener {

        public String text;
        private boolean selected = false;
        private View itemView;
        private TextView nameView;

        public FeedbackOptionItem() {
            // The view is inflated with no parent and added to the FlowLayout afterwards by
            // initViews.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.feedback_item_view_holder, null);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            // This tag is how clearOptionSelection and getSelectedTag reach the selection state
            // from a child view.
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        public void setItemText(String name) {
            text = name;
            nameView.setText(name);
            setSelected(false);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            nameView.setSelected(selected);
            // Opaque white text for a selected chip and opaque gray otherwise. The selected flag
            // on nameView also drives any state-based background.
            nameView.setTextColor(selected ? 0xffffffff : 0xff555555);
        }

        @Override
        public void onClick(View view) {
            // Clearing all chips before selecting this one keeps at most one chip selected, so the
            // choice behaves like a radio group.
            clearOptionSelection();
            setSelected(true);
        }
    }

    /**
     * Looks up the form's views once from the root view. Every lookup assumes the id exists in the
     * feedback layout.
     */
    static class FeedbackEditViewHolder {

        FlowLayout gridView;
        EditText contentInput;
        EditText contactInput;
        Button submitButton;
        StatefulLayout stateLayout;

        FeedbackEditViewHolder(View parent) {
            gridView = (FlowLayout) parent.findViewById(R.id.grid_view);
            contentInput = (EditText) parent.findViewById(R.id.edit_content);
            contactInput = (EditText) parent.findViewById(R.id.edit_contact);
            submitButton = (Button) parent.findViewById(R.id.btn_submit);
            stateLayout = (StatefulLayout) parent.findViewById(R.id.layout_state);
        }
    }
}
