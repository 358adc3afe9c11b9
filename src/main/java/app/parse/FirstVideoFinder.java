package app.parse;

import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.request.net.data.DramaVideosBean;

import org.reactivestreams.Subscription;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.net.BaseSubscriber;
import app.net.HttpClient;
import app.net.RxSchedulers;

/**
 * Play-URL helpers (first playable episode, source names, URL kinds) and the parse task that finds the real
 * media URL behind a play URL, sniffing it from the web page when the URL is not a media file.
 */
public class FirstVideoFinder {
    public static final int URL_LOCAL = 0;
    public static final int URL_NETWORK = 1;
    public static final int URL_P2P = 2;
    public static final int URL_LINK = 3;

    private static final String[] MEDIA_EXTENSIONS = {".m3u8", ".mp4", ".flv", ".mkv", ".avi", ".mov", ".ts", ".rmvb", ".wmv", ".webm", ".mpd"};
    private static final String[] P2P_SCHEMES = {"p2p", "xg", "tvbus", "mitv", "qvod", "bdhd"};
    private static final Pattern MEDIA_IN_PAGE = Pattern.compile(
            "(https?:)?(//|\\\\/\\\\/)[^\"'\\s<>()]+?\\.(m3u8|mp4|flv)(\\?[^\"'\\s<>()]*)?", Pattern.CASE_INSENSITIVE);

    private static FirstVideoFinder instance;

    private String url;
    private boolean sniffPage;
    private ParseTaskCallback callback;
    private Subscription subscription;
    private boolean running;
    private boolean succeeded;
    private boolean cancelled;

    /** The parse task's events; every method has a no-op default. */
    public abstract static class ParseTaskCallback {
        public void onParseStart(String url) {
        }

        /** A candidate media URL; returning true stops the task without a success call. */
        public boolean onUrlFound(String url) {
            return false;
        }

        public void onParseSuccess(String url) {
        }

        public void onParseFailed(String id, String reason) {
        }
    }

    public static synchronized FirstVideoFinder getInstance() {
        if (instance == null) {
            instance = new FirstVideoFinder();
        }
        return instance;
    }

    public static FirstVideoFinder create() {
        return new FirstVideoFinder();
    }

    /** The first playable episode with a path, else the first episode; null for none. */
    public static DramaVideosBean findFirst(List<DramaVideosBean> videos) {
        if (videos == null || videos.isEmpty()) {
            return null;
        }
        for (DramaVideosBean video : videos) {
            if (video != null && video.isPlayable() && !TextUtils.isEmpty(video.getPath())) {
                return video;
            }
        }
        return videos.get(0);
    }

