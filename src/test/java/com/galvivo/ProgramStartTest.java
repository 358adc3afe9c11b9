package com.galvivo;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import app.testing.ServerApplication;
import app.utils.ConfigManager;

import com.dandanaixc.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The program's start: the Application against the stand-in server, then MainTabActivity from its launcher intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class ProgramStartTest {

    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> into = new ArrayList<>();
        texts(view, into);
        return into;
    }

    @Test
    public void startsOnTheHomeTabWithTheServersSectionsAndSwitchesTabs() {
        await(() -> ConfigManager.getInstance().getConfigItem("config.home.tabs.v4") != null);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();

        LinearLayout tabBar = activity.findViewById(R.id.main_tab_bar);
        List<String> tabs = texts(tabBar);
        System.out.println("tabs: " + tabs);
        assertEquals(3, tabBar.getChildCount());
        assertEquals(List.of("首页", "排行榜", "我的"), tabs);
        assertTrue(((Checkable) tabBar.findViewWithTag("f0")).isChecked());

        // the home tab: the server's home tags as pages, the first one listing its sections and their dramas
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("f0");
        JsonObject firstSection = ServerApplication.server().store.tags.get(0).getAsJsonObject()
                .getAsJsonArray("sections").get(0).getAsJsonObject();
        String firstDrama = ServerApplication.server().store.drama(firstSection.getAsJsonArray("vodIds").get(0).getAsInt())
                .get("name").getAsString();
        await(() -> texts(home.getView()).contains(firstDrama));
        List<String> homeTexts = texts(home.getView());
        System.out.println("home: " + homeTexts);
        assertTrue(homeTexts.containsAll(List.of("推荐", "电影", "电视剧", "综艺", "动漫", firstSection.get("sectionName").getAsString())));

        tabBar.getChildAt(1).performClick();
        assertTrue(((Checkable) tabBar.findViewWithTag("f7")).isChecked());
        Fragment rank = activity.getSupportFragmentManager().findFragmentByTag("f7");
        assertTrue(rank.isVisible());
        assertTrue(home.isHidden());
        String topDrama = ServerApplication.server().store.drama(ServerApplication.server().store.ranks.get(0)
                .getAsJsonObject().getAsJsonArray("vodIds").get(0).getAsInt()).get("name").getAsString();
        await(() -> texts(rank.getView()).contains(topDrama));
        System.out.println("rank: " + texts(rank.getView()));
        assertTrue(texts(rank.getView()).containsAll(List.of("热播榜", "好评榜", "新片榜")));
    }
}
