/*
 * Hosts the download pager with its tab strip hidden. setupDownloadTabs replaces any existing tabs
 * with a single FragmentDownloadPager tagged with the given drama. updateDownloadPagers passes a
 * select-all flag to every such tab.
 */
package com.galvivo.module.download.aria

import android.view.View
import com.dandanaixc.android.R
import com.galvivo.request.net.data.DramaBean
import com.galvivo.views.fragment.PagerHostFragment
import com.galvivo.views.fragment.PagerTag

class FragmentDownloadHost : PagerHostFragment<DownloadTitleView>() {

    /**
     * Emptied in onDestroyView through clearCachedViews.
     */
    val cachedViews = mutableMapOf<Int, View>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_download_host
    }

    override fun initPages() {
        pagerViews.tabContainer.visibility = View.GONE
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }

    fun updateDownloadPagers(b: Boolean) {
        for (tabFragment in fragments) {
            if (tabFragment is FragmentDownloadPager) {
                tabFragment.setSelectAll(b)
            }
        }
    }

    fun setupDownloadTabs(mDramaBean: DramaBean?) {
        // Clearing first means repeated calls always leave exactly one tab.
        fragments.clear()
        fragments.add(FragmentDownloadPager().apply {
            setPagerTag(PagerTag("已下载", mDramaBean))
        })
        setFragments(fragments)
    }

    fun refreshTabs() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
