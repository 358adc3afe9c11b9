/*
 * Builds the home screen's bottom tab bar and maps each tab id to its page fragment, icon and
 * button layout. buildTabs reads AppConfig.getHomeTabs and turns each enabled entry into a
 * TabButtonLayout tagged with its id. createFragment later supplies the page for a chosen id, and
 * getDefaultTabId picks the first one to show. The shared tabBarHeight starts at 48dp and is
 * replaced by the container's height once buildTabs has run, which changes what getTopOffset,
 * getBottomBarHeight and getBottomInset return.
 */
package app.cards;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import skin.SkinManager;

import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.base.BaseFragment;
import com.galvivo.module.FragmentDiscover;
import com.galvivo.module.FragmentListPlayer;
import com.galvivo.module.FragmentLiveHost;
import com.galvivo.module.FragmentMine;
import com.galvivo.module.FragmentPlanet;
import com.galvivo.module.FragmentPlugin;
import com.galvivo.module.FragmentWebHome;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.module.rank.FragmentRankPagerHost;
import com.galvivo.module.room.center.FragmentRoomHost;
import com.galvivo.plugin.provider.IRepluginProvider;
import com.galvivo.request.net.data.FunctionConfig;
import com.galvivo.request.utils.AppConfig;
import com.galvivo.views.TabButtonLayout;

import java.util.ArrayList;
import java.util.List;

import com.galvivo.plugin.provider.ServiceLocator;
import app.utils.AppContext;
import app.utils.ConfigManager;
import app.utils.DensityUtil;

public class TabHelper {
	/**
	 * 48dp converted to pixels through DensityUtil when the class loads; buildTabs overwrites it,
	 * so reads before and after that call can differ.
	 */
	private static int tabBarHeight = DensityUtil.dpToPx(AppContext.getContext(), 48);