    /** The name of the kind of link a download comes from. */
    public static String getSourceName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String u = url.trim().toLowerCase(Locale.US);
        if (u.startsWith("thunder://")) {
            return "迅雷";
        }
        if (u.startsWith("magnet:")) {
            return "磁力";
        }
        if (u.startsWith("ed2k://")) {
            return "电驴";
        }
        if (u.endsWith(".torrent")) {
            return "BT";
        }
        if (u.startsWith("ftp://")) {
            return "FTP";
        }
        return "HTTP";
    }

    /** The format tag of a media path: its extension in capitals, e.g. "M3U8"; empty when it has none. */
    public static String extractTag(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String p = Uri.parse(path).getPath();
        if (p == null) {
            p = path;
        }
        int slash = p.lastIndexOf('/');
        int dot = p.lastIndexOf('.');
        if (dot <= slash || dot == p.length() - 1) {
            return "";
        }
        return p.substring(dot + 1).toUpperCase(Locale.US);
    }

    /** The URL the P2P info popup shows statistics for: the P2P link itself, also when it is wrapped in a local proxy URL; empty otherwise. */
    public static String getP2pInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url.trim());
        if (isP2pScheme(uri.getScheme())) {
            return url.trim();
        }
        if (uri.isHierarchical()) {
            String inner = uri.getQueryParameter("uri");
            if (!TextUtils.isEmpty(inner) && isP2pScheme(Uri.parse(inner).getScheme())) {
                return inner;
            }
        }
        return "";
    }

    private static boolean isP2pScheme(String scheme) {
        if (scheme == null) {
            return false;
        }
        for (String s : P2P_SCHEMES) {
            if (s.equalsIgnoreCase(scheme)) {
                return true;
            }
        }
        return false;
    }

    /** 0 = local file, 1 = network stream, 2 = P2P link, 3 = download link (thunder, magnet, ed2k). */
    public static int getUrlType(String url) {
        if (TextUtils.isEmpty(url)) {
            return URL_NETWORK;
        }
        String u = url.trim();
        String scheme = Uri.parse(u).getScheme();
        if (u.startsWith("/") || "file".equalsIgnoreCase(scheme) || "content".equalsIgnoreCase(scheme)) {
            return URL_LOCAL;
        }
        if (isP2pScheme(scheme)) {
            return URL_P2P;
        }
        if ("thunder".equalsIgnoreCase(scheme) || "magnet".equalsIgnoreCase(scheme) || "ed2k".equalsIgnoreCase(scheme)) {
            return URL_LINK;
        }
        return URL_NETWORK;
    }

    private static boolean isMediaUrl(String url) {
        if (getUrlType(url) != URL_NETWORK) {
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme != null && !scheme.toLowerCase(Locale.US).startsWith("http")) {
            return true;
        }
        String path = Uri.parse(url).getPath();
        path = path == null ? "" : path.toLowerCase(Locale.US);
        for (String ext : MEDIA_EXTENSIONS) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts finding the media URL of url. A media URL is reported at once; a web page is fetched and searched for
     * one when sniffPage is true, and played as it is otherwise. Callbacks come on the main thread.
     */
    public void start(boolean sniffPage, String url, ParseTaskCallback callback) {
        cancel();
        this.url = url;
        this.sniffPage = sniffPage;
        this.callback = callback;
        this.cancelled = false;
        this.succeeded = false;
        run();
    }

    private void run() {
        running = true;
        final ParseTaskCallback cb = callback;
        cb.onParseStart(url);
        if (TextUtils.isEmpty(url)) {
            fail(cb, "播放地址为空");
            return;
        }
        final String target = url.trim();
        if (!sniffPage || isMediaUrl(target)) {
            found(cb, target);
            return;
        }
        HttpClient.getInstance().get(target, new HashMap<String, String>(), new HashMap<String, String>())
                .compose(RxSchedulers.<String>applySchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        subscription = s;
                        super.onSubscribe(s);
                    }

                    @Override
                    public void onSuccess(String page) {
                        if (cancelled || cb != callback) {
                            return;
                        }
                        String media = findMediaInPage(target, page);
                        if (media == null) {
                            fail(cb, "未找到可播放的视频地址");
                        } else {
                            found(cb, media);
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable t) {
                        if (!cancelled && cb == callback) {
                            fail(cb, "解析失败：" + t.getMessage());
                        }
                        return true;
                    }
                });
    }

    private static String findMediaInPage(String pageUrl, String page) {
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        Matcher m = MEDIA_IN_PAGE.matcher(page);
        if (!m.find()) {
            return null;
        }
        String media = m.group().replace("\\/", "/");
        if (media.startsWith("//")) {
            media = Uri.parse(pageUrl).getScheme() + ":" + media;
        }
        return media;
    }

    private void found(ParseTaskCallback cb, String media) {
        running = false;
        if (cb.onUrlFound(media)) {
            return;
        }
        succeeded = true;
        cb.onParseSuccess(media);
    }

    private void fail(ParseTaskCallback cb, String reason) {
        running = false;
        cb.onParseFailed(url, reason);
    }

    /** Stops the running task; its callback gets nothing more. */
    public void cancel() {
        cancelled = true;
        running = false;
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
    }

    /** Runs the task again when it was stopped or failed before a media URL was found. */
    public void resume() {
        if (callback == null || running || succeeded) {
            return;
        }
        cancelled = false;
        run();
    }
}
