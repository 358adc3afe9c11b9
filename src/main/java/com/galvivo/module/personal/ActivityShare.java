/*
 * Offers share channels for either a local image file or, when no image path is given, a movie or
 * the app identified by name, id and path. An image is shared directly through
 * DialogQrcode.shareImage. Otherwise DialogQrcode.launch takes over, and its share flag is
 * consumed on the next onResume. Either way a share sets the static shareSuccess flag, which
 * isShareSuccess and isVip read and clear, so one share satisfies a single check.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.views.DialogQrcode;

import java.io.Serializable;

/** The share screen: shares an image file, or a movie / the app through the QR poster, over the chosen channel; a share unlocks the share gates once. */
public class ActivityShare extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_IMAGE_PATH = "imagePath";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_PATH = "path";

    /**
     * Static, so the flag outlives this screen. It is set in this class and cleared only by
     * isShareSuccess.
     */
    private static boolean shareSuccess;

    private String imagePath;
    private String name;
    /**
     * -1 means no movie id, the same default used when the extra is absent.
     */
    private int movieId = -1;
    private String sharePath;
    /**
     * Set when the QR dialog is launched, so that only the onResume after it reads the dialog's
     * share flag.
     */
    private boolean waitingForQrShare;

    /** The channels; the ordinal is the channel number DialogQrcode.shareImage switches on (4 has no sender there, so it is not offered). */
    public enum ShareWay implements Serializable {
        QQ("QQ"),
        WECHAT("微信"),
        WECHAT_MOMENTS("朋友圈"),
        QZONE("QQ空间"),
        LINK("复制链接"),
        WEIBO("微博"),
        SYSTEM("更多");

        public final String name;

        ShareWay(String name) {
            this.name = name;
        }
    }

    /**
     * Image mode: the name, id and path extras stay unset.
     */
    public static void start(Context context, String imagePath) {
        Intent intent = new Intent(context, ActivityShare.class);
        intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
        launch(context, intent);
    }

    public static void start(Context context, String name, int id, String path) {
        Intent intent = new Intent(context, ActivityShare.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_PATH, path);
        launch(context, intent);
    }

    private static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** True once after a share went out; the cast gate reads it. */
    public static boolean isShareSuccess() {
        // Read-and-clear: after one share, the first call returns true and a second call returns
        // false.
        boolean success = shareSuccess;
        shareSuccess = false;
        return success;
    }

    /** True once after a share went out; the free-time gate of the player reads it. */
    public static boolean isVip() {
        // Uses the same flag, so a share consumed by one gate is no longer available to the other.
        return isShareSuccess();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
        name = intent.getStringExtra(EXTRA_NAME);
        movieId = intent.getIntExtra(EXTRA_ID, -1);
        sharePath = intent.getStringExtra(EXTRA_PATH);
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView nameText = findViewById(R.id.tv_share_name);
        // Without a name, the app name is shown.
        nameText.setText(TextUtils.isEmpty(name) ? getString(R.string.app_name) : name);
        ImageView imageView = findViewById(R.id.iv_share_image);
        if (!TextUtils.isEmpty(imagePath)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        } else {
            imageView.setVisibility(View.GONE);
        }
        LinearLayout waysLayout = findViewById(R.id.layout_share_ways);
        for (ShareWay way : ShareWay.values()) {
            // LINK is skipped, so six of the seven channels are listed. Each item's tag holds its
            // ShareWay for onClick.
            if (way == ShareWay.LINK) {
                continue;
            }
            TextView item = new TextView(this);
            item.setText(way.name);
            item.setTag(way);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(13f);
            // Padding scales with density, giving 14 by 12 density-scaled units.
            item.setPadding(14 * density, 12 * density, 14 * density, 12 * density);
            item.setOnClickListener(this);
            waysLayout.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
        // Only channel items carry a ShareWay tag, so any other clicked view is ignored.
        if (!(v.getTag() instanceof ShareWay)) {
            return;
        }
        ShareWay way = (ShareWay) v.getTag();
        // For an image, the share counts as done as soon as shareImage is called. For other
        // content it waits until the QR dialog reports back on resume.
        if (!TextUtils.isEmpty(imagePath)) {
            DialogQrcode.shareImage(way, null, imagePath);
            shareSuccess = true;
        } else {
            waitingForQrShare = true;
            DialogQrcode.launch(this, movieId, way, sharePath);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wait flag is cleared before the dialog flag is consumed, so later resumes do not
        // read it again. Here shareSuccess is only ever set, never cleared.
        if (waitingForQrShare) {
            waitingForQrShare = false;
            if (DialogQrcode.consumeShareFlag()) {
                shareSuccess = true;
            }
        }
    }
}
