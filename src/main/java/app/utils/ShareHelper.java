/*
 * Shares text and images to chosen installed apps or through the system chooser. Each target
 * method calls send(), which builds an ACTION_SEND intent with buildIntent() and aims it either at
 * an exact activity component or only at a package. When the target app is missing, a toast names
 * it. Images are passed as FileProvider content URIs from API 24 on. The single instance holds the
 * application context, so every launch needs FLAG_ACTIVITY_NEW_TASK.
 */
package app.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/** Hands share links and images to QQ, WeChat, Qzone, Weibo or the system share sheet. */
public class ShareHelper {

    /**
     * Receives the link to share, delivered on the main thread.
     */
    public interface UrlCallback {
        void onResult(String url);
    }

    /**
     * Package names of the share targets; send() narrows the intent to one of them.
     */
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WECHAT = "com.tencent.mm";
    private static final String QZONE = "com.qzone";
    private static final String WEIBO = "com.sina.weibo";

    private static ShareHelper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Stores the application context instead of the context passed in, so the singleton never
     * keeps an activity alive.
     */
    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Calls back on the main thread with the link to share and to draw as a QR code. */
    public void prepareShareUrl(String url, UrlCallback callback) {
        // A null url becomes an empty string. Posting defers the callback to the main thread even
        // when this method is already called there.
        final String link = url == null ? "" : url.trim();
        mainHandler.post(() -> callback.onResult(link));
    }

    public void shareToQq(File image) {
        send(QQ, null, "QQ", null, image);
    }

    public void shareToWechat(String url, File image) {
        // This method and the next one name explicit activities inside the same package, which
        // picks between chat sharing and moments sharing instead of letting the app choose.
        send(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI", "微信", url, image);
    }

    public void shareToWechatMoments(File image) {
        send(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信", null, image);
    }

    public void shareToQzone(String url, String filePath) {
        // An empty path shares only the link; buildIntent also drops a file that does not exist.
        send(QZONE, null, "QQ空间", url, TextUtils.isEmpty(filePath) ? null : new File(filePath));
    }

    public void shareToWeibo(String url, File image) {
        send(WEIBO, null, "微博", url, image);
    }

    public void shareToSystem(File image) {
        Intent intent = buildIntent(null, image);
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Required because the context is the application context, not an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private void send(String pkg, String activity, String appName, String text, File image) {
        Intent intent = buildIntent(text, image);
        if (activity != null) {
            intent.setComponent(new ComponentName(pkg, activity));
        } else {
            intent.setPackage(pkg);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未安装" + appName, Toast.LENGTH_SHORT).show();
        }
    }

    private Intent buildIntent(String text, File image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // A missing or nonexistent image turns this into a plain-text share that carries only the
        // text extra.
        if (image != null && image.exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, toUri(image));
            // Lets the receiving app read the content URI served by the FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        return intent;
    }

    private Uri toUri(File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
