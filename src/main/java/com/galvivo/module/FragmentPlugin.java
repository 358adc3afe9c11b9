/*
 * Looks up the plugin provider from the ServiceLocator. When the plugin is installed and returns a
 * view, that view is added full-size to the container and the state label is hidden; otherwise the
 * state label stays visible.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.plugin.provider.IRepluginProvider;
import com.galvivo.plugin.provider.ServiceLocator;

/** Shows a view class of an installed plugin, named by the "fragment_plugin_name" and "fragment_plugin_view_name" arguments. */
public class FragmentPlugin extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plugin;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        String pluginName = args != null ? args.getString(CommonFragmentActivity.EXTRA_PLUGIN_NAME) : null;
        String viewName = args != null ? args.getString(CommonFragmentActivity.EXTRA_PLUGIN_VIEW_NAME) : null;
        FrameLayout container = getRootView().findViewById(R.id.layout_plugin_container);
        View stateView = getRootView().findViewById(R.id.tv_plugin_state);
        IRepluginProvider provider = ServiceLocator.getInstance().getProvider(IRepluginProvider.class);
        View pluginView = null;
        // Every condition must hold before the provider is asked for a view: a provider exists,
        // both names are non-empty and the plugin is installed. Missing arguments leave both names
        // null.
        if (provider != null && !TextUtils.isEmpty(pluginName) && !TextUtils.isEmpty(viewName)
                && provider.isPluginInstalled(pluginName)) {
            pluginView = provider.getPluginView(pluginName, viewName);
        }
        // A null view, whether from a failed condition or from the provider itself, shows the
        // state label instead.
        if (pluginView == null) {
            stateView.setVisibility(View.VISIBLE);
            return;
        }
        stateView.setVisibility(View.GONE);
        container.addView(pluginView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