	/**
	 * Returns a new fragment on each call, and id must not be null because id.equals runs before
	 * any check. The four f10 ids all give FragmentDiscover, differing only in the tab key, so
	 * "f10_3" yields a FragmentDiscover keyed "f10_3". Any other id becomes a FragmentPlugin only
	 * when both id and pluginViewName are non-empty; otherwise the result is null.
	 */
	public static BaseFragment createFragment(String id, String pluginName, String pluginViewName) {
		BaseFragment fragment = null;
		if (id.equals("f0")) {
			fragment = new FragmentHomeHost();
		} else if (id.equals("f1")) {
			fragment = new FragmentMine();
		} else if (id.equals("f2")) {
			fragment = new FragmentPlanet();
		} else if (id.equals("f4")) {
			fragment = new FragmentWebHome();
		} else if (id.equals("f5")) {
			fragment = new FragmentListPlayer();
		} else if (id.equals("f7")) {
			fragment = new FragmentRankPagerHost();
		} else if (id.equals("f8")) {
			fragment = new FragmentLiveHost();
		} else if (id.equals("f10") || id.equals("f10_2") || id.equals("f10_3") || id.equals("f10_4")) {
			FragmentDiscover fd = new FragmentDiscover();
			fd.setTabKey(id);
			fragment = fd;
		} else if (id.equals("f11")) {
			fragment = new FragmentThunder();
		} else if (id.equals("f13")) {
			fragment = new FragmentRoomHost();
		} else {
			if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pluginViewName)) {
				FragmentPlugin plugin = new FragmentPlugin();
				Bundle args  = new Bundle();
				// pluginName is stored without an emptiness check; only the view name gates this
				// branch.
				args.putString("fragment_plugin_view_name", pluginViewName);
				args.putString("fragment_plugin_name", pluginName);
				plugin.setArguments(args);
				fragment = plugin;
			}
		}
		return fragment;
	}

	/**
	 * Every button starts unchecked, uses the same text for both states so only the colors change,
	 * and keeps its id as the view tag. The layout comes from getTabLayoutRes, which gives -1 for
	 * ids it does not list.
	 */
	private static TabButtonLayout createTabButton(Context context, FunctionConfig function) {
		TabButtonLayout tab = new TabButtonLayout(context, getTabLayoutRes(function.getId()));
		tab.setGravity(Gravity.CENTER);

		int color = SkinManager.getInstance().getColor(context, R.color.skin_tabbar_normal_text_color);
		int select = SkinManager.getInstance().getColor(context, R.color.skin_tabbar_select_text_color);

		// If the skin returns pure white for either color, a fixed app color resource is used
		// instead; any other value is kept.
		color = color == Color.WHITE ? AppContext.getColor(R.color.bColorTabUnselected) : color;
		select = select == Color.WHITE ? AppContext.getColor(R.color.color_find_tab_indicator_start) : select;

		tab.setColorChecked(select);
		tab.setColorUnchecked(color);
		tab.setTag(function.getId());
		tab.setPluginViewClassName(function.getPluginViewClassName());
		tab.setPluginName(function.getPluginName());
		tab.setChecked(false);
		tab.setNameChecked(function.getName());
		tab.setNameUnchecked(function.getName());
		return tab;
	}

	/**
	 * The first entry flagged default wins. If it is a plugin tab (non-empty plugin view class)
	 * and there is no provider or its plugin is not installed, the first built-in tab is used
	 * instead. Example: [A plugin, default, not installed; B built-in] gives B. If no built-in tab
	 * exists, the default's own id is still returned. With no default flag the first id is used,
	 * and an empty list gives an empty id.
	 */
	public static String getDefaultTabId() {
		IRepluginProvider provider = (IRepluginProvider) ServiceLocator.getInstance().getProvider(IRepluginProvider.class);
		List<FunctionConfig> tabs = AppConfig.getHomeTabs();
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).isDefault()) {
				if (!TextUtils.isEmpty(tabs.get(i).getPluginViewClassName())) {
					if (provider == null || !provider.isPluginInstalled(tabs.get(i).getPluginName())) {
						// the default tab's plugin is not available, fall back to the first built-in tab
						for (int j = 0; j < tabs.size(); j++) {
							if (TextUtils.isEmpty(tabs.get(j).getPluginViewClassName())) {
								return tabs.get(j).getId();
							}
						}
						return tabs.get(i).getId();
					}
					return tabs.get(i).getId();
				}
				return tabs.get(i).getId();
			}
		}

		if (tabs.isEmpty()) {
			return "";
		}
		return tabs.get(0).getId();
	}

	/**
	 * First entry whose id equals key; TextUtils.equals lets a null key match a null id. Returns
	 * null when nothing matches.
	 */
	public static FunctionConfig findFunction(String key) {
		List<FunctionConfig> tabs = AppConfig.getHomeTabs();
		for (int i = 0; i < tabs.size(); i++) {
			if (TextUtils.equals(tabs.get(i).getId(), key)) {
				return tabs.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns -1 for unlisted ids. Some icons are shared: f2 and f10, f4 and f10_4, f5 and f10_2.
	 */
	public static int getTabIcon(String id) {
		if (id.equals("f0")) {
			return R.mipmap.tab_icon_1;
		} else if (id.equals("f1")) {
			return R.mipmap.tab_icon_4;
		} else if (id.equals("f2")) {
			return R.mipmap.tab_icon_2;
		} else if (id.equals("f3")) {
			return R.mipmap.tab_icon_3;
		} else if (id.equals("f4") || id.equals("f10_4")) {
			return R.mipmap.tab_icon_5;
		} else if (id.equals("f5") || id.equals("f10_2")) {
			return R.mipmap.tab_icon_6;
		} else if (id.equals("f6")) {
			return R.mipmap.tab_icon_7;
		} else if (id.equals("f7")) {
			return R.mipmap.tab_icon_8;
		} else if (id.equals("f8")) {
			return R.mipmap.tab_icon_9;
		} else if (id.equals("f9")) {
			return R.mipmap.tab_icon_10;
		} else if (id.equals("f10")) {//发现
			return R.mipmap.tab_icon_2;
		} else if (id.equals("f11")) {
			return R.mipmap.tab_icon_12;
		} else if (id.equals("f12")) {
			return R.mipmap.tab_icon_13;
		} else if (id.equals("f13")) {
			return R.mipmap.tab_icon_14;
		} else if (id.equals("f10_3")) {
			return R.mipmap.tab_icon_15;
		}

		return -1;
	}

	public static int getTabBarHeight() {
		return tabBarHeight;
	}

	/**
	 * The bar height applies only inside MainTabActivity; getBottomBarHeight uses the same rule
	 * for any Activity.
	 */
	public static int getTopOffset(FragmentActivity context) {
		if (context instanceof MainTabActivity) {
			return getTabBarHeight();
		} else {
			return 0;
		}
	}

	/** The height of the tab bar that lies over the bottom of a tab's page, 0 outside MainTabActivity. */
	public static int getBottomBarHeight(Activity activity) {
		return activity instanceof MainTabActivity ? getTabBarHeight() : 0;
	}

	/** What a page must leave free at its bottom: the tab bar and the system navigation bar below it. */
	public static int getBottomInset(Activity activity) {
		// With a null activity, or a decor view not yet attached, no insets exist and only the bar
		// height counts, which is 0 for null. Example: a 144px bar over a 126px navigation bar
		// gives 270.
		WindowInsetsCompat insets = activity == null ? null : ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
		return getBottomBarHeight(activity) + (insets == null ? 0 : insets.getSystemWindowInsetBottom());
	}

	public static int getTabLayoutRes(String id) {
		if (id.equals("f0")) {
			return R.layout.tab_home_layout;
		} else if (id.equals("f1")) {
			return R.layout.tab_mine_layout;
		} else if (id.equals("f10") || id.equals("f10_2") || id.equals("f10_3") || id.equals("f10_4")) {
			return R.layout.tab_discover_layout;
		} else if (id.equals("f7")) {
			return R.layout.tab_rank_layout;
		} else if (id.equals("f13")) {
			return R.layout.tab_room_layout;
		} else {
			return -1;
		}
	}

	/**
	 * Reads "config.function.list" from ConfigManager (an empty list when absent) and keeps the
	 * enabled entries in stored order; the result is never null.
	 */
	public static List<FunctionConfig> getEnabledFunctions() {
		List<FunctionConfig> configs = ConfigManager.getInstance().getList("config.function.list", FunctionConfig.class, new ArrayList<>());
		List<FunctionConfig> functions = new ArrayList<>();
		if (configs != null) {
			for (int i = 0; i < configs.size(); i++) {
				if (configs.get(i).isEnabled()) {
					functions.add(configs.get(i));
				}
			}
		}
		return functions;
	}

	/**
	 * Removing old children first keeps repeated calls from duplicating tabs. WRAP_CONTENT with
	 * weight 1 splits the spare width evenly. The container must already have layout params,
	 * because their height is stored as tabBarHeight at the end.
	 */
	public static void buildTabs(LinearLayout container) {
		List<FunctionConfig> functions = AppConfig.getHomeTabs();
		container.removeAllViews();
		for (int i = 0; i < functions.size(); i++) {
			if (functions.get(i).isEnabled()) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				params.weight = 1.0f;
				TabButtonLayout tab = TabHelper.createTabButton(container.getContext(), functions.get(i));
				if (tab != null) {
					container.addView(tab, params);
				}
			}
		}

		tabBarHeight = container.getLayoutParams().height;
	}
}
