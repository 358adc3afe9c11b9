/*
 * Shows a daily sign-in share card built from one randomly picked DailySignShareConfig item, and
 * lets the user save the rendered card as an image and pass it to ActivityShare. initPage fills
 * the views, sets shareUrl and the handler, then submits a DailySignShareRunnable holding this
 * activity to BackgroundExecutor. loadQrCode, which outside code can reach through
 * triggerLoadQrCode, encodes shareUrl into a QR bitmap inside a ShareHelper callback. The bitmap
 * goes as a Message through SignShareHandler to handleMessage, the only place qrImage is set, so
 * handler and shareUrl must exist before any QR load starts.
 */
package com.galvivo.views;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.request.net.data.DailySignShareConfig;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.widgets.RoundFrameLayout;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;
import com.qq.e.R;
import app.utils.AppContext;
import app.image.ImageLoader;
import app.utils.ShareHelper;
import thread.util.BackgroundExecutor;
import app.util.KeyboardUtils;
import app.utils.PermissionCallback;
import app.utils.PermissionHelper;
import qrcode.QrCodeEncoder;
import app.utils.CollectionUtils;
import app.utils.TimeFormatter2;
import app.utils.DrawableLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 签到分享页面
 */
public class DialogDailySignShare extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initPage; saveImageToGallery sends its storage permission request through it.
     */
    private PermissionHelper permissionHelper;
    private SignShareViews views;

    /**
     * Set in initPage; downloadAndCreateQr posts to it, so a QR load that starts before it is set
     * would throw a NullPointerException.
     */
    private SignShareHandler handler;
    /**
     * Config read once in initPage; signItem is the entry picked from its item list, and it
     * supplies the texts, image, button label and link for the life of the page.
     */
    private DailySignShareConfig signInfo;
    private DailySignShareConfig.Item signItem;
    /**
     * Link from DramaUtils.buildShareUrl(-1); this is the text encoded into the QR image.
     */
    private String shareUrl;
    /**
     * Passed as both width and height to the QR encoder, so the bitmap is square.
     */
    private int qrSize = 210;

    /**
     * Static entry point that starts the QR load for the given instance by delegating to
     * loadQrCode.
     */
    public static void triggerLoadQrCode(DialogDailySignShare share) {
        share.loadQrCode();
    }

    /**
     * 创建二维码
     */
    private void downloadAndCreateQr(final String url) {
        // The callback ignores the reported file path and encodes url itself, then hands the
        // bitmap to handler, so qrImage is changed only in handleMessage on the handler's thread.
        ShareHelper.getInstance(getBaseContext()).prepareShareUrl(url, new ShareHelper.UrlCallback() {
            @Override
            public void onResult(String filePath) {
                Bitmap bitmap = QrCodeEncoder.encodeQrCode(url, 0, -11908534, qrSize, qrSize);
                Message message = new Message();
                // 0xffffffff is the int -1; handleMessage acts only on this same code.
                message.what = 0xffffffff;
                message.obj = bitmap;
                handler.sendMessage(message);

            }
        });
    }

    /**
     * Builds the date line: TimeFormatter2's formatting of the current time, a space, then the
     * Chinese weekday name.
     */
    private String getWeekdayDateText() {
        String[] days = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        Calendar calendar = Calendar.getInstance();
        String y = TimeFormatter2.formatDate(new Date().getTime());
        // Additive operators bind tighter than shifts, so the shift count is 2+2-1-3 = 0 and the
        // index is DAY_OF_WEEK minus one, 0 to 6; on a Wednesday (DAY_OF_WEEK 4) it picks days[3],
        // "星期三".
        int i = (calendar.get(Calendar.DAY_OF_WEEK) - 1) >>> (1 << 1) + (1 << 1) - 1 - 3;
        return y + " " + days[i];
    }

    /**
     * Returns null when the file does not exist. From API 24 on it returns a FileProvider content
     * URI, because plain file URIs given to other apps are rejected there; the authority must
     * match a provider declared for the app.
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
     * Called through SignShareHandler; any message with another what value is ignored.
     */
    private void handleMessage(Message msg) {
        if (msg.what == 0xffffffff) {
            Bitmap bmp = (Bitmap) msg.obj;
            views.qrImage.setImageBitmap(bmp);
        }
    }

    private void loadQrCode() {
        downloadAndCreateQr(shareUrl);
    }

    //保存图片到本地
    private void saveImageToGallery() {
        // All saving happens in onGranted; a denial only shows a toast.
        permissionHelper.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            // The button is disabled and relabelled while the card is captured, so
                            // a tap during the save cannot start a second one.
                            views.bottomShareText.setEnabled(false);
                            views.bottomShareText.setText("正在分享中…");
                            // Renders contentLayout to an image file; the returned path is then
                            // inserted into MediaStore, scanned, and passed to ActivityShare.
                            String path = DrawableLoader.saveViewImage(views.contentLayout);
                            MediaStore.Images.Media.insertImage(getContentResolver(), path, getString(R.string.app_name), getString(R.string.app_name));
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, buildFileUri(path));
                            sendBroadcast(intent);
                            ToastUtils.show("保存成功！");
                            ActivityShare.start(getBaseContext(), path);
                            views.bottomShareText.setEnabled(true);
                            // Puts back the item's own label in place of the progress text.
                            views.bottomShareText.setText(signItem.getButtonText());
                        } catch (Throwable e) {
                            e.printStackTrace();
                            ToastUtils.show("保存失败！");
                        }
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        ToastUtils.show("获取保存权限失败！");
                    }
                });
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // thumbImage, closeImage and bottomShareText are the only views given this listener, and
        // onClick relies on that.
        views = new SignShareViews(this);
        views.thumbImage.setOnClickListener(this);
        views.closeImage.setOnClickListener(this);
        views.bottomShareText.setOnClickListener(this);
        permissionHelper = new PermissionHelper(this);

        signInfo = DailySignShareConfig.get();
        // With no config or an empty item list there is nothing to show, so the page closes and
        // the rest of setup is skipped.
        if (signInfo == null || CollectionUtils.isEmpty(signInfo.getItems())) {
            finish();
            return;
        }

        // nextInt(size) yields 0 to size-1; with three items, index 0, 1 or 2 can come up each
        // time the page opens. The check above makes size at least one, which nextInt requires.
        signItem = (DailySignShareConfig.Item) signInfo.getItems().get(new Random().nextInt(signInfo.getItems().size()));

        views.title.setText(signItem.getTitle());
        views.mainDesText.setText(signItem.getDescription());
        views.dateText.setText(getWeekdayDateText());
        ImageLoader.load(views.thumbImage, signItem.getImageUrl()); //图片
        shareUrl = DramaUtils.buildShareUrl(-1); //分享地址
        // shareUrl and handler are both set before the runnable is submitted, because the QR load
        // reads one and posts to the other.
        handler = new SignShareHandler(this);
        BackgroundExecutor.getInstance().execute(new DailySignShareRunnable(this));

        views.qrText.setText("长按或扫描\n下载" + getString(R.string.app_name));
        views.bottomText.setText("分享来自" + getString(R.string.app_name) + "APP");
        views.bottomShareText.setText(signItem.getButtonText());
    }

    @Override
    protected int getLayoutId() {
        return com.dandanaixc.android.R.layout.dialog_daily_sign_share;
    }

    @Override
    public void onClick(View v) {
        // Only three views have this listener, so the final branch handles taps on thumbImage.
        if (v.getId() == com.dandanaixc.android.R.id.tv_bottom_share) {
            saveImageToGallery();
        } else if (v.getId() == com.dandanaixc.android.R.id.iv_close) {
            finish();
        } else {
            //点击其他位置，跳转到配置的链接
            if (!TextUtils.isEmpty(signItem.getLinkUrl())) {
                KeyboardUtils.openUrl(this, signItem.getLinkUrl());
            }
        }
    }


    /**
     * Holds the page's views, looked up once by id from the activity; an id absent from the
     * current layout leaves its field null.
     */
    static class SignShareViews {
        TextDrawableView title;
        TextView dateText;
        ImageView thumbImage;
        RoundFrameLayout coverLayout;
        TextView mainDesText;
        ImageView qrImage;
        TextView qrText;
        RelativeLayout mainLayout;
        TextView bottomText;
        RelativeLayout contentLayout;
        ImageView closeImage;
        TextView bottomShareText;

        SignShareViews(BaseActivity activity) {
            this.title = activity.findViewById(com.dandanaixc.android.R.id.tv_title);
            this.dateText = activity.findViewById(com.dandanaixc.android.R.id.tv_date);
            this.thumbImage = activity.findViewById(com.dandanaixc.android.R.id.iv_thumb);
            this.coverLayout = activity.findViewById(com.dandanaixc.android.R.id.layout_cover);
            this.mainDesText = activity.findViewById(com.dandanaixc.android.R.id.tv_main_des);
            this.qrImage = activity.findViewById(com.dandanaixc.android.R.id.iv_main_qr);
            this.qrText = activity.findViewById(com.dandanaixc.android.R.id.tv_qr);
            this.mainLayout = activity.findViewById(com.dandanaixc.android.R.id.layout_main);
            this.bottomText = activity.findViewById(com.dandanaixc.android.R.id.tv_bottom);
            this.contentLayout = activity.findViewById(com.dandanaixc.android.R.id.layout_content);
            this.closeImage = activity.findViewById(com.dandanaixc.android.R.id.iv_close);
            this.bottomShareText = activity.findViewById(com.dandanaixc.android.R.id.tv_bottom_share);
        }
    }

    /**
     * Holds the activity only weakly, so a pending QR message does not keep a closed page in
     * memory; once the activity is collected, messages are dropped.
     */
    public static class SignShareHandler extends Handler {
        public WeakReference<DialogDailySignShare> activityRef;

        public SignShareHandler(DialogDailySignShare activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().handleMessage(msg);
            }
        }
    }

}
