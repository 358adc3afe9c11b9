/*
 * Feeds a ViewPager from pages that already exist; each FragmentOwner must also be a Fragment, as
 * getItem casts it, and titles come from each page's PagerTag.
 */
package com.galvivo.views.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pager adapter over a list of FragmentOwner fragments. */
public class PagerFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<FragmentOwner> items = new ArrayList<>();

    public PagerFragmentAdapter(FragmentManager fm) {
        // This behaviour keeps setUserVisibleHint calls on pages, which lazy-loading pages listen
        // to.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /**
     * Replaces the pages; null gives an empty pager.
     */
    public void setItems(List<? extends FragmentOwner> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PagerTag tag = items.get(position).getPagerTag();
        return tag == null ? null : tag.name;
    }
}
