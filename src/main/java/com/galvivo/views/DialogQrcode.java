/*
 * Shows a QR share card for a drama or for the app, configured by a named ShareQrConfig, and
 * shares or saves the rendered card. launch packs movieId, a ShareWay and the config name into the
 * Intent. initPage reads them back and closes the page when the name or the config is missing. It
 * then resolves the QR text and, when movieId is real, fetches drama details to fill the cover,
 * the name and the share title. QR bitmaps reach the screen only as messages through
 * QrcodeHandler. The share button captures mainLayout and dispatches by ShareWay, a long press
 * saves it to the gallery, and the static shareClicked flag records a share tap for
 * consumeShareFlag.
 */
package com.galvivo.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.ShareQrConfig;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.request.utils.EventTracker;
import com.galvivo.request.utils.MovieApi;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.widgets.CustomRoundImageView;
import com.galvivo.views.widgets.ToastUtils;
import com.qq.e.R;
import app.utils.AppContext;
import app.image.ImageLoader;
import app.utils.ShareHelper;
import app.utils.ConfigManager;
import thread.util.BackgroundExecutor;
import app.utils.PermissionCallback;
import app.utils.PermissionHelper;
import qrcode.QrCodeEncoder;
import app.utils.HashUtils;
import app.utils.ActivityNavigator;
import app.utils.DrawableLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class DialogQrcode extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Static, so it is shared by every instance. Only a share-button tap sets it; it is cleared on
     * each click, during page setup and when read through consumeShareFlag.
     */
    private static boolean shareClicked;
    /**
     * Text encoded into the QR: the config's qrContent after template resolution, or a share link
     * built from movieId when qrContent is empty.
     */
    private String qrText = "";
    public QrcodeHandler handler;

    private PermissionHelper permissionHelper;
    private QrcodeViews views;
    /**
     * Config name from the Intent; it is the ConfigManager key, the value compared with "/", and
     * an argument to DramaUtils.buildTitle.
     */
    private String shareConfig;
    /**
     * -1 means no drama: the cover name line is hidden and no detail request is made.
     */
    private int movieId = -1;
    private ActivityShare.ShareWay shareWay; // 分享方式配置
    /**
     * Set only in the drama-detail reply, from DramaUtils.buildTitle, and passed to shareImage as
     * its url argument; it stays null while no details have arrived.
     */
    private String shareImagePath;
    /**
     * Passed as both width and height to the QR encoder, so the bitmap is square.
     */
    private int qrSize = 210;

    /**
     * Static entry point that starts the background QR load for the given instance.
     */
    public static void startQrLoad(DialogQrcode qrcode, String url) {
        qrcode.loadQrInBackground(url);
    }

    /**
     * Static entry point that runs loadQrBitmap on the caller's thread for the given instance.
     */
    public static void loadQrBitmapStatic(DialogQrcode qrcode, String url) {
        qrcode.loadQrBitmap(url);
    }

    /**
     * The share task is counted and the event logged before a target is chosen, so both happen for
     * every ShareWay, including ordinals with no case such as 4. Targets are chosen by enum
     * position, so reordering the ShareWay constants changes the target each one reaches.
     */
    public static void shareImage(ActivityShare.ShareWay shareWay, String url, String filePath) {
        TaskHelper.getInstance().executeTask(TaskHelper.TaskType.SHARE);
        EventTracker.INSTANCE.trackShare("分享图片", shareWay.name);
        // WeChat, Qzone and Weibo also receive url; QQ, Moments and the system share get only the
        // image file.
        switch (shareWay.ordinal()) {
            case 0:
                ShareHelper.getInstance(AppContext.getContext()).shareToQq(new File(filePath));
                break;
            case 1:
                ShareHelper.getInstance(AppContext.getContext()).shareToWechat(url, new File(filePath));
                break;
            case 2:
                ShareHelper.getInstance(AppContext.getContext()).shareToWechatMoments(new File(filePath));
                break;
            case 3:
                ShareHelper.getInstance(AppContext.getContext()).shareToQzone(url, filePath);
                break;
            case 5:
                ShareHelper.getInstance(AppContext.getContext()).shareToWeibo(url, new File(filePath));
                break;
            case 6:
                ShareHelper.getInstance(AppContext.getContext()).shareToSystem(new File(filePath));
                break;
            default:
                break;
        }
    }

    /**
     * The extra keys here must match the ones initPage reads; the ShareWay is stored as a
     * Serializable extra and read back with getSerializableExtra.
     */
    public static void launch(Activity context, int movieId, ActivityShare.ShareWay sw, String shareConfig) {
        Intent intent = new Intent(context, DialogQrcode.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("shareWay", sw);
        intent.putExtra("shareConfigName", shareConfig);
        ActivityNavigator.startActivity(context, intent);
    }

    /**
     * Hides the drama name line when movieId is -1, the case in which no drama detail is fetched.
     */
    private void updateIntroVisibility() {
        views.coverNameText.setVisibility(movieId == -1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Read-and-clear: returns true once after a share tap, then false until the next share tap.
     */
    public static boolean consumeShareFlag() {
        boolean clicked = shareClicked;
        shareClicked = false;
        return clicked;
    }

    private void loadQrCode(final String url) {
        // Hands the URL to ShareHelper with a QrcodeCallback bound to this activity.
        ShareHelper.getInstance(this).prepareShareUrl(url, new QrcodeCallback(this));
    }

    /**
     * Called through QrcodeHandler; messages with any other what value are ignored. 0xffffffff is
     * the int -1.
     */
    private void handleMessage(Message msg) {
        if (msg.what == 0xffffffff) {
            Bitmap bmp = (Bitmap) msg.obj;
            views.qrImage.setImageBitmap(bmp);
        }
    }

    /**
     * Returns null for a missing file. From API 24 on it returns a FileProvider content URI,
     * because plain file URIs are rejected there; on older versions it returns a file URI.
     */
    private Uri buildFileUri(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(AppContext.context, "com.dandanaixc.android.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * Looks for a file named by hashing url and adding ".png" in the external cache directory. If
     * that file exists the bitmap is decoded from it. Otherwise the bitmap is encoded from url and
     * handed to DrawableLoader.saveBitmap under the same name.
     */
    private void loadQrBitmap(String url) {
        Bitmap bitmap;
        String imgName = HashUtils.hash(url) + ".png";
        File file = new File(getExternalCacheDir(), imgName);
        if (!file.exists()) {
            bitmap = QrCodeEncoder.encodeQrCode(url, 0, -11908534, qrSize, qrSize);
            DrawableLoader.saveBitmap(bitmap, imgName);
        } else {
            bitmap = DrawableLoader.decodeFile(file.getPath());
        }

        // The result is posted to handler instead of being set here, so qrImage changes only in
        // handleMessage on the handler's thread.
        Message message = new Message();
        message.what = 0xffffffff;
        message.obj = bitmap;
        handler.sendMessage(message);
    }

    /**
     * Submits a QrcodeRunnable carrying this activity and url to BackgroundExecutor.
     */
    private void loadQrInBackground(String url) {
        BackgroundExecutor.getInstance().execute(new QrcodeRunnable(this, url));
    }

    /**
     * Renders mainLayout to a file, inserts it into MediaStore and broadcasts a media scan for it;
     * any Throwable along the way gives a failure toast instead of a crash.
     */
    private void saveQrToGallery() {
        try {
            String path = DrawableLoader.saveViewImage(views.mainLayout);
            MediaStore.Images.Media.insertImage(getContentResolver(), path, getString(R.string.app_name),
                    getString(R.string.app_name));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, buildFileUri(path));
            sendBroadcast(intent);
            ToastUtils.show("保存成功！");
        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtils.show("保存失败！");
        }
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        views = new QrcodeViews(this);
        views.closeImage.setOnClickListener(this);
        views.shareButton.setOnClickListener(this);
        views.qrLayout.setBackgroundDrawable(new BorderDrawable());
        views.mainLayout.setOnLongClickListener(this);
        // handler exists before loadQrCode runs at the end of setup, because QR results are posted
        // to it.
        handler = new QrcodeHandler(this);
        permissionHelper = new PermissionHelper(this);
        // Missing extras leave movieId at -1 and shareWay and the config name null.
        if (getIntent() != null) {
            movieId = getIntent().getIntExtra("movieId", -1);
            shareWay = (ActivityShare.ShareWay) getIntent().getSerializableExtra("shareWay");
            shareConfig = getIntent().getStringExtra("shareConfigName");
        }
        updateIntroVisibility();
        // Clears a flag that an earlier instance may have left set.
        shareClicked = false;
        // With no config name, or when ConfigManager has no config for it, the page shows a short
        // toast and closes; the overridden finish also plays the exit animation.
        if (TextUtils.isEmpty(shareConfig)) {
            Toast.makeText(this, "link.example/app", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // This local ShareQrConfig shadows the String field of the same name, so this.shareConfig
        // below still means the config name.
        ShareQrConfig shareConfig = ConfigManager.getInstance().getConfig(this.shareConfig, ShareQrConfig.class, null);
        if (shareConfig == null) {
            Toast.makeText(this, "link.example/app", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String desStr = shareConfig.getDescription();
        if (!TextUtils.isEmpty(desStr)) {
            // Each two-character backslash-n sequence from the config becomes a real line break,
            // so a stored a\nb shows as "a" and "b" on two lines.
            desStr = desStr.replace("\\n", "\n");
        }
        // Only the config named "/" takes its cover from the config; other covers come from the
        // drama details.
        if ("/".equals(this.shareConfig)) {
            ImageLoader.load(views.coverImage, shareConfig.getCoverUrl());
        }
        // qrText is assigned inside the condition: an empty qrContent falls back to the movieId
        // share link, and a non-empty one goes through resolveTemplate.
        if (TextUtils.isEmpty(qrText = shareConfig.getQrContent())) {
            qrText = DramaUtils.buildShareUrl(movieId);
        } else {
            qrText = DramaUtils.resolveTemplate(qrText);
        }
        // An empty description falls back to the share_qr_content string, formatted with the app
        // name and parsed as HTML.
        views.introText.setText(TextUtils.isEmpty(desStr) ? Html.fromHtml(String.format(getResources().getString(com.dandanaixc.android.R.string.share_qr_content),
                getResources().getString(R.string.app_name))) : desStr);
        if (movieId != -1) {
            // 获取电影详情，以取得电影名称、封面等
            MovieApi.getInstance().fetchDramaDetail(movieId, new SubscriberAdapter<DramaBean>() {
                @Override
                public void onNext(DramaBean dramaBean) {
                    super.onNext(dramaBean);
                    shareImagePath = DramaUtils.buildTitle(qrText, dramaBean.getName(), DialogQrcode.this.shareConfig);
                    ImageLoader.load(views.coverImage, dramaBean.getCoverImage().getThumbnailPath());
                    String qrContentFormat = getResources().getString(com.dandanaixc.android.R.string.share_qr_content_msg);
                    views.coverNameText.setText(Html.fromHtml(String.format(qrContentFormat, dramaBean.getName())));
                }
            });
        }
        // Runs last, so the QR uses the fully resolved qrText.
        loadQrCode(qrText);
    }

    @Override
    protected int getLayoutId() {
        return com.dandanaixc.android.R.layout.qrcode_dialog;
    }

    @Override
    public void finish() {
        // The transition runs on every finish, including the early exits in initPage.
        super.finish();
        overridePendingTransition(com.dandanaixc.android.R.anim.bottom_enter, com.dandanaixc.android.R.anim.bottom_exit);
    }

    @Override
    public void onClick(View v) {
        // Each click clears the flag and only the share button sets it again; the two id checks
        // are separate ifs, but the ids differ, so at most one runs.
        shareClicked = false;
        if (v.getId() == com.dandanaixc.android.R.id.iv_close) {
            finish();
        }
        if (v.getId() == com.dandanaixc.android.R.id.btn_share) {
            shareClicked = true;
            // Captures mainLayout to a file and shares it, with shareImagePath as the link.
            String path = DrawableLoader.saveViewImage(views.mainLayout);
            shareImage(shareWay, shareImagePath, path);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // From API 29 on, the save runs without asking for WRITE_EXTERNAL_STORAGE; earlier
        // versions ask first and save only when it is granted.
        if (Build.VERSION.SDK_INT >= 29) {
            saveQrToGallery();
        } else {
            // 请求文件写入权限
            permissionHelper.request(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> list) {
                            ToastUtils.show("获取保存权限失败！");
                        }

                        @Override
                        public void onGranted() {
                            saveQrToGallery();
                        }
                    });
        }
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Holds the page's views, looked up once by id from the activity; an id absent from the
     * current layout leaves its field null.
     */
    static class QrcodeViews {
        CustomRoundImageView coverImage;
        TextView coverNameText;
        TextView introText;
        ImageView qrImage;
        ImageView closeImage;
        FrameLayout qrLayout;
        View maskView;
        Button shareButton;
        LinearLayout introLayout;
        View lineView;
        RelativeLayout coverLayout, mainLayout;
        TextView tipsText;
        TextView urlText;

        QrcodeViews(Activity activity) {
            tipsText = activity.findViewById(com.dandanaixc.android.R.id.tv_tips);
            coverImage = activity.findViewById(com.dandanaixc.android.R.id.iv_cover);
            coverLayout = activity.findViewById(com.dandanaixc.android.R.id.layout_cover);
            coverNameText = activity.findViewById(com.dandanaixc.android.R.id.tv_cover_name);
            lineView = activity.findViewById(com.dandanaixc.android.R.id.view_line);
            qrImage = activity.findViewById(com.dandanaixc.android.R.id.iv_qrcode);
            qrLayout = activity.findViewById(com.dandanaixc.android.R.id.layout_qrcode);
            introText = activity.findViewById(com.dandanaixc.android.R.id.tv_intro);
            introLayout = activity.findViewById(com.dandanaixc.android.R.id.layout_intro);
            maskView = activity.findViewById(com.dandanaixc.android.R.id.view_mask);
            closeImage = activity.findViewById(com.dandanaixc.android.R.id.iv_close);
            mainLayout = activity.findViewById(com.dandanaixc.android.R.id.layout_main);
            shareButton = activity.findViewById(com.dandanaixc.android.R.id.btn_share);
            urlText = activity.findViewById(com.dandanaixc.android.R.id.tv_url);
        }
    }

    /**
     * Holds the activity only weakly, so a pending QR message does not keep a closed page in
     * memory; once the activity is collected, messages are dropped.
     */
    public static class QrcodeHandler extends Handler {
        public WeakReference<DialogQrcode> activityRef;

        public QrcodeHandler(DialogQrcode activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().handleMessage(msg);
            }
        }
    }
}
