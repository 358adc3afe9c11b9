/*
 * Static helpers for the drama screens: link checks, share-URL building with placeholder
 * substitution, info-line and number formatting, HTTP cache headers, and status text for download
 * tasks. They also convert and group episode lists, and choose which episode entry or path to
 * play. Category names come from CateNameResolver. The episode predicates and numeric-string
 * comparators in this package call back into the package-private helpers here.
 */
package com.galvivo.request.utils;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.request.R;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaCoverImageBean;
import com.galvivo.request.net.data.DramaList;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.ScaleConfig;
import com.galvivo.request.net.data.VideoSourceData;
import com.galvivo.views.widgets.RatingBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ProcessNameCallback;
import app.utils.ConfigManager;
import app.utils.AppContext;
import app.utils.ChannelInfo;
import app.store.PreferenceManager2;
import app.util.KeyboardUtils;
import app.utils.AppInfo;
import com.galvivo.download.DownloadTask2;
import app.log.Logger;
import okhttp3.CacheControl;
import app.utils.CollectionUtils;
import app.utils.DecimalFormatter;
import app.utils.JsonParser;
import app.utils.TimeFormatter;

/**
 * 剧集相关工具类
 */
public class DramaUtils {

    // ==================== 内部方法 ====================

    /**
     * 比较两个数字字符串（内部方法）
     */
    static int parseCompareNumbers(boolean descending, String o1, String o2) {
        // Compares numerically, not lexically. In ascending order "2" against "10" gives 2 - 10 =
        // -8, so "2" sorts first. Any string that is not an int makes the result -1, so o1 is
        // treated as smaller.
        try {
            if (descending) {
                // 降序排列：数字大的在前
                return Integer.parseInt(o2) - Integer.parseInt(o1);
            } else {
                // 升序排列：数字小的在前
                return Integer.parseInt(o1) - Integer.parseInt(o2);
            }
        } catch (Exception e) {
            // 如果无法转换为数字，返回-1
            return -1;
        }
    }

    /**
     * 比较两个数字字符串（内部方法），无法解析时返回-1
     */
    static int parseCompareNumbersSafe(boolean descending, String o1, String o2) {
        // Starts at -1, so when parsing throws, the same fallback as parseCompareNumbers is
        // returned.
        int result = -1;
        try {
            if (descending) {
                // 降序排列：数字大的在前
                result = Integer.parseInt(o2) - Integer.parseInt(o1);
            } else {
                // 升序排列：数字小的在前
                result = Integer.parseInt(o1) - Integer.parseInt(o2);
            }
        } catch (Exception ignored) {
            // 忽略异常，返回默认值 -1
        }
        return result;
    }

    /**
     * 匹配同一集且未下载的条目（内部方法）
     */
    static boolean matchEpisodeUndownloaded(DramaVideosBean video, DramaVideosBean item) {
        // Episode numbers are compared with ==. An item matches only when it is the same episode
        // and is not yet marked as downloaded.
        return item.getEpisode() == video.getEpisode() && !item.isHasDownload();
    }

    /**
     * 匹配同一集且未下载的条目（内部方法，另一个版本）
     */
    static boolean matchEpisodeUndownloadedAlt(DramaVideosBean video, DramaVideosBean item) {
        return item.getEpisode() == video.getEpisode() && !item.isHasDownload();
    }

    // ==================== URL验证相关方法 ====================

