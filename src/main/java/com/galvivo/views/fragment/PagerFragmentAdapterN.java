/*
 * Feeds a ViewPager from PagerItem descriptions: getItem makes a new fragment from the item's
 * class and hands it the item's tag when it is a FragmentOwner. instantiateItem and destroyItem
 * record the attached fragment per position, so getFragment returns a live page or null.
 */
package com.galvivo.views.fragment;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pager adapter that instantiates each PagerItem's fragment class lazily and keeps the live ones. */
public class PagerFragmentAdapterN extends FragmentStatePagerAdapter {
    private final List<PagerItem> items = new ArrayList<>();
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public PagerFragmentAdapterN(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void setItems(List<PagerItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        PagerItem item = items.get(position);
        try {
            // Needs an accessible no-argument constructor; a failure becomes an
            // IllegalStateException naming the class.
            Fragment fragment = item.fragmentClass.newInstance();
            if (fragment instanceof FragmentOwner) {
                ((FragmentOwner) fragment).setPagerTag(item.tag);
            }
            return fragment;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException("Cannot create " + item.fragmentClass, e);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The parent may return a restored fragment without calling getItem, so recording here
        // also catches restored pages.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Forgetting the position here keeps getFragment returning only pages still attached.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PagerTag tag = items.get(position).tag;
        return tag == null ? null : tag.name;
    }
}
