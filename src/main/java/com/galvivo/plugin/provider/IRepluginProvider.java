/*
 * Declares a plugin host used from two sides. The onRePlugin* and attachRePluginBaseContext
 * methods take the Application's creation, configuration and memory callbacks. The App-side
 * methods install, uninstall, preload, queue, list and watch plugins by name or PluginInfo. The
 * Plugin-side methods check whether a plugin is installed or running and reach into it by plugin
 * name and class name. Through them it can start activities, with or without a result, or
 * services, and get the plugin's Context, View or Fragment.
 */
package com.galvivo.plugin.provider;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.List;


import com.galvivo.plugin.replugin.PluginInfo;
import com.galvivo.plugin.replugin.PluginListener;

public interface IRepluginProvider extends BaseProvider {

    @Override
    void init(Context context);

    void onRePluginCreate();

    /**
     * Takes the Application itself rather than the plain Context that init receives.
     */
    void attachRePluginBaseContext(Application app);

    void onRePluginConfigurationChanged(Configuration newConfig);

    void onRePluginLowMemory();

    void onRePluginTrimMemory(int level);

    //App 插件安装
    void install(String path);

    //App 插件卸载
    void uninstall(String plugin);

    //App 插件预加载
    void preload(String plugin);

    void startTask();

    //App 添加到安装任务
    void addInstallTask(PluginInfo info);

    //App 获取插件列表
    List<PluginInfo> getPluginList();

    //App 注册插件监听器
    void register(PluginListener listener);

    //App 反注册插件监听器
    void unregister(PluginListener listener);

    void startPreload();

    /**
     * Looks up a single PluginInfo by string key, unlike getPluginList, which returns them all.
     */
    PluginInfo getPluginByKey(String key);

    //Plugin 插件是否安装
    boolean isPluginInstalled(String pluginName);

    //Plugin 插件是否运行
    boolean isPluginRunning(String pluginName);

    //Plugin 安全启动插件内activity
    void safeStartActivity(Context context, String plugin, String className, Bundle bundle);

    //Plugin 安全启动插件内activity得到结果
    void safeStartActivityForResult(Context context, String plugin, String className, int requestCode, Bundle bundle);

    //Plugin 加载插件
    Context loadPlugin(String plugin);

    //Plugin 获取插件view
    View getPluginView(String plugin, String className);

    //Plugin 获取插件fragment
    Fragment getPluginFragment(String plugin, String className);

    //Plugin 启动插件内service
    Context startPluginService(String plugin, String className);
}