    /**
     * 检查是否种子文件链接
     */
    public static boolean isTorrentLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        // 排除 http, https, ftp, thunder, ed2k 等协议
        if (link.startsWith("http")
                || link.startsWith("https")
                || link.startsWith("ftp")
                || link.startsWith("thunder")
                || link.startsWith("ed2k")) {
            return false;
        }
        // 只有以 torrent 结尾的才认为是种子文件
        return link.endsWith("torrent");
    }

    /**
     * 检查是否种子文件URL
     */
    public static boolean isTorrentUrl(String urlLink) {
        // Same rule as isTorrentLink: links with a network scheme prefix are rejected, and the
        // rest must end in "torrent".
        if (TextUtils.isEmpty(urlLink)) {
            return false;
        }
        // 排除 http, https, ftp, thunder, ed2k 等协议
        if (urlLink.startsWith("http")
                || urlLink.startsWith("https")
                || urlLink.startsWith("ftp")
                || urlLink.startsWith("thunder")
                || urlLink.startsWith("ed2k")) {
            return false;
        }
        // 只有以 torrent 结尾的才认为是种子文件
        return urlLink.endsWith("torrent");
    }

    /**
     * 检查链接，如果链接异常则返回错误提示
     *
     * @param link 待检查的链接
     * @return null表示验证通过，否则返回错误提示信息
     */
    public static String validateLink(String link) {
        // 空链接检查
        if (TextUtils.isEmpty(link)) {
            // An empty or null link yields the localized message from resource d rather than null.
            return AppContext.getString(R.string.d);
        }

        // 协议检查
        if (!link.startsWith("http")
                && !link.startsWith("https")
                && !link.startsWith("ed2k")
                && !link.startsWith("ftp")
                && !link.startsWith("thunder")
                && !link.startsWith("magnet")
                && !link.endsWith("torrent")) {
            return "链接格式不合法";
        }

        return null;
    }

    /**
     * 检查URL是否使用支持的协议
     *
     * @param url 待检查的URL
     * @return false表示 ftp、ed2k、thunder 协议（不支持），否则返回true
     */
    public static boolean isSupportedScheme(String url) {
        if (url.toLowerCase().startsWith("ftp")) {
            return false;
        }
        if (url.toLowerCase().startsWith("ed2k")) {
            return false;
        }
        return !url.toLowerCase().startsWith("thunder");
    }

    // ==================== URL生成相关方法 ====================

    /**
     * 生成分享URL（从域名池中随机选择域名）
     */
    public static String buildShareUrl(int id) {
        // 从配置获取域名池
        List<String> domainPools = ConfigManager.getInstance().getList("config.domain.share.pools", String.class, AppConfig.getDeviceIdList());

        // 从域名池中随机选择一个
        String baseUrl = domainPools.get(new Random().nextInt(domainPools.size()));
        // The {inviteCode} placeholder stays in the URL until resolveTemplate runs at the end,
        // after all query parameters have been appended.
        String url = baseUrl + "/static/index.html?code={inviteCode}";

        // 添加影片ID参数
        if (id >= 0) {
            url += "&" + "movieId" + "=" + id;
        }

        // 添加包名和渠道参数（如果已初始化）
        if (AppContext.getContext() != null) {
            String pkg = KeyboardUtils.getPackageName(AppContext.getContext());
            url += "&" + "pkg" + "=" + pkg;

            // The application context must implement ProcessNameCallback, or this cast throws
            // ClassCastException.
            String channel = ((ProcessNameCallback) AppContext.getContext()).getChannelName();
            url += "&" + "ch" + "=" + channel;
        }

        url = resolveTemplate(url);
        return url;
    }

    /**
     * 解析模板变量
     */
    public static String resolveTemplate(String url) {
        // Supplies no share link, so any {shareUrl} or {movieId} placeholder is replaced by
        // nothing.
        return replaceTemplates(url, "");
    }

    /**
     * 替换URL模板
     */
    public static String replaceTemplates(String url, String link) {
        // 替换邀请码 {inviteCode}
        if (url.contains("{" + "inviteCode" + "}")) {
            // Uses the invite code saved in preferences. It falls back to an empty value when no
            // user code has been stored.
            url = url.replace("{" + "inviteCode" + "}", PreferenceManager2.getInstance().getString(CacheKeys.userInviteCodeKey, ""));
        }

        // 替换{shareUrl}
        if (url.contains("{shareUrl}")) {
            // The same link argument fills both {shareUrl} and {movieId}. Which one applies
            // depends on the template the caller passes in.
            url = url.replace("{shareUrl}", link);
        }

        // 替换{movieId}
        if (url.contains("{movieId}")) {
            url = url.replace("{movieId}", link);
        }

        if (url.contains("{channelName}")) {
            url = url.replace("{channelName}", ChannelInfo.channelName);
        }

        if (url.contains("{apkName}")) {
            url = url.replace("{apkName}", SecretKeyStore.INSTANCE.getApkName());
        }

        if (url.contains("{versionName}")) {
            url = url.replace("{versionName}", AppInfo.getVersionName(AppContext.context));
        }
        return url;
    }

    // ==================== 数据格式化相关方法 ====================

    /**
     * 生成“年份/类型/地区”信息行
     */
    public static String buildInfoLine(DramaBean item) {
        // Segments are joined with "/", and each is skipped when missing. For example, year 2020
        // with type "Drama" and area "X" gives "2020/Drama/X".
        StringBuilder sb = new StringBuilder();
        if (item.getYear() > 0) {
            sb.append(item.getYear());
        }
        String type = CateNameResolver.getInstance().getCateName(item.getCateType2());
        if (!TextUtils.isEmpty(type)) {
            sb.append("/").append(type);
        }
        if (!TextUtils.isEmpty(item.getArea())) {
            sb.append("/").append(item.getArea());
        }
        // When the year is missing, the first segment still carries its leading "/". For example,
        // "/Drama/X" is trimmed to "Drama/X".
        if (sb.toString().length() > 1 && sb.toString().startsWith("/")) {
            sb = new StringBuilder(sb.toString().substring(1));
        }
        return sb.toString();
    }

    /**
     * 格式化小数
     */
    public static String formatDecimal(double f) {
        return DecimalFormatter.format(f);
    }

    /**
     * 格式化时间戳
     */
    public static String formatTimestamp(String timestamp) {
        // The string must be decimal epoch milliseconds, or Long.parseLong throws
        // NumberFormatException. SimpleDateFormat formats a Number as milliseconds in the default
        // time zone.
        long time = Long.parseLong(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(time);
    }

    /**
     * 按缩放比例放大数值，缩放比例无效时返回0
     */
    public static float scaleValue(float v) {
        // Multiplies by the configured scale. With scale 100, 1.5 becomes 150. A scale of 0 or
        // below returns 0.
        return ScaleConfig.getInstance().getScale() > 0 ? v * ScaleConfig.getInstance().getScale() : 0;
    }


    /**
     * 按缩放比例还原数值，缩放比例无效时返回0
     */
    public static float toMoney(float v) {
        // Inverse of scaleValue: with scale 100, 150 becomes 1.5. Checking for a positive scale
        // first avoids dividing by zero.
        return ScaleConfig.getInstance().getScale() > 0 ? v / ScaleConfig.getInstance().getScale() : 0;
    }

    /**
     * 获取分享标题
     */
    public static String buildTitle(String inviteCode, String platformName, String msg) {
        return AppContext.getString(R.string.p) + AppContext.context.getString(R.string.a);
    }

    // ==================== HTTP 缓存相关方法 ====================

    /**
     * 获取使用 max-age 的 header
     */
    public static Map<String, String> maxAgeHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The max-age seconds come from the config key, with AppConfig.bufferSize as the default.
        // A value of 60 yields "max-age=60".
        headers.put("Cache-Control", "max-age=" + ConfigManager.getInstance().getValue("config.api.cache.time", AppConfig.bufferSize));
        return headers;
    }

    /**
     * 接口缓存时长（秒）
     */
    public static String getCacheMaxAge() {
        return String.valueOf(ConfigManager.getInstance().getValue("config.api.cache.time", AppConfig.bufferSize));
    }

    /**
     * 获取使用 force-network 的 header
     */
    public static Map<String, String> forceNetworkHeaders() {
        Map<String, String> headers = new HashMap<>();
        // FORCE_NETWORK tells OkHttp to skip its cache and always fetch from the network.
        headers.put("Cache-Control", CacheControl.FORCE_NETWORK.toString());
        return headers;
    }


    // ==================== 业务逻辑相关方法 ====================

    /**
     * 将DramaItem转换为DramaBean
     */
    public static DramaBean toDramaBean(DramaList.DramaItem item) {
        // Copies the listing fields one by one. The thumbnail path is wrapped in a new cover-image
        // object, and fields not set here keep DramaBean's defaults.
        if (item == null) {
            return null;
        }

        DramaBean db = new DramaBean();
        db.setActor(item.getActor());
        db.setArea(item.getArea());
        DramaCoverImageBean coverImage = new DramaCoverImageBean();
        coverImage.setThumbnailPath(item.getThumbnailPath());
        db.setCoverImage(coverImage);
        db.setStars(item.getStars());
        db.setStarsCount(item.getStarsCount());
        db.setYear(item.getYear());
        db.setId(item.getId());
        db.setType(item.getType());
        db.setName(item.getName());
        db.setFavoriteId(item.getFavoriteId());
        db.setFavoriteAddTime(item.getFavoriteAddTime());
        db.setCateType2(item.getCateType2());
        return db;
    }

    /**
     * 生成只包含指定分集的DramaBean的JSON
     */
    public static String toJsonForVideo(DramaBean bean, DramaVideosBean video) {
        // Builds a fresh bean whose video list holds only the given episode, alongside the
        // identity and display fields, then serializes that bean to JSON.
        DramaBean single = new DramaBean();
        ArrayList<DramaVideosBean> videos = new ArrayList<>();
        videos.add(video);
        single.setVideos(videos);
        single.setCoverImage(bean.getCoverImage());
        single.setName(bean.getName());
        single.setRemark(bean.getRemark());
        single.setType(bean.getType());
        single.setCateType2(bean.getCateType2());
        single.setId(bean.getId());
        return JsonParser.getInstance().toJson(single);
    }

    // ==================== 分组相关方法 ====================

    /**
     * 按集数范围分组，范围长度为列表长度，每个范围内再按集数分组
     */
    public static TreeMap<String, TreeMap<String, List<DramaVideosBean>>> groupByEpisodeRange(List<DramaVideosBean> episodes,
                                                                                              boolean descending) {
        // Returning early on null or empty input also keeps eachRangeLen from being 0 in the
        // division below.
        if (episodes == null || episodes.isEmpty()) {
            return null;
        }
        int eachRangeLen = episodes.size();

        // 使用比较器实现升降序
        TreeMap<String, TreeMap<String, List<DramaVideosBean>>> grouped = new TreeMap<>(new NumericStringDescComparator(descending));
        for (int i = 0; i < episodes.size(); i++) {
            // The bucket key is the episode divided by the list size, plus one, times the size.
            // With 3 episodes, episodes 1 and 2 give key "3", while episode 3 gives 3/3 + 1 = 2,
            // then 2 * 3 = "6".
            String key = "" + (episodes.get(i).getEpisode() / eachRangeLen + 1) * eachRangeLen;
            if (grouped.get(key) == null) {
                // Both levels use the same direction flag. The keys are always numeric strings
                // here, so outer buckets and inner episodes sort in numeric order.
                grouped.put(key, new TreeMap<>(new NumericStringAscComparator(descending)));
            }
            TreeMap<String, List<DramaVideosBean>> rangeTreeMap = grouped.get(key);
            if (rangeTreeMap.get("" + episodes.get(i).getEpisode()) == null) {
                rangeTreeMap.put("" + episodes.get(i).getEpisode(), new ArrayList<>());
            }
            // An inner key holds a list, so several entries with the same episode number, such as
            // different sources, are all kept.
            rangeTreeMap.get("" + episodes.get(i).getEpisode()).add(episodes.get(i));
        }

        return grouped;
    }

    /**
     * 按线路分组
     */
    public static ArrayList<VideoSourceData> groupVideosBySource(List<DramaVideosBean> episodes, boolean isAscending) {
        if (episodes == null || episodes.isEmpty()) {
            return null;
        }

        // LinkedHashMap keeps sources in the order they are first seen in the input, and the
        // result list follows that order.
        LinkedHashMap<String, ArrayList<DramaVideosBean>> grouped = new LinkedHashMap<>();
        for (DramaVideosBean unit : episodes) {
            String key = unit.getSourceCn();
            ArrayList<DramaVideosBean> list = grouped.get(key);

            // A list is put into the map only when it was newly created. An existing list is
            // mutated in place, so it does not need to be stored again.
            list = list == null ? new ArrayList<>() : list;
            boolean empty = list.isEmpty();
            list.add(unit);
            if (empty) {
                grouped.put(key, list);
            }
        }

        ArrayList<VideoSourceData> ret = new ArrayList<>();
        Set<String> keys = grouped.keySet();
        for (String k : keys) {
            ArrayList<DramaVideosBean> v = grouped.get(k);
            VideoSourceData epd = new VideoSourceData(k, v);
            ret.add(epd);
        }
        return ret;
    }

    /**
     * 从下载列表和播放列表中找到与已知video同一集且未下载的条目，按路径去重
     */
    public static List<DramaVideosBean> collectMatchingVideos(DramaBean bean, DramaVideosBean video) {

        List<DramaVideosBean> l = new ArrayList<>();
        if (video != null) {
            // Download entries are added before playlist entries, so when paths collide,
            // distinctByPath keeps the download entry.
            l.addAll(CollectionUtils.filter(bean.getDownloads(), new EpisodeDownloadPredicate(video)));
            l.addAll(CollectionUtils.filter(bean.getVideos(), new EpisodeVideoPredicate(video)));

            distinctByPath(l);
        }
        // A null video gives an empty list, not null.
        return l;
    }

    /**
     * 优先使用下载列表中同一集的可用路径，否则使用传入条目的路径
     */
    public static String findPlayablePath(DramaBean bean, DramaVideosBean v) {
        // The first download with the same episode number and a usable path wins. If none is
        // found, the given entry's own path is used.
        for (int i = 0; i < bean.getDownloads().size(); i++) {
            if (v.getEpisode() == bean.getDownloads().get(i).getEpisode()) {
                if (isPathUsable(bean.getDownloads().get(i).getPath())) {
                    return bean.getDownloads().get(i).getPath();
                }
            }
        }

        return v.getPath();
    }

    /**
     * 验证路径是否可用（调试模式下总是可用）
     */
    public static boolean isPathUsable(String path) {
        // In debug builds every path counts as usable, empty ones included.
        if (Logger.isDebugEnabled()) {
            return true;
        }
        return !TextUtils.isEmpty(path);
    }

    /**
     * 按路径去重，保持原有顺序
     */
    public static void distinctByPath(List<DramaVideosBean> l) {
        HashSet<String> uniqueUrls = new HashSet<>(l.size());
        List<DramaVideosBean> newList = new ArrayList<>(l.size());
        for (DramaVideosBean v : l) {
            // HashSet.add returns false for a path already seen, so only the first entry with each
            // path survives. Entries with a null path collapse to one.
            if (uniqueUrls.add(v.getPath())) {
                newList.add(v);
            }
        }

        // Rewrites the caller's list in place instead of returning a new one.
        l.clear();
        l.addAll(newList);
    }

    /**
     * 按路径查找对应的分集
     */
    public static DramaVideosBean findVideoByPath(DramaBean bean, String lastCachedPath) {
        if (bean == null) {
            return null;
        }

        // 如果路径为空，则默认使用第一集，下载>视频
        if (TextUtils.isEmpty(lastCachedPath)) {
            // With no cached path, the first download is preferred, then the first video. If both
            // are empty, the code falls through to the search below.
            if (!CollectionUtils.isEmpty(bean.getDownloads())) {
                return bean.getDownloads().get(0);
            } else if (!CollectionUtils.isEmpty(bean.getVideos())) {
                return bean.getVideos().get(0);
            }
        }

        // Downloads are searched before videos, so a path found in both resolves to the download
        // entry.
        if (bean.getDownloads() != null) {
            for (int i = 0; i < bean.getDownloads().size(); i++) {
                if (bean.getDownloads().get(i).getPath().equals(lastCachedPath)) {
                    return bean.getDownloads().get(i);
                }
            }
        }
        if (bean.getVideos() != null) {
            for (int i = 0; i < bean.getVideos().size(); i++) {
                if (bean.getVideos().get(i).getPath().equals(lastCachedPath)) {
                    return bean.getVideos().get(i);
                }
            }
        }

        return null;
    }


    // ==================== UI 相关方法 ====================

    /**
     * 设置评星等
     */
    public static void setRatingStars(RatingBar ratingBar, TextView txtStars, float stars) {
        // The rating is clamped to 0–5 before display. For example, 7.3 shows as 5 stars and
        // "5.0分".
        ratingBar.setStarCount(5);
        if (stars > 5) {
            stars = 5;
        }
        if (stars < 0) {
            stars = 0;
        }
        ratingBar.setStar(stars);
        txtStars.setText(String.format("%.1f", stars) + "分");
    }

    /**
     * 对搜索关键字进行高亮
     */
    public static void highlightMatches(TextView textView, String keyword, int color) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(textView.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        int start = 0;
        int end;
        // Pattern.quote makes characters such as "." or "(" in the keyword match literally. The
        // match is case-insensitive, so "ab" highlights both "Ab" and "ab".
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(spannableString);

        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // Each non-overlapping match gets its own span. EXCLUSIVE_EXCLUSIVE keeps the color
            // from spreading to text inserted at either edge.
            spannableString.setSpan(span, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    // ==================== 下载状态相关方法 ====================

    /**
     * 获取下载状态文本
     */
    public static String getDownloadStatusText(DownloadEntity task) {
        // Each state value maps to its own string resource. Only state 4 builds a composed
        // progress line.
        switch (task.getState()) {
            case -1:
                return AppContext.context.getString(R.string.e);

            case 0:
                return AppContext.context.getString(R.string.i);

            case 1:
                return AppContext.context.getString(R.string.h);

            case 2:
                return AppContext.context.getString(R.string.l);

            case 3:
                return AppContext.context.getString(R.string.n);

            case 4:
                // 下载中：显示已下载大小和速度
            {
                String speedStr;
                if (task.getM3U8Entity() == null) {
                    // The downloaded size is estimated as fileSize * percent / 100 using float
                    // division. For example, 200 MB at 25 percent gives 50 MB, followed by the
                    // total size in upper case, or "-" when the total is absent.
                    String fs = TimeFormatter.formatSize((long) (task.getFileSize() * (task.getPercent() / 100.0f)));
                    speedStr = task.getConvertFileSize() != null ? fs + "/" + task.getConvertFileSize().toUpperCase() : fs + "/-";
                } else {
                    // For M3U8 tasks the total size is not known, so only the current progress is
                    // shown, prefixed with "+".
                    speedStr = "+" + TimeFormatter.formatSize(task.getCurrentProgress()) + "/未知大小";
                }
                String converted = TimeFormatter.formatSpeed(task.getConvertSpeed());
                speedStr += " " + converted;

                // The speed is appended after the size, and the whole line is prefixed with the
                // text of resource j.
                speedStr = AppContext.getString(R.string.j) + "  " + speedStr;

                return speedStr;
            }

            case 5:
                return AppContext.context.getString(R.string.k);

            case 6:
                return AppContext.context.getString(R.string.f);

            case 7:
                return AppContext.context.getString(R.string.g);

            default:
                return "未知状态";
        }
    }

    /**
     * 获取任务状态文本
     */
    public static String getTaskStatusText(DownloadTask2 t) {
        String subLabel;
        switch (t.getState()) {
            case 0: {
                String fs = TimeFormatter.formatSize(t.getCurrentSize());
                // A total size of 0 shows resource n. Otherwise resource o is followed by the
                // current size.
                if (t.getTotalSize() == 0) {
                    subLabel = AppContext.context.getString(R.string.n);
                } else {
                    subLabel = AppContext.context.getString(R.string.o) + " " + fs;
                }
            }
            break;
            case 1: {
                // The remaining time is formatted with a unit of 1000 and shown after the current
                // size.
                String speed = TimeFormatter.formatDuration(t.getTimeLeft(), 1000L);
                String fs = TimeFormatter.formatSize(t.getCurrentSize());
                subLabel = fs + "  " + speed;
            }
            break;
            case 2: {
                subLabel = AppContext.context.getString(R.string.h);
            }
            break;
            case 3:
                // For state 3, a sub-state of 4 selects resource m. Any other sub-state selects
                // resource i.
                subLabel = AppContext.context.getString(t.getSubState() == 4 ? R.string.m : R.string.i);
                break;

            default:
                subLabel = "未知状态";
                break;
        }
        return subLabel;
    }
}
