/*
 * Drives an IDanmakuView for live scrolling comments. The constructor registers on the default
 * EventBus, builds a DanmakuContext and prepares the view with an empty parser, and the prepared
 * callback starts playback. Chat events arrive on the main thread and become scrolling danmaku
 * through sendInstant, addDanmaku and sendDanmaku. Each send first calls applySettings, so changes
 * in DanmuConfig and in screen orientation reach the shared context. pause, resume, stop and
 * setSwitch act on the same view, and destroy releases it, nulls it and unregisters from the bus.
 */
package danmu;

import android.content.res.Configuration;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.utils.AppContext;

import danmu.DanmuConfig;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import danmu.DanmuData;
import danmu.DanmuItem;

import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import danmu.DanmuParser;

import danmu.IDanmuPresenter;

import app.util.KeyboardUtils;

/**
 * 实现弹幕播放、暂停、停止、发送弹幕等处理。
 */
public class DanmuPresenter implements IDanmuPresenter {
    /**
     * Created in setupContext only when a player is given; if it stays null, sendDanmaku and
     * applySettings return early.
     */
    private DanmakuContext danmakuContext;
    /**
     * Multiplier for the base text size of 16, read in the constructor with a default of 1, so
     * level 2 gives size 32.
     */
    private int fontSizeLevel = 1;
    /**
     * When false, chat events pause and clear the view instead of adding danmaku.
     */
    private boolean switchOn = true;
    private int maxLength = 20; // 弹幕最大长度
    /**
     * Starts at -1 so the first applySettings call pushes DanmuConfig.alpha unless it is also -1.
     */
    private float lastAlpha = -1.0f;
    /**
     * Starts at 0 and lastLandscape at false, so the first speed push happens only if
     * DanmuConfig.speed is nonzero or the screen is landscape.
     */
    private int lastSpeed;
    /**
     * Defaults to 0, so the scale is applied on first use unless DanmuConfig.textScale is 0.
     */
    private float lastScale;
    private boolean lastLandscape;
    /**
     * -1 forces the first density push for any non-negative DanmuConfig.density.
     */
    private int lastDensity= -1;

    private IDanmakuView player;
    private BaseDanmakuParser danmakuParser;

    private HashMap<String, ArrayList<DanmuData>> danmakuMap = new HashMap<>();

    public DanmuPresenter(IDanmakuView player) {
        // Paired with the unregister call at the end of destroy.
        EventBus.getDefault().register(this);
        this.player = player;
        // 设置弹幕
        setupContext();

        // 从配置中读取字体大小级别。
        fontSizeLevel = KeyboardUtils.getFontSizeLevel(AppContext.getContext(),1);
    }

    /**
     * 创建解析器，加载弹幕源对象；stream 为 null 时返回空解析器
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        // A null stream yields a parser whose parse returns an empty Danmakus, so the view starts
        // with nothing and items come only from later live additions.
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        // On IllegalDataException the stack trace is printed and the parser is still built from
        // the loader's data source.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new DanmuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    // 弹幕设置，包括描边、行数、重叠、缓存等。
    private void setupContext() {
        if(player==null){
            return;
        }
        // 滚动弹幕最大行数。
        HashMap<Integer, Integer> maxScrollingLine = new HashMap<>();
        // Caps scrolling lines at 12 until applySettings replaces the map from
        // DanmuConfig.density.
        maxScrollingLine.put(1, 12);

        // 滚动弹幕与顶部弹幕的重叠设置
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, false);
        overlappingEnablePair.put(5, false);

        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3.0f)
                .setCacheStuffer(new SimpleTextCacheStuffer(),new BaseCacheStuffer.Proxy() {
                    @Override
                    public void releaseResource(BaseDanmaku danmaku) {
                    }

                    @Override
                    public void prepareDrawing(BaseDanmaku danmaku, boolean hasShown) {
                    }
                })
                .setDuplicateMergingEnabled(false)
                .setScaleTextSize(DanmuConfig.textScale)
                .setScrollSpeedFactor(1f)
                .setDanmakuBold(false)
                .setMaximumLines(maxScrollingLine)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(20);
        if (player != null) {
            danmakuParser = createParser(null);
            player.setCallback(new DrawHandler.Callback() {
                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void updateTimer(DanmakuTimer danmakuTimer) {

                }

                // The view starts only after it reports prepared, which is why pause and resume
                // check isPrepared.
                @Override
                public void prepared() {
                    // 准备好了，执行开始播放
                    player.start();
                }
            });
            player.prepare(danmakuParser, danmakuContext);
            player.showFPS(false);
            player.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * 是否横屏
     */
    private boolean isLandscape() {
        // Read from the current configuration on each call, so a rotation is seen on the next send
        // or chat event.
        return AppContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void updatePosition(long time) {

    }


    /**
     * 发送一条纯文本弹幕，默认滚动弹幕
     *
     * @param danmu
     */
    private void sendDanmaku(DanmuItem danmu) {
        Log.d("DanmuPresenter", "danmu=" + danmu.text);
        if (danmakuContext == null) {
            return;
        }
        // Every item is created as a right-to-left scrolling danmaku; the DanmuItem's offset and
        // duration are not copied onto it.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku != null && player != null) {
            danmaku.text = danmu.text;

            danmaku.padding = 5;
            // Own messages get priority 1 and a border in their text colour; others get priority 0
            // and no border.
            danmaku.priority = (byte) (danmu.isSelf ? 1 : 0);
            danmaku.isLive = true;
            // Scheduled one second ahead of the view's current time, e.g. at 5000 ms it shows at
            // 6000 ms.
            danmaku.setTime(player.getCurrentTime() + 1000);
            danmaku.textSize = danmu.textSize;
            danmaku.textColor = danmu.textColor;
            danmaku.textShadowColor = 0xff444444;

            if (danmu.isSelf) {
                danmaku.borderColor = danmu.textColor;
            }
            player.addDanmaku(danmaku);
        }
    }

