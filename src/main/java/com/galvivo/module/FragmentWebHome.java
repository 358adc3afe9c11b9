package com.galvivo.module;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.module.web.FragmentWeb;

/** The web tab: the built-in browser (FragmentWeb) as a tab page. */
public class FragmentWebHome extends BaseFragment {
    private FragmentWeb webFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_home;
    }

    @Override
    protected void initViews() {
        webFragment = (FragmentWeb) getChildFragmentManager().findFragmentById(R.id.layout_web_home);
        if (webFragment == null) {
            webFragment = new FragmentWeb();
            getChildFragmentManager().beginTransaction().replace(R.id.layout_web_home, webFragment).commit();
        }
    }

    @Override
    public boolean onBackPressed() {
        return webFragment != null && webFragment.isAdded() && webFragment.onBackPressed();
    }
}
