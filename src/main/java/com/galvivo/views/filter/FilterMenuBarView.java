/*
 * Builds a filter bar with three dropdown tabs (sort order, year, region) plus optional rows of
 * actor and tag chips, and reports the user's choices to an OnMenuListener. initViews sets up the
 * row holders and the selectedFilters map. initMenus must then create the tabs before applyParams,
 * the setSelected methods or any toggling, since they all read menus. A dropdown pick flows
 * through onMenuItemSelected into selectedFilters and onFiltersChanged, while a chip click sends a
 * one-entry map to onSearchParams under searchActor or searchTag. The chip rows come from
 * ConfigManager entries loaded by setSelectedActor and setSelectedTag.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.JsonParser;
import com.dandanaixc.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.ConfigList;
import app.utils.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FilterMenuBarView extends BaseLayout {
    protected LayoutHolder layoutHolder;
    protected List<FilterMenuTab> menus;
    protected ConfigList tagList;
    protected ConfigList actorList;
    private OnMenuListener menuListener;
    /**
     * Latest FilterMenuItem per menu key, accumulated across picks; initMenus does not clear it.
     */
    public Map<String, FilterMenuItem> selectedFilters;
    /**
     * Actor chips report a single-entry map holding the chip's name under searchActor.
     */
    private FilterItemViewHolder.OnSelectedListener itemListener = new FilterItemViewHolder.OnSelectedListener() {
        @Override
        public void onSelected(ConfigList.ConfigItem item) {
            if (menuListener != null) {
                Map<String, String> params = new HashMap<>();
                params.put("searchActor", item.getName());
                menuListener.onSearchParams(params);
            }
        }
    };

    /**
     * Static route used by the tag chip lambdas to reach the private notifyTagSelect of the given
     * bar.
     */
    public static void forwardTagSelect(FilterMenuBarView parent, ConfigList.ConfigItem item) {
        parent.notifyTagSelect(item);
    }

    public FilterMenuBarView(Context context) {
        super(context);
    }

    public FilterMenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterMenuBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the expanded flag of every other expanded tab; the given tab, matched by reference,
     * keeps its state.
     */
    private void deselectOthers(FilterMenuTab on) {
        for (int i = 0; i < menus.size(); i++) {
            if (on == menus.get(i)) {
            } else if (menus.get(i).isExpanded()) {
                menus.get(i).setExpanded(false);
            }
        }
    }

    /**
     * Rebuilds the actor row: each configured actor becomes a type 0 chip, selected when its name
     * equals actor. When none matches, an added selected chip for that name goes first, so for
     * actors [A, B] and actor C the row reads C, A, B. A null or empty list hides the row instead.
     */
    private void showActors(String actor) {
        if (actorList==null || actorList.getItems() == null) {
            layoutHolder.actorsLayout.setVisibility(GONE);
            return;
        }
        if (actorList.getItems().isEmpty()) {
            layoutHolder.actorsLayout.setVisibility(GONE);
            return;
        }
        layoutHolder.actorsLayout.removeAllViews();
        boolean needAdd = true;
        // A LinkedList lets the extra chip be placed ahead of the configured ones with addFirst.
        LinkedList<View> list = new LinkedList<>();
        for (int i = 0; i < actorList.getItems().size(); i++) {
            FilterItemViewHolder holder = new FilterItemViewHolder(getContext());
            actorList.getItems().get(i).setType(0);
            boolean selected = TextUtils.equals(actor, actorList.getItems().get(i).getName());
            actorList.getItems().get(i).setSelected(selected);
            if(selected)
                needAdd = false;
            holder.bindItem(actorList.getItems().get(i));
            holder.setOnSelectedListener(itemListener);
            list.add(holder);
        }
        if (needAdd) {
            FilterItemViewHolder holder = new FilterItemViewHolder(getContext());
            ConfigList.ConfigItem configItem = new ConfigList.ConfigItem();
            configItem.setName(actor);
            configItem.setCoverRes(R.mipmap.user_icon_default);
            configItem.setSelected(true);
            holder.bindItem(configItem);

            holder.setOnSelectedListener(itemListener);
            list.addFirst(holder);
        }
        for (int i = 0; i < list.size(); i++) {
            layoutHolder.actorsLayout.addView(list.get(i), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        layoutHolder.actorsLayout.setVisibility(VISIBLE);
    }

    /**
     * Same rebuild as showActors but with type 1 chips and no extra chip, so a tag missing from
     * the list leaves every tag chip unselected.
     */
    private void showTags(String tag) {
        if (tagList==null || tagList.getItems() == null) {
            layoutHolder.tagsLayout.setVisibility(GONE);
            return;
        }
        if (tagList.getItems().isEmpty()) {
            layoutHolder.tagsLayout.setVisibility(GONE);
            return;
        }
        layoutHolder.tagsLayout.removeAllViews();
        for (int i = 0; i < tagList.getItems().size(); i++) {
            FilterItemViewHolder holder = new FilterItemViewHolder(getContext());
            tagList.getItems().get(i).setType(1);
            boolean selected = TextUtils.equals(tag, tagList.getItems().get(i).getName());
            tagList.getItems().get(i).setSelected(selected);
            holder.bindItem(tagList.getItems().get(i));
            layoutHolder.tagsLayout.addView(holder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // tag items report a tag search instead of an actor search
            holder.setOnSelectedListener(item -> forwardTagSelect(this, item));
        }
        layoutHolder.tagsLayout.setVisibility(VISIBLE);
    }

    /**
     * Offset for the dropdown: the bar's y within its parent plus its measured height plus the
     * parent's translationY, so the popup lines up under the bar even while the parent is shifted;
     * for y 100, height 48 and translation -20 this gives 128.
     */
    private float getAnchorMargin() {
        return getY() + getMeasuredHeight() + ((View) getParent()).getTranslationY();
    }

    /**
     * The grandparent hosts the dropdowns and must be a ViewGroup or the cast fails.
     */
    private ViewGroup getAnchorView() {
        return (ViewGroup) getParent().getParent();
    }

    /**
     * Checks whether the popups are showing rather than reading the expanded flags.
     */
    private boolean isAnyMenuExpanded() {
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).popupMenu.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private void notifyTagSelect(ConfigList.ConfigItem item) {
        if (menuListener != null) {
            Map<String, String> params = new HashMap<>();

            params.put("searchTag", item.getName());
            menuListener.onSearchParams(params);
        }

    }

    @Override
    protected void initViews(View view) {
        layoutHolder = new LayoutHolder(view);
        selectedFilters = new HashMap<>();
    }

    /**
     * Factory hooks so a subclass can supply its own tab and item types; the menu builders below
     * create items only through createMenuItem.
     */
    protected FilterMenuTab createMenuTab(final FilterMenuBarView menuBarView, String key, String label) {
        return new FilterMenuTab(menuBarView, key, label);
    }

    protected FilterMenuItem createMenuItem(Context context, String key, String value) {
        return new FilterMenuItem(context, key, value);
    }

    /**
     * The first entry is the all-years choice with a null first string and starts selected; after
     * it come years counting down from the current one, since Date.getYear returns the year minus
     * 1900, stopping before 1960.
     */
    protected ArrayList<FilterMenuItem> getDateMenus() {
        ArrayList<FilterMenuItem> menus = new ArrayList<>();
        menus.add(createMenuItem(getContext(),null, "全部年份"));
        int yearValue = 1900 + (new Date()).getYear();
        while (yearValue > 1960) {
            menus.add(createMenuItem(getContext(),
                    yearValue + "", yearValue + "年"));
            yearValue--;
        }
        menus.get(0).setSelected(true);
        return menus;
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_movie_filter_tab_bar;
    }

    /**
     * Eight sort entries, with the first marked selected by default.
     */
    protected ArrayList<FilterMenuItem> getOrderMenus() {
        ArrayList<FilterMenuItem> menus = new ArrayList<>();
        menus.add(createMenuItem(getContext(), "vod_id", "默认排序"));
        menus.add(createMenuItem(getContext(), "vod_hits", "最热"));
        menus.add(createMenuItem(getContext(), "vod_year", "最新"));
        menus.add(createMenuItem(getContext(), "vod_score", "好评"));
        menus.add(createMenuItem(getContext(), "vod_hits", "总播放"));
        menus.add(createMenuItem(getContext(), "vod_hits_day", "日播放"));
        menus.add(createMenuItem(getContext(), "vod_hits_week", "周播放"));
        menus.add(createMenuItem(getContext(), "vod_hits_month", "月播放"));
        menus.get(0).setSelected(true);
        return menus;

    }

    /**
     * Region entries pass the same string twice; the leading entry with a null first string is the
     * default.
     */
    protected ArrayList<FilterMenuItem> getRegionMenus() {
        ArrayList<FilterMenuItem> menus = new ArrayList<>();
        menus.add(createMenuItem(getContext(),null, "全部地区"));
        menus.add(createMenuItem(getContext(),"大陆", "大陆"));
        menus.add(createMenuItem(getContext(),"美国", "美国"));
        menus.add(createMenuItem(getContext(),"香港", "香港"));
        menus.add(createMenuItem(getContext(),"台湾", "台湾"));
        menus.add(createMenuItem(getContext(),"日本", "日本"));
        menus.add(createMenuItem(getContext(),"英国", "英国"));
        menus.add(createMenuItem(getContext(),"韩国", "韩国"));
        menus.add(createMenuItem(getContext(),"泰国", "泰国"));
        menus.add(createMenuItem(getContext(),"印度", "印度"));
        menus.add(createMenuItem(getContext(),"法国", "法国"));
        menus.add(createMenuItem(getContext(),"德国", "德国"));
        menus.add(createMenuItem(getContext(),"俄罗斯", "俄罗斯"));
        menus.add(createMenuItem(getContext(),"欧洲", "欧洲"));
        menus.get(0).setSelected(true);
        return menus;
    }

    /**
     * Removes and re-adds every tab view, giving each weight 1 so leftover space is shared
     * equally; the setSelected methods call this after changing labels.
     */
    protected void resetMenuLayout() {
        layoutHolder.wrapperLayout.removeAllViews();
        for (int i = 0; i < menus.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layoutHolder.wrapperLayout.addView(menus.get(i).getTabView(), params);
        }
    }


    /**
     * For each item of each tab: when params holds the item's key, the item is selected if its
     * value equals the param, and the first item is also selected when the param is an empty
     * string; other items are cleared. When the key is absent, the first item is selected and the
     * rest cleared, resetting the tab to its default. The tab label follows each selected item, so
     * the last match wins. selectedFilters and the listener are left untouched.
     */
    public void applyParams(Map<String, String> params) {
        EngineerFileLog.log("notifySelect", "param=" + JsonParser.getInstance().toJson(params));
        for (int i=0;i<menus.size();i++) {
            for (int j=0;j<menus.get(i).items.size();j++) {
                if (params.containsKey(menus.get(i).items.get(j).key)) {
                    String searchValue = params.get(menus.get(i).items.get(j).key);
                    if (TextUtils.equals(searchValue, menus.get(i).items.get(j).value)) {
                        menus.get(i).items.get(j).setSelected(true);
                        menus.get(i).setSelectedLabel(menus.get(i).items.get(j).label);
                    } else if (TextUtils.equals("", searchValue) && j == 0) {
                        menus.get(i).items.get(j).setSelected(true);
                        menus.get(i).setSelectedLabel(menus.get(i).items.get(j).label);
                    } else {
                        menus.get(i).items.get(j).setSelected(false);
                    }
                } else if (j == 0){
                    menus.get(i).items.get(j).setSelected(true);
                    menus.get(i).setSelectedLabel(menus.get(i).items.get(j).label);
                } else {
                    menus.get(i).items.get(j).setSelected(false);
                }
            }
        }

    }

    /**
     * Returns early whenever any popup is showing, this tab's own included, so the collapse branch
     * only runs when the flag says expanded but no popup is visible. Other tabs' flags are cleared
     * before the flip.
     */
    protected void toggleMenu(FilterMenuTab menu) {
        if(isAnyMenuExpanded()) {
            return;
        }

        deselectOthers(menu);
        menu.setExpanded(!menu.isExpanded());
        if (menu.isExpanded()) {
            menu.expand(getAnchorView(), getAnchorMargin());
        } else {
            menu.collapse(getAnchorView());
        }
    }

    /**
     * With immediate set, only the flag is cleared: no collapse call is made and other tabs are
     * left alone. Otherwise nothing happens unless the tab is expanded.
     */
    protected void collapseMenu(FilterMenuTab menu, boolean immediate) {
        if (immediate) {
            menu.setExpanded(false);
            return;
        }

        if (menu.isExpanded()) {
            deselectOthers(menu);
            menu.setExpanded(false);
            menu.collapse(getAnchorView());
        }
    }

    /**
     * Updates the label of every tab whose key equals the item's and closes it, then stores the
     * item under that key, replacing the earlier pick for the same tab. The listener receives the
     * same accumulated map instance each time.
     */
    protected void onMenuItemSelected(FilterMenuItem item) {
        for (int i=0;i<menus.size();i++) {
            if (menus.get(i).key.equals(item.key)) {
                menus.get(i).setSelectedLabel(item.label);
                menus.get(i).setExpanded(false);
                menus.get(i).collapse(getAnchorView());
            }
        }
        selectedFilters.put(item.key, item);
        if(menuListener!=null){
            menuListener.onFiltersChanged(selectedFilters);
        }

    }

    /**
     * Tabs are added in a fixed order that the setters rely on: index 0 sort order, index 1 year,
     * index 2 region.
     */
    public void initMenus(int typeId, ConfigCateList.CateBean cateBean, TextView txt_po) {
        menus = new ArrayList<>();
        menus.clear();
        menus.add(createMenuTab(this, "orderBy", "推荐").setItems(getOrderMenus()));
        menus.add(createMenuTab(this, "vodYear", "时间").setItems(getDateMenus()));
        menus.add(createMenuTab(this, "vodArea", "地区").setItems(getRegionMenus()));
        resetMenuLayout();
    }

    public void setOnMenuListener(OnMenuListener onMenuListener) {
        this.menuListener = onMenuListener;
    }

    /**
     * Reloads the actor list from config on each call and swaps the matching actor into position
     * 0, so [A, B, C] with actor C becomes [C, B, A]; a match already at index 0 or no match
     * leaves the order unchanged. An empty actor does nothing.
     */
    public void setSelectedActor(String actor) {
        if (TextUtils.isEmpty(actor)) {
            return;
        }
        actorList = ConfigManager.getInstance().getConfig("config.index.actors", ConfigList.class, null);
        if (actorList == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < actorList.getItems().size(); i++) {
            if (TextUtils.equals(actor, actorList.getItems().get(i).getName())) {
                index = i;
                break;
            }
        }
        if (index > 0) {
            Collections.swap(actorList.getItems(), 0, index);
        }
        showActors(actor);
    }

    /**
     * Works on the tab at index 1, which initMenus fills with years, comparing category to each
     * item's value as a string (a null value compares as "null"), then rebuilds the tab row.
     */
    public void setSelectedCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            return;
        }
        if (menus == null || menus.size() < 2) {
            return;
        }
        for (int j = 0; j < menus.get(1).items.size(); j++) {
            if (category.equals(menus.get(1).items.get(j).value + "")) {
                menus.get(1).items.get(j).setSelected(true);
                menus.get(1).setSelectedLabel(menus.get(1).items.get(j).label);
            } else {
                menus.get(1).items.get(j).setSelected(false);
            }
        }
        resetMenuLayout();
    }

    /**
     * Same selection rule as setSelectedCategory, applied to the sort-order tab at index 0.
     */
    public void setSelectedOrder(String order) {
        if (TextUtils.isEmpty(order)) {
            return;
        }
        if (menus == null || menus.size() < 1) {
            return;
        }
        for (int j = 0; j < menus.get(0).items.size(); j++) {
            if (order.equals(menus.get(0).items.get(j).value + "")) {
                menus.get(0).items.get(j).setSelected(true);
                menus.get(0).setSelectedLabel(menus.get(0).items.get(j).label);
            } else {
                menus.get(0).items.get(j).setSelected(false);
            }
        }
        resetMenuLayout();
    }

    /**
     * Mirrors setSelectedActor for tags: reloads the list from config, moves the match to the
     * front and rebuilds the tag row.
     */
    public void setSelectedTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        tagList = ConfigManager.getInstance().getConfig("config.index.tags", ConfigList.class, null);
        if (tagList == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < tagList.getItems().size(); i++) {
            if (TextUtils.equals(tag, tagList.getItems().get(i).getName())) {
                index = i;
                break;
            }
        }
        if (index > 0) {
            Collections.swap(tagList.getItems(), 0, index);
        }
        showTags(tag);
    }

    /**
     * Dropdown picks arrive through onFiltersChanged; chip clicks arrive through onSearchParams.
     */
    public interface OnMenuListener {
        void onFiltersChanged(Map<String, FilterMenuItem> filters);
        void onSearchParams(Map<String, String> params);
    }
    /**
     * Holds the actor row, the tag row and the row that hosts the tab views, looked up by id once
     * in initViews.
     */
    static class LayoutHolder {
        LinearLayout actorsLayout;
        LinearLayout tagsLayout;
        LinearLayout wrapperLayout;

        LayoutHolder(View view) {
            actorsLayout = (LinearLayout) view.findViewById(R.id.layout_actors);
            tagsLayout = (LinearLayout) view.findViewById(R.id.layout_tags);
            wrapperLayout = (LinearLayout) view.findViewById(R.id.layout_wrapper);
        }
    }
}
