/*
 * Builds a developer settings screen that shows stored device overrides, build and configuration
 * JSON, user info and a plugin list, and turns taps into edits of one shared EngineerConfig held
 * in settings. onCreate loads settings, wires listeners and fills the views. Every tap goes
 * through onClick, which dispatches on the view id and then calls populateViews to redraw from
 * settings, while switch changes go through toggleToOn and toggleToOff, which save at once.
 * onDestroy saves settings, so edits made in onClick are persisted when the screen closes.
 * Companion wrappers expose the private actions to callers outside the class.
 */
package com.galvivo.engineer

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvivo.base.CommonFragmentActivity
import com.galvivo.base.R
import com.galvivo.plugin.provider.IP2pProvider
import com.galvivo.plugin.provider.IPlayerProvider
import com.galvivo.plugin.provider.IRepluginProvider
import com.galvivo.plugin.provider.IUserProvider
import com.galvivo.views.CommonDialog
import com.galvivo.views.widgets.SwitchView
import com.galvivo.views.widgets.ToastUtils
import app.utils.AppContext
import app.utils.ChannelInfo
import app.utils.PathUtils
import app.utils.ConfigManager
import app.utils.DeviceInfo
import app.events.ThemeDebugEvent
import thread.util.BackgroundExecutor2
import app.utils.StorageUtils
import app.utils.JsonParser
import app.utils.LifecycleHelper
import app.utils.LocaleUtils
import org.greenrobot.eventbus.EventBus
import app.utils.ProgressTracker
import com.galvivo.plugin.replugin.PluginInfo
import com.galvivo.plugin.provider.ServiceLocator
import app.utils.AppInfo
import app.utils.DensityUtil
import app.util.DimenUtils
import app.util.KeyboardUtils
import java.io.File