    /**
     * 发送一条文本弹幕，默认滚动弹幕
     *
     * @param text
     */
    private void addDanmaku(CharSequence text, int randomValue, int textColor) {
        // 超长文本截断。
        if (text.length() > maxLength && text instanceof String) {
            // Only String input is cut: with maxLength 20, a 25-character String becomes its first
            // 20 characters plus an ellipsis, 21 in total, while other CharSequence types keep
            // their full length.
            text = ((String) text).substring(0, maxLength) + "…";
        }
        DanmuItem danmuItem = new DanmuItem();
        danmuItem.randomValue = randomValue;
        danmuItem.text = text;
        danmuItem.offset = 0;
        // Duration is computed from the length after truncation, against maxLength, with 3000 ms
        // as the base.
        danmuItem.computeDuration(text.length(), maxLength, 3 * 1000f);// 默认3秒
        danmuItem.textColor = textColor;
        danmuItem.textSize = 16 * fontSizeLevel; // 字体大小
        // Settings are refreshed before every send so DanmuConfig changes take effect on the next
        // danmaku.
        applySettings();
        sendDanmaku(danmuItem);
    }


    /**
     * 从设置中应用设置。
     */
    private void applySettings() {
        if (danmakuContext == null) {
            return;
        }
        // Each block compares against the cached value and touches the context only on change.
        if (lastScale != DanmuConfig.textScale) {
            lastScale = DanmuConfig.textScale;
            danmakuContext.setScaleTextSize(lastScale);
        }
        if (lastAlpha != DanmuConfig.alpha) {
            lastAlpha = DanmuConfig.alpha;
            danmakuContext.setDanmakuTransparency(lastAlpha);
        }
        boolean landscape = isLandscape();
        // Orientation is part of the check, so rotating alone recomputes the factor.
        if (lastSpeed != DanmuConfig.speed || lastLandscape != landscape) {
            lastSpeed = DanmuConfig.speed;
            lastLandscape = landscape;
            // 竖屏时速度级别减 2
            final float speed = (!landscape) ? Math.max(lastSpeed - 2.0f, 0.0f) : lastSpeed;
            danmakuContext.setScrollSpeedFactor(0.1f * speed + 1.0f);
        }
        if(lastDensity!=DanmuConfig.density){
            lastDensity=DanmuConfig.density;
            HashMap<Integer, Integer> maxScrollingLine =new HashMap<>();
            // 按级别设置滚动弹幕最大行数
            float ds = (float) lastDensity/10;
            maxScrollingLine.put(1, (int)(1+22*ds));
            danmakuContext.setMaximumLines(maxScrollingLine);
            danmakuContext.setMaximumVisibleSizeInScreen((int)(10+30*ds));
        }
    }

    @Override
    public void send(CharSequence text, int time, String color) {

    }

    @Override
    public void sendInstant(CharSequence text, int color) {
        Random random = new Random();
        // nextInt(10) yields 0 to 9, so randNum is 1 to 10.
        int randNum = 1+random.nextInt(10);
        addDanmaku(text, randNum, color);
    }

    @Override
    public void destroy() {
        if (player == null) {
            return;
        }
        player.release();
        // Nulling the player makes pause, resume, stop and setSwitch skip the view, and makes a
        // second destroy return early.
        player=null;

        if (danmakuMap != null) {
            danmakuMap.clear();
        }
        Log.d("DanmuPresenter", "destroy .... ");
        // 解除注册
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean getSwitch() {
        return switchOn;
    }

    /**
     * 接收聊天弹幕消息，仅横屏时显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatDanmuMsgEvent(ChatMessage chatDanmuMsgEvent) {
        // In portrait the message is dropped without touching the view.
        if (!isLandscape()) {
            return;
        }
        if (player != null && switchOn) {
            // A paused view is resumed first so the new danmaku is drawn.
            if (player.isPaused()) {
                resume();
            }
            // Colour -1 is the int form of opaque white, 0xFFFFFFFF.
            sendInstant(chatDanmuMsgEvent.getText(), -1);
        } else if (player != null && !switchOn) {
            // With the switch off, each incoming message pauses the view again and clears the
            // screen.
            player.pause();
            player.clearDanmakusOnScreen();
        }
    }

    @Override
    public void pause() {
        // Skips the call before preparation completes or when the view is already paused.
        if (player != null && player.isPrepared() && !player.isPaused()) {
            Log.d("DanmuPresenter", "pause ...............");
            player.pause();
        }
    }

    @Override
    public void request(long request) {

    }

    @Override
    public void resume() {
        Log.d("DanmuPresenter", "resume ...............");
        if (player != null && player.isPrepared() && player.isPaused()) {
            // Also shows the view, undoing the hide done by stop or setSwitch(false).
            player.resume();
            player.show();
        }
    }

    @Override
    public void setSwitch(boolean isOn) {
        switchOn = isOn;
        if (player != null) {
            // Off pauses and hides without clearing; on resumes and shows the view.
            if (!switchOn) {
                player.pause();
                player.hide();
            } else {
                player.resume();
                player.show();
            }
        }
    }

    @Override
    public void stop() {
        Log.d("DanmuPresenter", "stop ...............");
        if (player != null) {
            // Clears first so no old items remain when resume shows the view again.
            player.clearDanmakusOnScreen();
            player.pause();
            player.hide();
        }
    }
}
