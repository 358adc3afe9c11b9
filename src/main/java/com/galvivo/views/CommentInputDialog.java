/*
 * Bottom input dialog for posting a comment (mode 0), a danmu (mode 1) or a reply (mode 2). The
 * static show methods check login and the CommentSettings switch, build the dialog, and set
 * target, drama, mode, listener and text before show. Tapping send runs validateComment, which
 * throttles and checks the text. It then either submits through MovieApi and reports to the
 * DataListener, or hands a danmu with the chosen color to the IDanmuManagerProvider. In danmu
 * mode, show and dismiss post InputDanmuEvent with false and true around the dialog's visibility.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.request.net.data.CommentRequest;
import com.galvivo.request.net.data.CommentSettings;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.MovieApi;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.user.UserProvider;

import app.utils.AppContext;
import app.list.DataListener;
import app.utils.LoginRouter;
import app.store.PreferenceManager2;
import app.utils.ConfigManager;
import app.events.InputDanmuEvent;
import app.utils.TintUtils;
import com.galvivo.plugin.provider.ServiceLocator;
import app.util.KeyboardUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论输入对话框
 * 支持评论、弹幕和回复三种模式
 */
public class CommentInputDialog extends Dialog implements View.OnClickListener {

    // 评论输入对话框UI容器
    static class CommentInputViews {
        // 输入框
        EditText input;
        // 发送文本
        TextView sendText;
        // 发送按钮
        FrameLayout sendButton;
        // 颜色选择布局
        LinearLayout colorsLayout;
        // 输入布局
        LinearLayout inputLayout;
        // 根布局
        RelativeLayout rootLayout;

        // 构造函数
        CommentInputViews(View root) {
            // Looks up each view once from the inflated comment_input_dialog layout; the casts
            // fail if these ids point at other view types.
            this.input = (EditText) root.findViewById(R.id.edit_content);
            this.sendText = (TextView) root.findViewById(R.id.tv_btn_send);
            this.sendButton = (FrameLayout) root.findViewById(R.id.fl_btn_send);
            this.colorsLayout = (LinearLayout) root.findViewById(R.id.ll_colors);
            this.inputLayout = (LinearLayout) root.findViewById(R.id.comment_input_layout);
            this.rootLayout = (RelativeLayout) root.findViewById(R.id.layout_root);
        }
    }

    // 对话框UI控件引用
    private CommentInputViews views;
    // 评论内容
    private String content;
    // 数据监听器
    private DataListener listener;
    // 当前选中的颜色视图
    private View selectedColorView;
    // 预设文本内容
    private String presetText = "";
    // 最后发送时间的存储键
    private String lastSendTimeKey = "send_last_time";
    // 最小发送间隔时间（秒）
    private int intervalSeconds;
    // 评论目标对象（用于回复）
    private CommentRequest target;
    // 评论模式（评论/弹幕/回复）
    private int mode;
    // 当前剧集信息
    private DramaVideosBean drama;
    // 电影名称
    private String movieName;

    // 对话框根视图
    private View rootView;

    public CommentInputDialog(@NonNull Context context) {
        this(context, R.style.BottomInputStyle);
    }

