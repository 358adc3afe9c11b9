/*
 * Shows the home layout and asks MaxAdsManager for the home-scene ad in two cases: when the view
 * is created, right after DataRequestHelper.preload, and whenever the fragment is shown again.
 */
package com.galvivo.module

import android.os.Bundle
import android.view.View
import com.dandanaixc.android.R
import com.galvivo.base.BaseFragment
import com.galvivo.request.net.data.DataRequestHelper
import ads.MaxAdsManager

class FragmentHome : BaseFragment() {
    public override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    public override fun initViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only unhiding triggers the ad call; hiding the fragment does nothing here.
        if (!hidden) {
            MaxAdsManager.getInstance().loadOrShowHomeScene(activity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DataRequestHelper.preload()
        MaxAdsManager.getInstance().loadOrShowHomeScene(activity)
    }
}
