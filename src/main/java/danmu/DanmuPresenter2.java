/*
 * Feeds bullet comments into an IDanmakuView in step with playback position. request fetches
 * comments from the DanmuApi local endpoint and, when server fetch is off and third-party URLs
 * exist, from a chain of those URLs. It parks each result list in danmakuCache, and a
 * CountDownLatch holds a background task until every expected response has arrived. That task then
 * moves the lists into danmakuByTime, keyed by comment time. Each updatePosition call pushes the
 * items due in the elapsed span into the player. EventBus events set seek state, playback rate and
 * the URL list, and destroy releases the player and unregisters the EventBus registration made in
 * the constructor.
 */
package danmu;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import app.net.DanmuApi;

import app.utils.AppContext;
import app.net.BaseSubscriber;

import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.danmu.model.OtherDanmuResp;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.views.widgets.ToastUtils;

import app.utils.ConfigManager;

import danmu.DanmuConfig;

import app.events.PlayerSeekEvent;
import app.events.PlaySpeedEvent;

import thread.util.BackgroundExecutor;
import thread.util.BackgroundExecutor2;

import master.flame.danmaku.controller.IDanmakuView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import app.utils.JsonParser;

import com.galvivo.plugin.provider.ServiceLocator;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import danmu.DanmuColorParser;
import danmu.DanmuData;
import danmu.DanmuItem;

import app.net.ApiResponse;
import app.net.HttpClient;
import app.net.ApiCodeUtil;
import app.net.RxSchedulers;

import okhttp3.CacheControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

import danmu.DanmuParser;

import danmu.IDanmuPresenter;

import app.utils.DensityUtil;

public class DanmuPresenter2 implements IDanmuPresenter {

    /**
     * Last position seen by updatePosition, also set by request; updatePosition uses the gap to it
     * to decide how many time keys to emit, and insertDanmu times user comments from it.
     */
    private long lastPosition = 0;
    /**
     * End of the requested window, request position plus movieInfo.requestDuration, sent as
     * danmuEnd.
     */
    private long endTime;
    /**
     * Set when a pending seek is consumed; the next update with a new position then emits only the
     * key equal to that position instead of a span.
     */
    private boolean seeked;

    /**
     * Pixels per dp from dp2px(1); every item's text size is 18 times this.
     */
    private int baseSize = 1;
    private IDanmakuView player;
    private DanmuNetConfig netConfig;
    /**
     * Replaced by each awaitDanmuLoad call and counted down by the response paths of request; the
     * callbacks check it for null because they can run before any latch exists.
     */
    private CountDownLatch latch;

    /**
     * Switched by setSwitch; while false, request returns early and updatePosition pauses and
     * clears the player on each call.
     */
    private boolean enabled = true;

    /**
     * Set by onSeekToEvent on the main thread and consumed by the next updatePosition, which
     * clears the screen.
     */
    private boolean seekPending;

    /**
     * These last* fields snapshot the DanmuConfig values last pushed to danmakuContext, so
     * updateDanmakuConfig touches the context only when one differs.
     */
    private float lastTextScale;
    private boolean lastLandscape;
    /**
     * Starting at -1 makes the first updateDanmakuConfig apply alpha and density unless the config
     * value is itself -1.
     */
    private float lastAlpha=-1;
    private int lastDensity=-1;
    private int lastSpeed;

    private final DanmuConfig movieInfo;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser parser;
    /**
     * Comment time to items due at that time; cacheDanmu keeps ids unique per key, and stop and
     * destroy empty it.
     */
    public Map<Long, List<DanmuItem>> danmakuByTime = new HashMap<>();

    /**
     * Playback rate from PlaySpeedEvent, capped at 4; at exactly 1.0 the timer callback leaves the
     * danmaku clock alone.
     */
    private float danmakuRate=1.0f;

    /**
     * Registers with EventBus before anything else, so destroy must be called to unregister;
     * setupPlayer runs before baseSize and movieInfo are set and reads neither.
     */
    public DanmuPresenter2(IDanmakuView player) {
        EventBus.getDefault().register(this);
        this.player = player;
        setupPlayer();
        baseSize = DensityUtil.dp2px(1);

        movieInfo = ((IDanmuManagerProvider) ServiceLocator.getInstance().getProvider(IDanmuManagerProvider.class)).getConfig();
        // May be null when no such config exists; netConfig null selects the default (non-local)
        // branch in request and disables randomColor and third-party fetching.
        netConfig = ConfigManager.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
    }

