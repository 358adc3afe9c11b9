/*
 * Exercises downloads end to end against ServerApplication's in-process server. It covers an Aria
 * download of one episode's playlist, and picking episodes in the player's selector and then
 * replaying one offline from the cache screen. It also covers the connect-timeout setting and the
 * status text DramaUtils gives each task state. The two answer overloads turn an asynchronous API
 * call into a value by routing it through ServerApplication.call, which idles the main looper
 * until a callback fires, and turn any failure into an assertion error.
 */
package com.galvivo.download;

import static app.testing.ServerApplication.await;
import static app.testing.ServerApplication.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.net.ApiCallback;
import app.net.HostManager;
import app.net.RxSchedulers;
import app.parse.DramaParser;
import app.testing.ServerApplication;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.base.model.proto.ApiResultProto.ApiResult;
import com.dandanaixc.android.R;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.DownloadMovieGroupCardImpl;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.download.aria.ActivityDownloadAria;
import com.galvivo.module.download.aria.CacheVideoGroupListActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.DramaUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import net.dorvevan.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Downloads: the task state texts, and an Aria download of an episode from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class DownloadJobsTest {

    /**
     * Applies the app's RxSchedulers transformer, subscribes the waiting callback, and returns the
     * item through the overload below.
     */
    private static <T> T answer(io.reactivex.Flowable<T> call) {
        return answer(callback -> call.compose(RxSchedulers.applySchedulers()).subscribe(callback));
    }

    /**
     * call yields the body, "" for a null body, or the Throwable passed to onFailure. A Throwable
     * fails the test; anything else is cast unchecked to T, so a wrong T shows up only as a
     * ClassCastException where the caller uses the value.
     */
    private static <T> T answer(java.util.function.Consumer<ApiCallback<T>> request) {
        Object answer = ServerApplication.call(request);
        if (answer instanceof Throwable) {
            throw new AssertionError((Throwable) answer);
        }
        @SuppressWarnings("unchecked") T t = (T) answer;
        return t;
    }

    @Test
    public void anEpisodeDownloadedThroughAriaCompletesAndIsListedUnderItsDrama() throws Exception {
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
        // The explicit type argument selects the Consumer overload for the method reference. The
        // public key is fetched before the detail request, and its result is discarded.
        DownloadJobsTest.<ApiResult>answer(ApiClient.getInstance()::requestPublicKey);
        ApiResult detail = answer(ApiClient.getInstance().getDramaDetail(Collections.singletonMap("id", "103")));
        DramaBean drama = DramaParser.parseDrama(detail.getData());
        DramaVideosBean video = drama.getVideos().get(0);
        String base = ServerApplication.server().getUrl();
        // Builds the episode's playlist URL as media/<path>/index.m3u8 under the server URL,
        // adding a slash only when the base URL does not end with one.
        String url = base + (base.endsWith("/") ? "" : "/") + "media/" + video.getPath() + "/index.m3u8";

        // Starts the download with the drama name and the video's JSON. The wait then polls for
        // the first Aria entity of this URL until it reports complete.
        AriaDownloadHandler.getInstance().startDownload(url, drama.getName(), DramaUtils.toJsonForVideo(drama, video), null);
        await(() -> {
            DownloadEntity entity = AriaDownloadHandler.getInstance().getFirstEntity(url);
            return entity != null && entity.isComplete();
        });
        DownloadEntity entity = AriaDownloadHandler.getInstance().getFirstEntity(url);
        assertEquals(IEntity.STATE_COMPLETE, entity.getState());
        assertTrue(new File(entity.getFilePath()).isFile());
        assertEquals(DramaUtils.getDownloadStatusText(entity), "已完成");
        // Page 1, with up to 20 entities, of this drama's downloads must hold exactly this one
        // download.
        List<DownloadEntity> listed = AriaDownloadHandler.getInstance().findDramaEntities(1, 20, drama.getId());
        assertEquals(1, listed.size());
        assertEquals(url, listed.get(0).getUrl());
    }

    @Test
    public void twoEpisodesPickedInThePlayersSelectorDownloadShowInTheOfflineCacheAndOnePlaysOffline() {
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
        Application app = RuntimeEnvironment.getApplication();
        // Opens drama 110 through the player's own start Intent, then waits until its videos are
        // loaded and the download button exists.
        PlayDetailActvity.start(app, 110);
        PlayDetailActvity player = Robolectric.buildActivity(PlayDetailActvity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> player.getDramaVideosBean() != null && player.findViewById(R.id.tv_download) != null);
        player.findViewById(R.id.tv_download).performClick();
        Dialog selector = ShadowDialog.getLatestDialog();
        RecyclerView cells = selector.findViewById(R.id.recycler_view);
        // At least three episode cells must be bound, so that the first and third can be picked,
        // giving two episodes.
        await(() -> cells.getChildCount() >= 3);
        cells.getChildAt(0).performClick();
        cells.getChildAt(2).performClick();
        selector.findViewById(R.id.btn_submit).performClick();

        await(() -> !selector.isShowing());
        // Submitting closes the selector and starts CacheVideoGroupListActivity, which must list
        // the drama as "共2集" for the two picks.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CacheVideoGroupListActivity.class.getName(), page.getComponent().getClassName());
        CacheVideoGroupListActivity cache = Robolectric.buildActivity(CacheVideoGroupListActivity.class, page).setup().get();
        View list = cache.findViewById(R.id.layout_download_content);
        await(() -> find(list, TextView.class).stream().anyMatch(text -> "共2集".contentEquals(text.getText())));
        cache.findViewById(R.id.tv_download_task_list).performClick();
        Robolectric.buildActivity(ActivityDownloadAria.class, shadowOf(app).getNextStartedActivity()).setup();
        DownloadMovieGroupCardImpl card = find(list, DownloadMovieGroupCardImpl.class).get(0);
        card.performClick();
        // The card's data is a DownloadEntity. Its file path is what the offline player must use
        // as its data source after the card is clicked.
        String file = ((DownloadEntity) card.getItemData().data).getFilePath();
        PlayDetailActvity offline = Robolectric.buildActivity(PlayDetailActvity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The condition itself advances the looper clock in 10 ms steps. await alone only runs
        // tasks already due, so delayed main-thread tasks would otherwise never run.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return file.equals(offline.getPlayer().getCorePlayer().getDataSource());
        });
    }

    @Test
    public void theConnectTimeoutSettingIsStoredAndAppliedAsANumberOfMilliseconds() {
        Application app = RuntimeEnvironment.getApplication();
        CommonFragmentActivity.startFragment(app, FragmentAriaSetting.class);
        CommonFragmentActivity settings = Robolectric.buildActivity(CommonFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View row = settings.findViewById(R.id.setting_connect_timeout);
        TextView value = row.findViewById(R.id.tv_value);
        // The setting starts at 5000 milliseconds; clicking the row opens a dialog fragment tagged
        // "setting input dialog".
        assertEquals("5000毫秒", value.getText().toString());
        row.performClick();
        await(() -> settings.getSupportFragmentManager().findFragmentByTag("setting input dialog") != null);
        View input = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("setting input dialog")).requireView();
        ((TextView) input.findViewById(R.id.j)).setText("8000");
        // Clicking D after 8000 was put into j must update both Aria's download config and the
        // row's text.
        input.findViewById(R.id.D).performClick();
        assertEquals(8000, AriaDownloadHandler.getInstance().ariaManager.getDownloadConfig().getConnectTimeOut());
        assertEquals("8000毫秒", value.getText().toString());
    }

    @Test
    public void eachTaskStateHasItsText() throws Exception {
        // texts is read at index s + 1 for each state from STATE_OTHER to STATE_CANCEL. The null
        // slot belongs to the running state, whose text is only checked to start with 下载中.
        String[] texts = {"未知状态", "下载失败", "已完成", "已暂停", "等待中", null, "准备中", "连接中", "已取消"};
        // The state is set through reflection, so each state's text can be checked without running
        // a download.
        Field state = DownloadEntity.class.getDeclaredField("state");
        state.setAccessible(true);
        for (int s = IEntity.STATE_OTHER; s <= IEntity.STATE_CANCEL; s++) {
            DownloadEntity entity = new DownloadEntity();
            state.setInt(entity, s);
            String text = DramaUtils.getDownloadStatusText(entity);
            if (s == IEntity.STATE_RUNNING) {
                assertTrue(text, text.startsWith("下载中"));
            } else {
                assertEquals(texts[s + 1], text);
            }
        }

        // DownloadTask2 statuses get their texts from a separate method, getTaskStatusText.
        DownloadTask2 task = new DownloadTask2();
        task.setStatus(DownloadTask2.STATUS_WAITING);
        assertEquals("等待中", DramaUtils.getTaskStatusText(task));
        task.setStatus(DownloadTask2.STATUS_DONE);
        assertEquals("已完成", DramaUtils.getTaskStatusText(task));
        task.setStatus(DownloadTask2.STATUS_FAILED);
        assertEquals("下载失败", DramaUtils.getTaskStatusText(task));
    }
}