class EngineerActivity : Activity(), View.OnClickListener,
    SwitchView.OnStateChangedListener, View.OnLongClickListener {
    /**
     * Stays null when no IRepluginProvider is registered, and then loadPluginList adds nothing.
     */
    private var repluginProvider: IRepluginProvider? = null
    /**
     * Assigned in onCreate and replaced by a fresh config on the reset tap; every use dereferences
     * it with !!, so nothing may call into it before onCreate has set it.
     */
    private var settings: EngineerConfig? = null
    /**
     * Pixels per dp, set in onCreate before loadPluginList uses it for row heights; it stays 1
     * until then.
     */
    private var density = 1
    /**
     * Routes every listed text or image view to onClick, which tells them apart by id. Switches O,
     * Q, R, P and S report to toggleToOn and toggleToOff instead.
     */
    private fun setClickListeners() {
        findViewById<TextView>(R.id.j0).setOnClickListener(this)
        findViewById<ImageView>(R.id.q).setOnClickListener(this)
        findViewById<TextView>(R.id.b).setOnClickListener(this)
        findViewById<TextView>(R.id.d0).setOnClickListener(this)
        findViewById<TextView>(R.id.a).setOnClickListener(this)
        findViewById<TextView>(R.id.g0).setOnClickListener(this)
        findViewById<TextView>(R.id.f0).setOnClickListener(this)
        findViewById<TextView>(R.id.b).setOnClickListener(this)
        findViewById<TextView>(R.id.h0).setOnClickListener(this)
        findViewById<TextView>(R.id.c0).setOnClickListener(this)
        findViewById<TextView>(R.id.b0).setOnClickListener(this)
        findViewById<TextView>(R.id.Y).setOnClickListener(this)
        findViewById<TextView>(R.id.Z).setOnClickListener(this)
        findViewById<TextView>(R.id.q0).setOnClickListener(this)
        findViewById<TextView>(R.id.A0).setOnClickListener(this)
        findViewById<TextView>(R.id.l0).setOnClickListener(this)
        findViewById<SwitchView>(R.id.O).setOnStateChangedListener(this)
        findViewById<SwitchView>(R.id.Q).setOnStateChangedListener(this)
        findViewById<SwitchView>(R.id.R).setOnStateChangedListener(this)
        findViewById<SwitchView>(R.id.P).setOnStateChangedListener(this)
        findViewById<SwitchView>(R.id.S).setOnStateChangedListener(this)
        findViewById<TextView>(R.id.c).setOnClickListener(this)
    }

    private fun clearCache() {
        // The Long handed to the callback by ProgressTracker is passed straight through to
        // clearCacheAndRestart.
        ProgressTracker.start(baseContext) { clearCacheAndRestart(it) }
    }

    private fun clearCacheAndRestart(milliSeconds: Long) {
        // Deletes everything under the PathUtils path; the process exits afterwards, so nothing in
        // memory outlives the deleted files.
        StorageUtils.delete(File(PathUtils.getPath()))
        ToastUtils.show("清理成功,即将退出！")
        // Exit runs 1000 ms later on the background executor's handler, which leaves the toast on
        // screen before the process ends.
        BackgroundExecutor2.getHandler().postDelayed({ exitApp() }, 1000)
    }

    /**
     * finish and finishAll close the activities first; System.exit(0) then ends the whole process,
     * so no code after this call runs.
     */
    private fun exitApp() {
        finish()
        LifecycleHelper.finishAll()
        System.exit(0)
    }

    /**
     * Rebuilds the plugin area from the provider's list. With no provider the container is left
     * untouched; with a null list it is emptied and stays empty.
     */
    private fun loadPluginList() {
        if (repluginProvider != null) {
            val plugins = repluginProvider!!.getPluginList()
            findViewById<LinearLayout>(R.id.D).removeAllViews()
            if (plugins == null) {
                return
            }
            var i = 0
            val size = plugins.size
            while (i < size) {
                val group = LinearLayout(this)
                group.orientation = LinearLayout.HORIZONTAL
                val btn = Button(this)
                // Each button carries its PluginInfo as its tag, which launchPlugin and
                // openPluginView read back by casting.
                btn.tag = plugins[i]
                btn.text =
                    plugins[i].getName().toString() + " " + plugins[i].getVersion()
                btn.setOnClickListener { launchPlugin(it) }
                val btn2 = Button(this)
                btn2.tag = plugins[i]
                btn2.text = "打开插件View"
                btn2.setOnClickListener { openPluginView(it) }
                var mll: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                // Weights 3 and 1 split a row's spare width 3:1 between the launch button and the
                // view button.
                mll.weight = 3.0f
                group.addView(btn, mll)
                mll =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                mll.weight = 1.0f
                group.addView(btn2, mll)
                // Row height is 38 dp in pixels; for example, density 3 gives 3 * 38 = 114 px.
                findViewById<LinearLayout>(R.id.D).addView(
                    group,
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, density * 38)
                )
                i++
            }
        }
    }

    private fun launchPlugin(view: View) {
        // The cast holds only for views whose tag loadPluginList set to a PluginInfo.
        val plugin = view.tag as PluginInfo
        repluginProvider!!.safeStartActivity(this, plugin.getName(), plugin.getActivityName(), null)
    }

    private fun openPluginView(view: View) {
        val plugin = view.tag as PluginInfo
        CommonFragmentActivity.open(this, plugin.getName(), plugin.getViewName(), null)
    }

    /**
     * The dialog is dismissed on both answers; only a confirmed answer starts the cache clear.
     */
    private fun confirmClear(dialog: CommonDialog, confirmed: Boolean) {
        if (confirmed) {
            ToastUtils.show("正在后台清理")
            clearCache()
        }
        dialog.dismiss()
    }

    /**
     * Keeps the two debug labels in step with LogDispatcher. It is called from onResume and after
     * the debug button toggles, so the labels follow changes made elsewhere.
     */
    private fun updateDebugState() {
        if (!LogDispatcher.isDebugging()) {
            findViewById<TextView>(R.id.x0).setText("主题调试：未开启调试")
            findViewById<TextView>(R.id.c).setText("扫码调试")
        } else {
            findViewById<TextView>(R.id.x0).setText("主题调试：已打开")
            findViewById<TextView>(R.id.c).setText("关闭调试")
        }
    }

    /**
     * Redraws every field from settings and the global sources. onClick calls it after every tap,
     * so text typed into the four edit fields and not saved with the save button is replaced here
     * by the stored values.
     */
    private fun populateViews() {
        findViewById<TextView>(R.id.C0).setText(
            "版本信息：V" + AppInfo.getVersionName(this)
                .toString() + " code:" + AppInfo.getVersionCode(this) + " channel:" + ChannelInfo.channelName
        )
        findViewById<EditText>(R.id.j).setText(settings!!.deviceModel)
        findViewById<EditText>(R.id.n).setText(settings!!.osVersion)
        findViewById<EditText>(R.id.m).setText(settings!!.buildId)
        findViewById<EditText>(R.id.k).setText(settings!!.appVersion)
        findViewById<SwitchView>(R.id.O).setOpened(settings!!.debugEnabled)
        findViewById<SwitchView>(R.id.Q).setOpened(settings!!.loggerEnabled)
        findViewById<SwitchView>(R.id.P).setOpened(settings!!.paused)
        findViewById<SwitchView>(R.id.R).setOpened(settings!!.persistLogs)
        findViewById<TextView>(R.id.B0).setOnLongClickListener(this)
        // Shows settings.locale under the UUID label; a long press copies the bare value without
        // the label.
        findViewById<TextView>(R.id.B0).text = "UUID: " + settings!!.locale
        // Pre-fills the play address field that the player and p2p buttons read.
        findViewById<EditText>(R.id.l).setText("http://media.example:99/uploads/btcreate/20190702/94ae2ba3dd087092d0b1d1b110d4fd13.torrent")
        findViewById<JsonRenderView>(R.id.k0).refresh()
        findViewById<TextView>(R.id.W).text =
            JsonParser.getInstance().toJson(ConfigManager.getInstance().getConfig())
        findViewById<TextView>(R.id.X).text =
            JsonParser.getInstance().toJson(ConfigManager.getInstance().getDefaultConfig())
        findViewById<TextView>(R.id.X).setOnLongClickListener(this)
        findViewById<TextView>(R.id.p0).text =
            JsonParser.getInstance().toJson(DeviceInfo.collect())
        findViewById<TextView>(R.id.m0).setOnLongClickListener(this)
        findViewById<TextView>(R.id.p0).setOnLongClickListener(this)
        // The cast is non-null, so this needs an IUserProvider to be registered.
        val userProvider: IUserProvider =
            ServiceLocator.getInstance().getProvider(IUserProvider::class.java) as IUserProvider
        if (userProvider.isLogin) {
            findViewById<TextView>(R.id.z0).text = userProvider.userInfoJson
            findViewById<TextView>(R.id.z0).setOnLongClickListener(this)
        } else {
            findViewById<TextView>(R.id.z0).text = "-"
        }
        // Clears focus from the four edit fields after refilling them, leaving none of them
        // focused.
        findViewById<EditText>(R.id.j).clearFocus()
        findViewById<EditText>(R.id.n).clearFocus()
        findViewById<EditText>(R.id.m).clearFocus()
        findViewById<EditText>(R.id.k).clearFocus()
        findViewById<TextView>(R.id.s0).text = "日志文件路径: " + EngineerFileLog.getLogFilePath()
    }

    /**
     * Checks the tapped id against every branch in turn and then falls through to populateViews. A
     * branch that returns early skips that redraw.
     */
    override fun onClick(view: View) {
        // Save button: stores the four trimmed fields into settings and closes. The trim drops
        // spaces and control characters at both ends, and the actual write happens in onDestroy.
        if (view.id == R.id.q) {
            settings!!.deviceModel =
                findViewById<EditText>(R.id.j).text
                    .toString().trim { it <= ' ' }
            settings!!.osVersion =
                findViewById<EditText>(R.id.n).text
                    .toString().trim { it <= ' ' }
            settings!!.buildId =
                findViewById<EditText>(R.id.m).text
                    .toString().trim { it <= ' ' }
            settings!!.appVersion =
                findViewById<EditText>(R.id.k).text
                    .toString().trim { it <= ' ' }
            finish()
        }
        if (view.id == R.id.d0) {
            // The fresh config replaces the shared instance here and is written by onDestroy after
            // finish.
            settings = EngineerConfig.createFresh()
            EngineerFileLog.setFileLogEnabled(false)
            finish()
        }
        // Both locale buttons save immediately; this one resets LocaleUtils and resolves again,
        // while the next one clears only the cached value and calls resolveCached.
        if (view.id == R.id.a) {
            LocaleUtils.reset()
            settings!!.locale = LocaleUtils.resolve(AppContext.context)
            settings!!.save()
        }
        if (view.id == R.id.b) {
            LocaleUtils.cached = null
            settings!!.locale = LocaleUtils.resolveCached(AppContext.context)
            settings!!.save()
        }
        if (view.id == R.id.h0) {
            val iPlayerProvider: IPlayerProvider? =
                ServiceLocator.getInstance()
                    .getProvider(IPlayerProvider::class.java) as IPlayerProvider?
            if (iPlayerProvider != null) {
                val urlJson: String = findViewById<EditText>(R.id.l).text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(urlJson)) {
                    ToastUtils.show("播放地址不能为空！")
                    // An empty address stops here with a toast, so populateViews is not run for
                    // this tap.
                    return
                }
                iPlayerProvider.startActivity(this, urlJson)
            } else {
                ToastUtils.show("播放器组件未注册")
            }
        }
        if (view.id == R.id.f0) {
            val iP2pProvider =
                ServiceLocator.getInstance().getProvider(IP2pProvider::class.java) as IP2pProvider?
            if (iP2pProvider != null) {
                // Opens the p2p provider's help URL; without a registered provider only a toast
                // appears.
                KeyboardUtils.openUrl(this, iP2pProvider.helpUrl)
            } else {
                ToastUtils.show("p2p组件未注册")
            }
        }
        // Only the p2p provider is checked; the address is turned into a play URL by getPlayUrl
        // and opened. An empty address returns early, just as in the player branch.
        if (view.id == R.id.g0) {
            val iP2pProvider =
                ServiceLocator.getInstance().getProvider(IP2pProvider::class.java) as IP2pProvider?
            // Null if the player component is not registered.
            val iPlayerProvider: IPlayerProvider? =
                ServiceLocator.getInstance()
                    .getProvider(IPlayerProvider::class.java) as IPlayerProvider?
            if (iP2pProvider != null) {
                val source: String = findViewById<EditText>(R.id.l).text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(source)) {
                    ToastUtils.show("播放地址不能为空！")
                    return
                }
                KeyboardUtils.openUrl(this, iP2pProvider.getPlayUrl(source))
            } else {
                ToastUtils.show("播放器或p2p组件未注册")
            }
        }
        if (view.id == R.id.c0) {
            // Dereferences null on purpose, which throws a NullPointerException.
            val crashTarget: String? = null
            crashTarget!!.contains("null")
        }
        if (view.id == R.id.b0) {
            // The clear-data warning; the answer reaches confirmClear through the action listener
            // attached after show.
            val warningDialog = CommonDialog(this)
            warningDialog.setTitleText("清理提示")
            warningDialog.setMessageText("清除数据后app将被重置！")
            warningDialog.setConfirmText("确认清理")
            warningDialog.show()
            warningDialog.setActionListener { confirmed ->
                confirmClear(
                    warningDialog,
                    confirmed
                )
            }
        }
        // Collapse toggles: a selected toggle limits its text to three lines, and an unselected
        // one removes the limit. onCreate preselects Y, q0, A0 and l0 but not Z.
        if (R.id.Y == view.id) {
            findViewById<TextView>(R.id.Y).isSelected =
                !findViewById<TextView>(R.id.Y).isSelected
            findViewById<TextView>(R.id.Y).text =
                if (findViewById<TextView>(R.id.Y).isSelected) "展开" else "收起"
            if (findViewById<TextView>(R.id.Y).isSelected) {
                findViewById<TextView>(R.id.W).maxLines = 3
            } else {
                findViewById<TextView>(R.id.W).maxLines = Integer.MAX_VALUE
            }
        }
        if (R.id.Z == view.id) {
            findViewById<TextView>(R.id.Z).isSelected =
                !findViewById<TextView>(R.id.Z).isSelected
            findViewById<TextView>(R.id.Z).text =
                if (findViewById<TextView>(R.id.Z).isSelected) "展开" else "收起"
            if (findViewById<TextView>(R.id.Z).isSelected) {
                findViewById<TextView>(R.id.X).maxLines = 3
            } else {
                findViewById<TextView>(R.id.X).maxLines = Integer.MAX_VALUE
            }
        }
        if (R.id.q0 == view.id) {
            findViewById<TextView>(R.id.q0).isSelected =
                !findViewById<TextView>(R.id.q0).isSelected
            findViewById<TextView>(R.id.q0).text =
                if (findViewById<TextView>(R.id.q0).isSelected) "展开" else "收起"
            if (findViewById<TextView>(R.id.q0).isSelected) {
                findViewById<TextView>(R.id.p0).maxLines = 3
            } else {
                findViewById<TextView>(R.id.p0).maxLines = Integer.MAX_VALUE
            }
        }
        if (R.id.A0 == view.id) {
            findViewById<TextView>(R.id.A0).isSelected =
                !findViewById<TextView>(R.id.A0).isSelected
            findViewById<TextView>(R.id.A0).text =
                if (findViewById<TextView>(R.id.A0).isSelected) "展开" else "收起"
            if (findViewById<TextView>(R.id.A0).isSelected) {
                findViewById<TextView>(R.id.z0).maxLines = 3
            } else {
                findViewById<TextView>(R.id.z0).maxLines = Integer.MAX_VALUE
            }
        }
        if (R.id.l0 == view.id) {
            findViewById<TextView>(R.id.l0).isSelected =
                !findViewById<TextView>(R.id.l0).isSelected
            // The condition is written negated, but it gives the same labels as the other toggles.
            findViewById<TextView>(R.id.l0).text =
                if (!findViewById<TextView>(R.id.l0).isSelected) "收起" else "展开"
            if (findViewById<TextView>(R.id.l0).isSelected) {
                findViewById<JsonRenderView>(R.id.k0).maxLines = 3
            } else {
                findViewById<JsonRenderView>(R.id.k0).maxLines = Integer.MAX_VALUE
            }
        }
        if (view.id == R.id.c) {
            // When debugging is on, this stops it. Otherwise it posts ThemeDebugEvent(true) on the
            // default EventBus for subscribers to act on, and the labels are refreshed after
            // either case.
            if (LogDispatcher.isDebugging()) {
                LogDispatcher.stopDebugging()
            } else {
                EventBus.getDefault().post(ThemeDebugEvent(true))
            }
            updateDebugState()
        }
        // Runs after every branch that did not return, including those that called finish.
        populateViews()
    }

    /**
     * Order matters: density must be set before loadPluginList, setContentView before any
     * findViewById, settings before populateViews dereferences it, and repluginProvider before
     * loadPluginList reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        density = DensityUtil.dpToPx(this, 1)
        setContentView(R.layout.activity_engineer)
        findViewById<View>(R.id.F)
            .setPadding(0, DimenUtils.getStatusBarHeight(AppContext.getContext()), 0, 0)
        // Binds the screen to the shared config instance that the rest of the class edits.
        settings = EngineerConfig.getInstance()
        findViewById<TextView>(R.id.Y).isSelected = true
        findViewById<TextView>(R.id.q0).isSelected = true
        findViewById<TextView>(R.id.A0).isSelected = true
        findViewById<TextView>(R.id.l0).isSelected = true
        setClickListeners()
        populateViews()
        KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.j))
        repluginProvider =
            ServiceLocator.getInstance()
                .getProvider(IRepluginProvider::class.java) as IRepluginProvider?
        loadPluginList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Persists edits from the save button and the fresh config from the reset button; switch
        // changes were already saved when they happened.
        settings!!.save()
    }

    /**
     * Each branch copies the full text of one view to the clipboard. B0 copies settings.locale
     * rather than the shown label. Returning false leaves the long press unconsumed.
     */
    override fun onLongClick(v: View): Boolean {
        if (v.id == R.id.z0) {
            val cmb: ClipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setText(findViewById<TextView>(R.id.z0).text.toString())
            ToastUtils.show("已复制到剪贴板")
        }
        if (v.id == R.id.W) {
            val cmb: ClipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setText(findViewById<TextView>(R.id.W).text.toString())
            ToastUtils.show("已复制到剪贴板")
        }
        if (v.id == R.id.p0) {
            val cmb: ClipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setText(findViewById<TextView>(R.id.p0).text.toString())
            ToastUtils.show("已复制到剪贴板")
        }
        if (v.id == R.id.B0) {
            val cmb: ClipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val uuid: String = settings!!.locale
            cmb.setText(uuid)
            ToastUtils.show("已复制到剪贴板")
        }
        if (v.id == R.id.m0) {
            val cmb: ClipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // The copy comes from the k0 view, while the listener sits on m0.
            cmb.setText(findViewById<JsonRenderView>(R.id.k0).text.toString())
            ToastUtils.show("已复制全部到剪贴板")
        }
        if (v.id == R.id.X) {
            val cmb: ClipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setText(findViewById<TextView>(R.id.X).text.toString())
            ToastUtils.show("已复制全部到剪贴板")
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        updateDebugState()
    }

    /**
     * Each matched switch clears its flag, and the logger switch also removes LoggerView from the
     * window. save runs after any switch, including S, which has no branch here.
     */
    override fun toggleToOff(view: View) {
        if (view.id == R.id.O) {
            settings!!.debugEnabled = false
            findViewById<SwitchView>(R.id.O)
                .setOpened(!findViewById<SwitchView>(R.id.O).isOpened())
        }
        if (view.id == R.id.Q) {
            settings!!.loggerEnabled = false
            findViewById<SwitchView>(R.id.Q)
                .setOpened(!findViewById<SwitchView>(R.id.Q).isOpened())
            LoggerView.removeFromWindow()
        }
        if (view.id == R.id.P) {
            settings!!.paused = false
            findViewById<SwitchView>(R.id.P)
                .setOpened(!findViewById<SwitchView>(R.id.P).isOpened())
        }
        if (view.id == R.id.R) {
            settings!!.persistLogs = false
            findViewById<SwitchView>(R.id.R)
                .setOpened(!findViewById<SwitchView>(R.id.R).isOpened())
        }
        settings!!.save()
    }

    /**
     * Sets the matched flag to true and saves. The logger branch opens the switch first and then
     * asks LoggerView to show.
     */
    override fun toggleToOn(view: View) {
        if (view.id == R.id.O) {
            settings!!.debugEnabled = true
            findViewById<SwitchView>(R.id.O)
                .setOpened(!findViewById<SwitchView>(R.id.O).isOpened())
        }
        if (view.id == R.id.Q) {
            settings!!.loggerEnabled = true
            findViewById<SwitchView>(R.id.Q).setOpened(true)
            // When a LoggerView exists but show fails, the flag and switch go back to off and the
            // method returns before save, so the stored value is left as it was.
            if (LoggerView.getInstance() != null && !LoggerView.getInstance()
                    .show(this)
            ) {
                settings!!.loggerEnabled = false
                findViewById<SwitchView>(R.id.Q).setOpened(false)
                return
            }
        }
        if (view.id == R.id.P) {
            settings!!.paused = true
            findViewById<SwitchView>(R.id.P)
                .setOpened(!findViewById<SwitchView>(R.id.P).isOpened())
        }
        if (view.id == R.id.R) {
            settings!!.persistLogs = true
            findViewById<SwitchView>(R.id.R)
                .setOpened(!findViewById<SwitchView>(R.id.R).isOpened())
        }
        settings!!.save()
    }

    companion object Launcher {
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, EngineerActivity::class.java)
            context.startActivity(intent)
        }

        @JvmStatic
        fun onLaunchPlugin(activity: EngineerActivity, view: View) = activity.launchPlugin(view)

        @JvmStatic
        fun onOpenPluginView(activity: EngineerActivity, view: View) = activity.openPluginView(view)

        @JvmStatic
        fun onClearCache(activity: EngineerActivity, progress: Long) = activity.clearCacheAndRestart(progress)

        @JvmStatic
        fun onExitApp(activity: EngineerActivity) = activity.exitApp()

        @JvmStatic
        fun onClearConfirm(activity: EngineerActivity, dialog: CommonDialog, confirmed: Boolean) =
            activity.confirmClear(dialog, confirmed)
    }
}