    public CommentInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // setupViews runs inside the constructor, so views exist before any setter or show call;
        // setPresetText and setMode rely on this.
        setupViews();
    }

    // 颜色项点击时调用，选中对应颜色
    public static void selectColor(CommentInputDialog dialog, View view) {
        // Static bridge to the private markSelected.
        dialog.markSelected(view);
    }

    // 延迟调用，聚焦输入框并显示键盘
    public static void focusInput(CommentInputDialog dialog) {
        // Static bridge to the private focusAndShowKeyboard; ShowKeyboardRunnable calls it after
        // the 200 ms delay set in setupViews.
        dialog.focusAndShowKeyboard();
    }

    // 检查用户是否可以发表评论
    private static boolean canComment(int mode) {
        // Comments and replies share one settings switch, danmu has its own, and any other mode
        // value is allowed.
        switch (mode) {
            case 1: // 弹幕模式
                return CommentSettings.getInstance().isDanmuEnabled();

            case 0: // 评论模式
            case 2: // 回复模式
                return CommentSettings.getInstance().isCommentEnabled();

            default:
                return true;
        }
    }

    // 创建选中/未选中状态的颜色背景Drawable
    private Drawable createColorBackground() {
        // Stroke width and corner radius here are raw pixels, not dp.
        final GradientDrawable focused = new GradientDrawable();//选中
        focused.setStroke(4, skin.SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_focous_text_color));
        focused.setCornerRadius(4f);

        // default state
        final GradientDrawable unfocused = new GradientDrawable();//未选中
        unfocused.setColor(AppContext.getColor(R.color.transparent));
        unfocused.setCornerRadius(4f);
        unfocused.setStroke(4, AppContext.getColor(R.color.color_f8f8f8));

        // Create the StateListDrawable and set the states.
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The selected state is added first because StateListDrawable uses the first matching
        // entry; the second entry covers the not-selected case.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, focused);
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, unfocused);
        return stateListDrawable;
    }

    // 从服务端加载弹幕颜色配置并动态创建颜色选择视图
    private void loadDanmuColors() {
        // With no danmu config or an empty color list, the color row stays as the layout defines
        // it and selectedColorView stays null, so every danmu is sent white.
        final DanmuNetConfig config = ConfigManager.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
        if (config == null) {
            return;
        }

        final ArrayList<String> colors = config.getColorList();
        if (colors == null || colors.isEmpty()) {
            return;
        }

        views.colorsLayout.setVisibility(View.VISIBLE);
        // Clears earlier items, so calling setMode(1) again does not duplicate the swatches.
        views.colorsLayout.removeAllViews();
        int i = 0;
        for (final String color : colors) {
            final View item = LayoutInflater.from(getContext()).inflate(R.layout.item_danmu_text_color_view, views.colorsLayout, false);
            final View inner = item.findViewById(R.id.v_color);
            final View selected = item.findViewById(R.id.v_color_bg);
            // The raw color string is kept in the tag; onClick reads it back as the danmu color.
            item.setTag(R.id.obj_data, color);
            // Only the first color starts selected and is recorded as selectedColorView, which
            // gives a default choice.
            item.setSelected(i == 0);
            // Each item gets a new drawable, since one drawable instance keeps a single state and
            // cannot show selected and unselected for different items.
            selected.setBackground(createColorBackground());
            if (i == 0) {
                selectedColorView = item;
            }
            // An unparseable color only loses its swatch fill; the item is still added and its
            // string can still be sent.
            try {
                inner.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
            item.setOnClickListener(new ColorClickListener(this));
            views.colorsLayout.addView(item);
            ++i;
        }

    }

    // 初始化Dialog视图和配置
    private void setupViews() {
        // An interval of 0 from settings falls back to 5 seconds; validateComment multiplies it by
        // 1000.
        intervalSeconds = CommentSettings.getInstance().getSendInterval();
        if (intervalSeconds == 0) {
            intervalSeconds = 5;
        }

        // Inflated with a null parent, so the root layout params in the XML are dropped; the
        // window size is set below instead.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.comment_input_dialog, null);

        // On API 30 and later the window draws behind the system bars instead of fitting inside
        // them.
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(false);
        }
        setContentView(this.rootView);
        // The window fills the screen, so taps outside the input land on layout_root, which
        // onClick turns into dismiss.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Asks for the keyboard on show and resizes the window so the input stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.views = new CommentInputViews(this.rootView);
        this.views.rootLayout.setOnClickListener(this);
        this.views.sendButton.setOnClickListener(this);
        // Focus and the keyboard are deferred 200 ms through ShowKeyboardRunnable instead of being
        // requested here.
        this.views.input.postDelayed(new ShowKeyboardRunnable(this), 200);

        //修改按钮颜色
        Drawable background = views.sendText.getBackground();
        // The send button background is tinted with the current skin's main button color.
        background = TintUtils.tint(background, skin.SkinManager.getInstance().getColor(this.getContext(), R.color.skin_detail_main_btn_color));
        views.sendText.setBackground(background);

    }

    // 标记当前选中的颜色视图
    private void markSelected(View view) {
        // Clears the old selection first, so only one swatch is selected at a time.
        if (selectedColorView != null) {
            selectedColorView.setSelected(false);
        }
        selectedColorView = view;
        view.setSelected(true);
    }

    // 聚焦输入框并显示键盘
    private void focusAndShowKeyboard() {
        // The input takes focus before the keyboard is requested for it.
        views.input.requestFocus();
        KeyboardUtils.showKeyboard(views.input);
    }

    // 发送评论到服务器，并处理回调更新UI
    private void sendComment(int dramaId, String dramaName, int type, long movieTime, String dramaName1, int movieEpisode) {
        Log.d("CommentInputDialog", "movieTime=" + movieTime);
        Log.d("CommentInputDialog", "movieName=" + dramaName1);
        Log.d("CommentInputDialog", "movieEpisode=" + movieEpisode);
        Log.d("CommentInputDialog", "commentContent=" + content);
        // For comments type is 0 and for replies it is the target id, as onClick passes them;
        // dramaName1 carries the movie name, and content is the field set by validateComment.
        MovieApi.getInstance().submitMovieComment(dramaId, dramaName, type, content, movieTime, dramaName1, movieEpisode, new SubscriberAdapter<String>() {
            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // Failures are shown as a toast with the exception message, and the listener is
                // not told.
                com.galvivo.views.widgets.ToastUtils.show(e.getMessage());
            }

            @Override
            public void onNext(String message) {
                super.onNext(message);

                // An empty server message falls back to a fixed success toast.
                if (!TextUtils.isEmpty(message)) {
                    com.galvivo.views.widgets.ToastUtils.show(message);
                } else {
                    com.galvivo.views.widgets.ToastUtils.show("发送成功！");
                }


                // Reports code 0 with the sent text; content is the field value at the time the
                // reply arrives.
                if (listener != null) {
                    listener.onDataChanged(0, content);
                }
            }
        });
    }

    // 设置评论回复目标对象
    private void setTarget(CommentRequest target) {
        this.target = target;
    }

    // 设置电影/剧集名称。
    private void setMovieName(String name) {
        this.movieName = name;
    }

    // 设置预设文本内容
    private void setPresetText(String text) {
        this.presetText = text;
        // Null or empty text leaves the input untouched; otherwise the cursor goes to the end of
        // the preset text.
        if (!TextUtils.isEmpty(this.presetText)) {
            views.input.setText(this.presetText);
            views.input.setSelection(this.presetText.length());
        }
    }

    // 设置对话框模式（评论/弹幕/回复）
    private void setMode(int mode) {
        // For replies the mode must be set after the target, because case 2 reads the target
        // user's nickname; it must also be set before show, so that show knows whether to post the
        // danmu event.
        this.mode = mode;
        switch (this.mode) {
            case 0:
                views.input.setHint("请输入评论~");
                break;

            case 1:
                views.input.setHint("请输入弹幕~");
                // Only danmu mode builds the color row.
                loadDanmuColors();
                break;

            case 2:
                views.input.setHint("回复：" + target.getUser().getNickname());
                break;

            default:
                break;
        }

    }

    // 设置当前剧集信息
    private void setDrama(DramaVideosBean bean) {
        drama = bean;
    }

    // 显示评论输入框。如无权限或未登录则提示操作。
    public static void showComment(Context context, int mode, CommentRequest req, String content, String movieName, DataListener dataListener) {
        // Without a login the user gets a toast and the login screen, and no dialog is built.
        if (!UserProvider.getInstance().isLogin()) {
            com.galvivo.views.widgets.ToastUtils.show("登录后再操作吧");
            LoginRouter.startLogin(context);
            return;
        }

        // When settings disable this mode, a toast with the disable_comment string is shown
        // instead.
        if (!canComment(mode)) {
            Toast.makeText(context, R.string.disable_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        final CommentInputDialog dialog = new CommentInputDialog(context);
        // Target is set before setMode so the reply hint can read it.
        dialog.setTarget(req);
        // Drama is only taken from the host when it is a PlayDetailActvity; every send path in
        // onClick reads drama.
        if (context instanceof PlayDetailActvity) {
            dialog.setDrama(((PlayDetailActvity) context).getDramaVideosBean());
        }

        dialog.setMode(mode);
        dialog.setListener(dataListener);
        dialog.setPresetText(content);
        dialog.setMovieName(movieName);
        dialog.show();
    }

    // 显示剧集评论输入框。如无权限或未登录则提示操作。
    public static void showDramaComment(Context context, int mode, DramaVideosBean req, String name, DataListener dataListener) {
        if (!UserProvider.getInstance().isLogin()) {
            com.galvivo.views.widgets.ToastUtils.show("登录后再操作吧");
            LoginRouter.startLogin(context);
            return;
        }
        if (!canComment(mode)) {
            Toast.makeText(context, R.string.disable_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        final CommentInputDialog dialog = new CommentInputDialog(context);
        // No target is set on this path, so it fits modes 0 and 1, where the target is not read.
        dialog.setDrama(req);
        dialog.setMode(mode);
        dialog.setListener(dataListener);
        dialog.setMovieName(name);
        dialog.show();
    }

    // 隐藏并销毁弹窗，处理键盘隐藏与事件分发
    @Override
    public void dismiss() {
        // The keyboard is hidden while the input is still attached, before the dialog closes.
        KeyboardUtils.hideKeyboard(views.input);
        super.dismiss();
        // Pairs with show: a danmu dialog posts InputDanmuEvent(true) when it closes and (false)
        // when it opens.
        if (mode == 1) {
            EventBus.getDefault().post(new InputDanmuEvent(true));
        }
    }

    // 设置数据监听器
    public void setListener(DataListener dataListener) {
        this.listener = dataListener;
    }

    // 处理点击事件（关闭界面或发送评论）
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_btn_send) {
            // Any exception from validation or sending, such as a throttle or length error, is
            // shown as a toast and the dialog stays open.
            try {
                validateComment();

                if (mode == 0) { //普通评论
                    // Comments are stamped with the current play time plus 1.
                    sendComment(drama.getDramaId(), drama.getTitle(), 0, drama.getCurTime() + 1, movieName, drama.getEpisode());
                } else if (mode == 1) { //弹幕
                    final IDanmuManagerProvider danmuManagerProvider = (IDanmuManagerProvider) ServiceLocator.getInstance().getProvider(IDanmuManagerProvider.class);
                    if (content.length() > 30) {
                        content = content.substring(0, 30) + "…";
                    }
                    // A danmu is handed on only when the play time is above 0; otherwise nothing
                    // is sent but the dialog still closes.
                    if (drama.getCurTime() > 0) {
                        // White is the fallback when no color is selected or the tag is not a
                        // String.
                        String color = "#ffffff";
                        if (selectedColorView != null) {
                            final Object tag = selectedColorView.getTag(R.id.obj_data);
                            if (tag instanceof String) {
                                color = (String) tag;
                            }
                        }
                        danmuManagerProvider.send(this.content, drama.getCurTime() + 1, color);
                    }
                } else if (mode == 2) { //回复评论
                    // Replies use the target's drama and target id, but the play time and episode
                    // still come from drama, with no +1.
                    sendComment(target.getDramaId(), target.getDramaName(), target.getTargetId(), drama.getCurTime(), movieName, drama.getEpisode());
                }


                // Reached only when nothing above threw.
                dismiss();
            } catch (Exception e) {
                com.galvivo.views.widgets.ToastUtils.show(e.getMessage());

            }
        }

        // A tap on the full-screen root, outside the input, closes the dialog.
        if (view.getId() == R.id.layout_root) {
            dismiss();
        }

    }

    // onCreate生命周期方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 显示对话框，弹幕模式下发布可见性事件
    @Override
    public void show() {
        // super.show runs before the event, so the dialog is already showing when the event is
        // posted.
        super.show();
        if (mode == 1) {
            EventBus.getDefault().post(new InputDanmuEvent(false));
        }
    }

    // 验证评论内容的合法性（非空、长度限制、发送频率检查）
    private void validateComment() throws Exception {
        // Example: with intervalSeconds 5 and a previous send 3000 ms ago, 3000 < 5000, so it
        // throws. The time is saved before the text checks, so a rejected empty or short text also
        // restarts the wait.
        long currentTime = System.currentTimeMillis();
        // The last send time is stored under send_last_time in PreferenceManager2, so the wait
        // carries over between dialogs and modes.
        long lastSendTime = PreferenceManager2.getInstance().getLong(lastSendTimeKey, 0L);
        if (currentTime - lastSendTime < intervalSeconds * 1000) {
            throw new Exception("您发送频率过快，请稍后再试！");
        }

        lastSendTime = System.currentTimeMillis();
        PreferenceManager2.getInstance().putLong(lastSendTimeKey, lastSendTime);

        // content is written here and later read by sendComment and the danmu branch.
        content = views.input.getText().toString();
        if (TextUtils.isEmpty(content)) {
            throw new Exception("输入不能为空");
        }
        // Limits: at least 2 characters in every mode, at most 100 for comments and 20 for danmu;
        // replies have no upper limit here.
        if (content.length() < 2) {
            throw new Exception("不能小于两个字符");
        }
        if (mode == 0 && content.length() > 100) {
            throw new Exception("输入不能大于100个字符");
        }
        if (mode == 1 && content.length() > 20) {
            throw new Exception("输入不能大于20个字符");
        }
    }

}