    /**
     * With a null player nothing is built, danmakuContext stays null, and addToPlayer and
     * updateDanmakuConfig then return at once.
     */
    private void setupPlayer() {
        if (player == null){
            return;
        }
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 12); // 滚动弹幕最大显示12行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, false);
        overlappingEnablePair.put(5, false);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3f);
        danmakuContext.setDuplicateMergingEnabled(false);
        // Applies the current text scale up front; lastTextScale is left untouched, so
        // updateDanmakuConfig may set it again on its first run.
        danmakuContext.setScaleTextSize(DanmuConfig.textScale);

        danmakuContext.setScrollSpeedFactor(1.0f);

        danmakuContext.setDanmakuBold(false);
        danmakuContext.setMaximumLines(maxLinesPair);
        danmakuContext.preventOverlapping(overlappingEnablePair);
        danmakuContext.setDanmakuMargin(20);

        if (player != null) {
            // A null stream yields a parser with an empty Danmakus, so nothing is preloaded and
            // every comment enters later through addToPlayer.
            parser = createParser(null);
            player.setCallback(new DrawHandler.Callback() {
                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void updateTimer(DanmakuTimer task) {
                    // 倍速播放时按比例调整弹幕步进
                    if(danmakuRate !=1.0f) {
                        long interval = task.lastInterval();
                        if(interval<=0){
                            Log.d("lxc","interval 容错处理");
                            interval=16;
                        }
                        long t = (long) (interval * (danmakuRate - 1));
                        Log.d("lxc","interval="+interval+" danmakuRate="+ danmakuRate+" t="+t);
                        Log.d("lxc","interval2="+task.lastInterval());
                        task.add(t);
                    }
                }

                // Playback starts only after the library reports the parser and context ready;
                // prepare below triggers this asynchronously.
                @Override
                public void prepared() {
                    player.start();
                }
            });
            player.prepare(parser, danmakuContext);
            player.showFPS(false);
            player.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Read by updateDanmakuConfig on each update, so a rotation alone is enough to recompute the
     * scroll speed.
     */
    private boolean isLandscape(){
        return AppContext.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Linear scan by id within one time key only; the same id at another time is not detected.
     */
    private boolean isDuplicate(List<DanmuItem> newDanmus, DanmuData newData) {
        int size = newDanmus.size();
        for (int i = 0; i < size; i++) {
            DanmuItem it = newDanmus.get(i);
            if (it.id == newData.getId()) return true;
        }
        return false;
    }

    /**
     * True when urlIndex is at or past the last index; with an empty list, size()-1 is -1, so this
     * is true at once.
     */
    private boolean isLastUrl() {
        return urlIndex >= movieInfo.urls.size()-1;
    }

    /**
     * Raw comment lists keyed by third-party URL or by currentMovieKey(); they survive stop, so a
     * later request can skip the network and count the latch down directly.
     */
    private HashMap<String, ArrayList<DanmuData>> danmakuCache = new HashMap<>();

    /**
     * Posted to the BackgroundExecutor2 handler after the latch opens. It merges the third-party
     * list for currentUrl and then the local list for currentMovieKey() into danmakuByTime.
     */
    private void loadCachedDanmu() {
        Log.d("DanmuPresenter", "处理弹幕数据------");
        BackgroundExecutor2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(danmakuCache==null){
                    return;
                }
                // maxTime is only logged. Every entry, including its time, goes through
                // cacheDanmu.
                ArrayList<DanmuData> others = danmakuCache.get(currentUrl);
                if (others != null) {
                    Log.d("DanmuPresenter", "otherDanmuList size=" + others.size());
                    int maxTime = 0;
                    for (DanmuData data : others) {
                        if(maxTime<data.getTime()){
                            maxTime=data.getTime();
                        }
                        cacheDanmu(data);
                    }
                    Log.d("DanmuPresenter", "otherDanmuList maxTime=" + maxTime);
                }
                // In server-fetch mode currentMovieKey() may equal currentUrl, so both lookups can
                // hit the same list; cacheDanmu's id check then drops the second pass.
                ArrayList<DanmuData> local = danmakuCache.get(currentMovieKey());
                if (local != null) {
                    for (DanmuData data : local) {
                        cacheDanmu(data);
                    }
                }
            }
        });
    }

    /**
     * The item's own time is not used: the danmaku is scheduled one second past the player's
     * current time, so it appears shortly after being handed over. Own comments get priority 1 and
     * a border in their text color.
     */
    private void addToPlayer(DanmuItem danmu) {
        Log.d("DanmuPresenter", "danmu=" + danmu.text);
        if (danmakuContext == null) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku != null && player != null) {
            danmaku.text = danmu.text;
            danmaku.padding = 5;
            danmaku.priority = (byte) (danmu.isSelf ? 1 : 0);
            danmaku.isLive = true;
            danmaku.setTime(player.getCurrentTime() + 1000L);
            danmaku.textSize = danmu.textSize;
            danmaku.textColor = danmu.textColor;
            danmaku.textShadowColor = -12303292;
            if(danmu.isSelf){
                danmaku.borderColor = danmu.textColor;
            }
            player.addDanmaku(danmaku);
        }

    }

    /**
     * With a stream, the data goes through the library's Bilibili-format loader into a
     * DanmuParser. A load failure is only printed, and the parser is still built from whatever the
     * loader holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };

        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new DanmuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    /**
     * User text longer than this many characters is cut in insertDanmu; the limit also feeds
     * computeDuration.
     */
    private int maxTextLength = 20;
    // 默认首个URL
    private int urlIndex = 0;
    /**
     * Set to the first URL by onDanmuConfigUpdateEvent and to each URL tried by
     * requestThirdPartyDanmu. After a fallback it therefore names the URL whose data was stored.
     */
    private String currentUrl;
    /**
     * In server-fetch mode with a current URL, the local endpoint's results are cached under that
     * URL. Otherwise they are cached under the movie key.
     */
    private String currentMovieKey() {
        if (netConfig != null && !TextUtils.isEmpty(currentUrl) && netConfig.getServerFetch()) {
            return currentUrl;
        }
        return movieInfo.movieKey;
    }


    /**
     * Comma-joined URL list built only in server-fetch mode and passed to the local endpoint as
     * exDanmuUrl.
     */
    private String externalUrl;

    /**
     * One API call for the window from time to endTime. Success stores a non-null list under
     * currentMovieKey(), evaluated when the response arrives. Success and failure each count the
     * latch down exactly once.
     */
    private void requestLocalDanmu(long time) {
        Log.d("DanmuPresenter", "请求本地弹幕--- ");
        Map<String, Object> params = new HashMap<>();
        params.put("movieId", movieInfo.dramaId);
        params.put("movieKey", movieInfo.movieKey);
        params.put("danmuStart", time);
        params.put("danmuEnd", endTime);
        if (!TextUtils.isEmpty(externalUrl)) {
            params.put("exDanmuUrl", externalUrl);
        }
        DanmuApi
                .getInstance()
                .getLocalDanmu(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<ArrayList<DanmuData>>() {

                    @Override
                    public boolean onFailure(Throwable t) {
                        if (latch != null) {
                            latch.countDown();
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(ArrayList<DanmuData> danmuData) throws Throwable {
                        if (danmuData != null)
                            danmakuCache.put(currentMovieKey(), danmuData);
                        if (latch != null) {
                            Log.d("DanmuPresenter", "返回本地弹幕---");
                            latch.countDown();
                        }
                    }
                });
    }

    /**
     * Picks a random entry of the configured color list with Color.parseColor. It returns -1,
     * which is Color.WHITE as an int, when there is no config or fewer than two colors, so white
     * comments stay white.
     */
    private int randomColor(){
        if(netConfig==null){
            return -1;
        }
        ArrayList<String> colorList = netConfig.getColorList();
        if(colorList!=null&&colorList.size()>1){
            if(random==null){
                random=new Random();
            }
            int i = random.nextInt(colorList.size());
            return Color.parseColor(colorList.get(i));
        }
        return -1;
    }

    /**
     * Tries movieInfo.urls from urlIndex onward, recursing to the next URL on failure or an empty
     * result, and counts the latch down once for the whole chain.
     */
    private void requestThirdPartyDanmu(String url) {
        if (!url.equals(currentUrl)) {
            currentUrl = url;
        }
        Log.d("DanmuPresenter", "请求三方弹幕--- url=" + url);
        if(netConfig==null||TextUtils.isEmpty(netConfig.getUrl())){
            return;
        }
        // Example: with urls [A, B, C] where A fails and B returns data, A's failure advances to
        // B, B's data is stored under B, and the latch is released. If C were reached and came
        // back empty, urlIndex would reset to 0.
        String requestUrl = netConfig.getUrl()+url;
        HashMap<String, String> headers = buildCacheHeaders(netConfig.getCacheTime());
        HttpClient
                .getInstance()
                .get(requestUrl, headers, new HashMap<>())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public boolean onFailure(Throwable t) {
                        super.onFailure(t);
                        // The latch is released here only when the failing URL is the last one;
                        // otherwise the next URL's callback owns the countdown.
                        boolean last = isLastUrl();
                        if (latch != null && last) {
                            Log.d("DanmuPresenter", "返回三方弹幕 fail---");
                            latch.countDown();
                        }
                        if (!last) {
                            urlIndex++;
                            requestThirdPartyDanmu(movieInfo.urls.get(urlIndex));
                        }
                        // 全部请求完后释放信号量
                        return true;
                    }

                    @Override
                    public void onSuccess(String response) throws Throwable {
                        // last starts true, so a URL that yields data releases the latch even when
                        // later URLs remain untried.
                        boolean last = true;
                        boolean request = false;
                        if (!TextUtils.isEmpty(response)) {
                            // formatData converts the response using netConfig; a null or empty
                            // list counts as a miss and moves on to the next URL.
                            ArrayList<DanmuData> range = new JsonParser().fromJson(response, OtherDanmuResp.class).formatData(netConfig);
                            if(range==null||range.isEmpty()){
                                request = true;
                            }else {
                                danmakuCache.put(url, range);
                            }
                        } else {
                            request = true;
                        }

                        if (request) {
                            last = isLastUrl();
                            if (!last) {
                                urlIndex++;
                                requestThirdPartyDanmu(movieInfo.urls.get(urlIndex));
                            } else {
                                urlIndex = 0;
                            }
                        }
                        if (latch != null && last) {
                            Log.d("DanmuPresenter", "返回三方弹幕---");
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                    }
                });
    }

    /**
     * Decides whether request waits for a second, third-party response.
     */
    private boolean hasThirdPartyUrls() {
        return movieInfo != null && movieInfo.urls != null && !movieInfo.urls.isEmpty();
    }

    // 等待所有请求返回后再处理弹幕数据
    private void awaitDanmuLoad(int count) {
        // A count of zero or less creates no latch.
        if(count<=0){
            return;
        }
        latch = new CountDownLatch(count);

        // The wait runs on a BackgroundExecutor thread so the caller is not blocked. It reads the
        // latch field when it runs, then hands off to loadCachedDanmu.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await();
                    loadCachedDanmu();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Records the position and window, then returns early if the movie is unidentified or comments
     * are off. In local mode with URLs the latch needs two releases, otherwise one. A source whose
     * list is already cached releases immediately; otherwise a network call releases it. The local
     * request always asks from 0 up to endTime.
     */
    @Override
    public void request(long time) {
        Log.d("DanmuPresenter", "弹幕请求 -------------- movieId=" + movieInfo.dramaId + " movieKey=" + movieInfo.movieKey);
        if(netConfig!=null)
            Log.d("DanmuPresenter", "弹幕请求 -------------- server mode=" + netConfig.getServerFetch());

        lastPosition = time;
        endTime = time + movieInfo.requestDuration;
        if (TextUtils.isEmpty(movieInfo.movieKey) || movieInfo.dramaId == -1) {
            return;
        }
        if (!enabled) {
            return;
        }
        int count = 1;
        if (netConfig != null && !netConfig.getServerFetch()) {
            // 如果做本地模式需要等所有外链请求和本地请求完毕
            count = hasThirdPartyUrls() ? 2 : 1;
            awaitDanmuLoad(count);
            if (hasThirdPartyUrls()) {
                ArrayList<DanmuData> otherDanmuList = danmakuCache.get(currentUrl);
                if (otherDanmuList == null || otherDanmuList.isEmpty()) {
                    Log.d("DanmuPresenter", "在线请求三方弹幕-----------");
                    requestThirdPartyDanmu(currentUrl);
                } else {
                    Log.d("DanmuPresenter", "缓存获取三方弹幕-----------");
                    latch.countDown();
                }
            }
        } else {
            awaitDanmuLoad(count);
        }
        ArrayList<DanmuData> localDanmuList = danmakuCache.get(currentMovieKey());
        if (localDanmuList == null || localDanmuList.isEmpty()) {
            Log.d("DanmuPresenter", "在线请求本地弹幕-----------");
            requestLocalDanmu(0);
        } else {
            Log.d("DanmuPresenter", "缓存获取本地弹幕-----------");
            latch.countDown();
        }
    }

    /**
     * Called with each playback position. When disabled it pauses and clears. Otherwise it resumes
     * a paused player, applies a pending seek, refreshes settings, and emits items for the keys
     * position through position + gap - 1. For example, a last position of 1000 and a new one of
     * 1003 emit keys 1003, 1004 and 1005. A backward jump gives a negative gap and emits nothing.
     */
    @Override
    public void updatePosition(long position) {
        if (danmakuByTime == null || player == null || !enabled) {
            if (player != null && !enabled) {
                player.pause();
                player.clearDanmakusOnScreen();
            }
            return;
        }

        if (player.isPaused()) {
            resume();
        }

        if(seekPending){
            seekPending = false;
            seeked = true;
            player.clearDanmakusOnScreen();
        }

        // The gap is taken before lastPosition is overwritten; an unchanged position returns below
        // after the resume and seek handling have already run.
        long timeUpdateDelay = position - lastPosition;
        if (lastPosition == position) {
            return;
        }
        lastPosition = position;

        updateDanmakuConfig();

        if (!seeked) {
            for (int i = 0; i < timeUpdateDelay; i++) {
                List<DanmuItem> danmakuList = danmakuByTime.get(position + i);
                if(danmakuList==null||danmakuList.isEmpty()){
                    continue;
                }
                int size = danmakuList.size();
                for (int j = 0; j < size; j++) {
                    addToPlayer(danmakuList.get(j));
                }
            }
        }else {
            seeked = false;
            List<DanmuItem> danmakuList = danmakuByTime.get(position);
            if(danmakuList==null||danmakuList.isEmpty()){
                return;
            }
            int size = danmakuList.size();
            for (int i = 0; i < size; i++) {
                addToPlayer(danmakuList.get(i));
            }
        }
    }


    /**
     * Converts one server record into a DanmuItem under its time key. Type and color come from the
     * attrs string, white is swapped for a random configured color, and a color parse failure
     * falls back to a fixed value. Repeated ids at the same time are skipped.
     */
    private void cacheDanmu(DanmuData data) {
        long time = data.getTime();
        DanmuColorParser sign = DanmuColorParser.parse(data.getAttrs());
        List<DanmuItem> danmakuList = danmakuByTime.get(time);
        if (danmakuList == null) {
            danmakuList = new ArrayList<>();
        }
        if (isDuplicate(danmakuList, data)) {
            return;
        }
        DanmuItem danmu = new DanmuItem();
        danmu.id = data.getId();
        danmu.type = sign.type;
        danmu.text = data.getContent();
        danmu.offset = 0;
        danmu.computeDuration(danmu.text.length(), maxTextLength, movieInfo.durationFactor);
        danmu.time = time;
        try {
            danmu.textColor = Color.parseColor(sign.color);
            if(danmu.textColor==Color.WHITE){
                danmu.textColor = randomColor();
            }
        } catch (Exception e) {
            e.printStackTrace();
            danmu.textColor = -1315861;
        }

        danmu.shadowColor = -13092808;

        danmu.textSize = baseSize * 18;
        danmu.option = movieInfo.itemOption;
        danmakuList.add(danmu);
        // The put is needed because a newly created list is not in the map yet.
        danmakuByTime.put(time, danmakuList);
    }

    /**
     * Pushes only changed DanmuConfig values into the context. Scroll speed is 1 + 0.1 × factor,
     * where portrait subtracts 2 (floored at 0). Speed 5 gives 1.5 in landscape and 1.3 in
     * portrait, and speed 1 in portrait gives 1.0. Density d gives 1 + 22·d/10 scrolling lines and
     * 10 + 30·d/10 visible items; d = 5 gives 12 and 25.
     */
    private void updateDanmakuConfig() {
        if(danmakuContext==null){
            return;
        }
        if(lastTextScale!= DanmuConfig.textScale){
            lastTextScale = DanmuConfig.textScale;
            danmakuContext.setScaleTextSize(DanmuConfig.textScale);
        }
        if(lastAlpha!= DanmuConfig.alpha){
            lastAlpha = DanmuConfig.alpha;
            danmakuContext.setDanmakuTransparency(DanmuConfig.alpha);
        }

        boolean landscape = isLandscape();

        if(lastSpeed!= DanmuConfig.speed||lastLandscape!=landscape){

            lastSpeed = DanmuConfig.speed;
            lastLandscape = landscape;
            float factor = DanmuConfig.speed;
            if(!landscape){
                factor = Math.max(factor-2,0);
            }
            danmakuContext.setScrollSpeedFactor(1+(factor*0.1f));
        }

        if(lastDensity!=DanmuConfig.density){
            lastDensity= DanmuConfig.density;
            HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
            float percent = lastDensity / 10F;
            maxLinesPair.put(1, (int) (1+22*percent)); // 滚动弹幕最大显示行数
            danmakuContext.setMaximumLines(maxLinesPair);
            danmakuContext.setMaximumVisibleSizeInScreen((int) (10+30*percent));
        }
    }

    /**
     * Shows a comment locally at once with a random type from 1 to 10; nothing is sent to the
     * server.
     */
    @Override
    public void sendInstant(CharSequence s, int color) {
        insertDanmu(s, new Random().nextInt(10) + 1, color);
    }

    private Random random;

    /**
     * Only String input is truncated: 25 characters become the first 20 plus an ellipsis, while
     * other CharSequence kinds pass whole. The time is one past lastPosition, or 0 at the very
     * start. Settings are refreshed before the item goes straight to the player.
     */
    private void insertDanmu(CharSequence s, int type, int color) {
        if (s.length() > maxTextLength && s instanceof String) {
            s = ((String) s).substring(0, maxTextLength) + "…";
        }
        long time = lastPosition + (lastPosition != 0 ? 1 : 0);
        List<DanmuItem> danmus = danmakuByTime.get(time);
        if (danmus == null) {
            danmus = new ArrayList<>();
        }
        DanmuItem danmu = new DanmuItem();
        danmu.type = type;
        danmu.text = s;
        danmu.offset = 0;
        danmu.computeDuration(danmu.text.length(), maxTextLength, movieInfo.durationFactor);
        danmu.time = time;
        danmu.textColor = color;

        danmu.shadowColor = -13092808;
        danmu.isSelf = true;
        danmu.textSize = baseSize * 18;
        updateDanmakuConfig();
        addToPlayer(danmu);
    }

    /**
     * Returns early without a movie key or with dramaId -1. It posts content, time and attrs built
     * from the color string. A 200 code shows a toast and then echoes the comment locally through
     * insertDanmu; any other code shows the server's message.
     */
    @Override
    public void send(CharSequence content, int time, String color) {
        if (TextUtils.isEmpty(movieInfo.movieKey)) {
            return;
        }
        DanmuColorParser attrs = new DanmuColorParser(color);
        Map<String, Object> params = new HashMap<>();
        int movieId = movieInfo.dramaId;
        if (movieId == -1) {
            return;
        }
        params.put("movieId", movieId);
        params.put("movieKey", movieInfo.movieKey);
        params.put("danmuContent", content);
        params.put("danmuTime", time);
        params.put("danmuAttrs", attrs.toAttrs());
        params.put("movieEpisode", movieInfo.episode);
        params.put("movieName", movieInfo.movieName);
        Log.d("DanmuPresenter", "movieEpisode=" + movieInfo.episode);
        Log.d("DanmuPresenter", "movieName=" + movieInfo.movieName);
        Log.d("DanmuPresenter", "danmuContent=" + content);
        DanmuApi
                .getInstance()
                .sendDanmu(ApiCodeUtil.toRequestBody(params))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<ApiResponse<String>>() {
                    @Override
                    public boolean onFailure(Throwable t) {
                        ToastUtils.show("发送失败，请稍后重试！");
                        return super.onFailure(t);
                    }

                    @Override
                    public void onSuccess(ApiResponse<String> response) throws Throwable {
                        if (response.getCode() == 200) {
                            ToastUtils.show("发送成功！");
                            insertDanmu(content, attrs.type, Color.parseColor(color));
                        } else {
                            ToastUtils.show(response.getMessage());
                        }
                    }
                });
    }

    /**
     * The cache time is multiplied by 1000 into max-age, so 60 yields "max-age=60000". Zero or
     * less uses OkHttp's force-network directive so stored responses are bypassed.
     */
    private HashMap<String, String> buildCacheHeaders(int cacheTime) {
        HashMap<String, String> headers = new HashMap<>();
        if (cacheTime > 0) {
            headers.put("Cache-Control", "max-age=" + (cacheTime * 1000));
        } else {
            headers.put("Cache-Control", CacheControl.FORCE_NETWORK.toString());
        }
        return headers;
    }

    /**
     * Reports the flag set by setSwitch, true until first switched off.
     */
    @Override
    public boolean getSwitch() {
        return enabled;
    }

    /**
     * The flag is stored even without a player. Turning on resumes and shows, and if nothing has
     * been loaded into danmakuByTime it re-requests from lastPosition.
     */
    @Override
    public void setSwitch(boolean active) {
        this.enabled = active;
        if (player == null){
            return;
        }
        if (!active) {
            player.pause();
            player.hide();
        } else {
            player.resume();
            player.show();
            if (danmakuByTime != null && danmakuByTime.isEmpty()) {
                request(lastPosition);
            }
        }
    }

    /**
     * Runs on the main thread. It restarts the URL chain at the first URL and, in server-fetch
     * mode, joins all URLs with commas, so [A, B] becomes "A,B". An empty or null list leaves
     * currentUrl and externalUrl unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDanmuConfigUpdateEvent(DanmuMarker event) {
        Log.d("DanmuPresenter", "更新三方弹幕配置 ---------- ");
        ArrayList<String> urls = movieInfo.urls;
        urlIndex = 0;
        if (urls != null && !urls.isEmpty()) {
            currentUrl = urls.get(0);
            if (netConfig != null && netConfig.getServerFetch()) {
                StringBuilder urlBuilder = new StringBuilder();
                int i = 0;
                for (String url : urls) {
                    urlBuilder.append(url);
                    if (i < urls.size() - 1) {
                        urlBuilder.append(",");
                    }
                    i++;
                }
                externalUrl = urlBuilder.toString();
            }
        }
    }

    /**
     * Only sets a flag; the screen is cleared and seek handling applied on the next
     * updatePosition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeekToEvent(PlayerSeekEvent event) {
        seekPending = true;
    }

    /**
     * Acts only on a prepared, running player, so repeated calls are harmless.
     */
    @Override
    public void pause() {
        if (player != null && player.isPrepared() && !player.isPaused()) {
            Log.d("DanmuPresenter", "pause ...............");
            player.pause();
        }
    }

    /**
     * Also shows the view, since stop and setSwitch(false) hide it; updatePosition calls this
     * whenever the player is paused.
     */
    @Override
    public void resume() {
        Log.d("DanmuPresenter", "resume ...............");
        if (player != null && player.isPrepared() && player.isPaused()) {
            player.resume();
            player.show();
        }
    }

    /**
     * Empties danmakuByTime but keeps danmakuCache, so a later request can rebuild from cache
     * without a network call.
     */
    @Override
    public void stop() {
        Log.d("DanmuPresenter", "stop ...............");
        if (player != null) {
            if (danmakuByTime != null) {
                Log.d("DanmuPresenter", "清空当前选集的弹幕集合");
                danmakuByTime.clear();
            }
            player.clearDanmakusOnScreen();
            player.pause();
            player.hide();
        }
    }

    /**
     * A null player makes repeat calls return at once, so EventBus unregistration happens only on
     * the first call. After this, player-dependent methods all return early.
     */
    @Override
    public void destroy() {
        if (player == null) return;
        player.release();
        player = null;

        if (danmakuByTime != null) {
            danmakuByTime.clear();
        }
        if (danmakuCache != null) {
            danmakuCache.clear();
        }
        Log.d("DanmuPresenter", "destroy .... ");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Caps the rate at 4, so a speed of 5 becomes 4; lower values, including below 1, are taken as
     * is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUpPressedEvent(PlaySpeedEvent event) {
        Log.d("DanmuPresenter","onSpeedUpPressedEvent ... speed="+event.speed);
        danmakuRate = event.speed;
        if(danmakuRate >4){
            danmakuRate = 4;
        }
    }

}
