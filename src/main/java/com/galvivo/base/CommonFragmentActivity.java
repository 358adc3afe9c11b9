/*
 * Starts a host activity for a single fragment and rebuilds that fragment from the launching
 * intent. The static helpers put either a fragment class name, or a plugin name and view name,
 * into the extras together with an optional argument bundle. launch adds FLAG_ACTIVITY_NEW_TASK
 * when the context is not an activity. On first creation, initPage reads those extras back,
 * creates the fragment and puts it into fragment_container; if neither a class name nor a view
 * name is present, the activity finishes.
 */
package com.galvivo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.galvivo.module.FragmentPlugin;

/** Hosts one fragment, named by class or by plugin name and view, given in the intent. */
public class CommonFragmentActivity extends SwipeFragmentActivity {

    public static final String EXTRA_FRAGMENT_CLASS = "fragment_class";
    public static final String EXTRA_FRAGMENT_ARGS = "fragment_args";
    public static final String EXTRA_PLUGIN_NAME = "fragment_plugin_name";
    public static final String EXTRA_PLUGIN_VIEW_NAME = "fragment_plugin_view_name";

    /**
     * This is the plugin route: no class name is set, so createFragment falls through to
     * FragmentPlugin.
     */
    public static void open(Context context, String pluginName, String pluginViewName, Bundle args) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra(EXTRA_PLUGIN_NAME, pluginName);
        intent.putExtra(EXTRA_PLUGIN_VIEW_NAME, pluginViewName);
        if (args != null) {
            intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        }
        launch(context, intent);
    }

    public static void open(Context context, Class<? extends Fragment> fragmentClass) {
        start(context, fragmentClass, null);
    }

    public static void startFragment(Context context, Class<? extends Fragment> fragmentClass) {
        start(context, fragmentClass, null);
    }

    public static void startFragment(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        start(context, fragmentClass, args);
    }

    public static void start(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        launch(context, buildIntent(context, CommonFragmentActivity.class, fragmentClass, args));
    }

    public static void startForResult(Activity activity, Class<? extends Fragment> fragmentClass, Bundle args,
                                      int requestCode) {
        activity.startActivityForResult(
                buildIntent(activity, CommonFragmentActivity.class, fragmentClass, args), requestCode);
    }

    /**
     * The host parameter lets the same set of extras target another activity class.
     */
    protected static Intent buildIntent(Context context, Class<? extends Activity> host,
                                        Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, host);
        // fragmentClass must not be null, because its name is what createFragment later
        // instantiates.
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        if (args != null) {
            intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
            // The arguments end up in two places: as one nested bundle under EXTRA_FRAGMENT_ARGS
            // for the fragment, and copied key by key into the top-level extras.
            intent.putExtras(args); // the screens read their arguments from the activity's intent
        }
        return intent;
    }

    protected static void launch(Context context, Intent intent) {
        // Starting an activity from an application or service context requires the new-task flag;
        // an activity context keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_fragment_activity;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // After recreation the fragment manager has already restored the fragment, and a second
        // replace would throw that restored fragment and its state away.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = createFragment(getIntent());
        if (fragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    private Fragment createFragment(Intent intent) {
        Bundle args = intent.getBundleExtra(EXTRA_FRAGMENT_ARGS);
        String className = intent.getStringExtra(EXTRA_FRAGMENT_CLASS);
        Fragment fragment;
        // When both are present, the class name takes priority over the plugin names.
        if (!TextUtils.isEmpty(className)) {
            fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), className);
        } else if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_PLUGIN_VIEW_NAME))) {
            fragment = new FragmentPlugin();
            // A plugin fragment always gets a bundle, created here if the caller gave none. It
            // carries the plugin name and view name under the same keys the intent uses, and the
            // plugin name may be null because only the view name is checked.
            if (args == null) {
                args = new Bundle();
            }
            args.putString(EXTRA_PLUGIN_NAME, intent.getStringExtra(EXTRA_PLUGIN_NAME));
            args.putString(EXTRA_PLUGIN_VIEW_NAME, intent.getStringExtra(EXTRA_PLUGIN_VIEW_NAME));
        } else {
            // With neither extra set, null makes initPage finish the activity.
            return null;
        }
        // args is null only for a fragment created by class name and launched without arguments.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }
}
