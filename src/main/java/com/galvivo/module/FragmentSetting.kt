/*
 * Builds the settings screen: initViews looks up its views, wires the click and switch listeners,
 * shows the version and sets the visibility of the exit button and the screen-lock row, then tints
 * everything with skin colors. Clicks go through onClick, which opens the account, login or
 * screen-lock flows, finishes the activity, or asks before clearing caches on a background
 * executor. The young-mode switch saves its state as 0 or 1 in PreferenceManager2, and logout
 * clears FlagCache before calling UserProvider. The fragment registers with EventBus in initViews
 * and unregisters in onDestroy, and while registered a ThemeDebugEvent with enabled set opens
 * ScanActivity.
 */
package com.galvivo.module

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.utils.AppInfo
import com.dandanaixc.android.R
import com.galvivo.base.BaseFragment
import com.galvivo.base.CommonFragmentActivity
import com.galvivo.bird.R.id as BirdId
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.engineer.EngineerHelper
import com.galvivo.module.personal.ActivityLoginV2
import com.galvivo.module.personal.ScanActivity
import com.galvivo.user.UserBindActivity
import com.galvivo.user.UserProvider
import com.galvivo.views.CommonDialog
import com.galvivo.views.ConfirmDialog
import com.galvivo.views.widgets.SwitchView
import com.galvivo.views.widgets.TipToast
import app.utils.ConfigManager
import app.events.ThemeDebugEvent
import thread.util.BackgroundExecutor
import thread.util.BackgroundExecutor2
import flags.FlagCache
import com.galvivo.third.screen_lock.BatteryStateGroup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.store.PreferenceManager2
import app.utils.ProgressTracker
import skin.SkinManager
import app.utils.StorageUtils
import app.utils.AppContext
import app.skin.BackgroundDrawables
import app.utils.PathUtils
import com.galvivo.views.widgets.ToastUtils
import java.io.File

/**
 * The fields cache views found in initViews so that applySkinColors can recolor them again from
 * onPageLoaded; each one stays null if the layout lacks that id.
 */
class FragmentSetting : BaseFragment(), View.OnClickListener {
    private var titleView: TextView? = null
    private var backIcon: ImageView? = null
    private var titleDivider: View? = null
    private var accountIcon: ImageView? = null
    private var loginIcon: ImageView? = null
    private var findIcon: ImageView? = null
    private var screenLockIcon: ImageView? = null
    private var clearIcon: ImageView? = null
    private var settingLayout: RelativeLayout? = null
    private var commonTitleLayout: RelativeLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting
    }

    override fun initViews() {
        // Registration pairs with the unregister in onDestroy, and EventBus requires at least one
        // @Subscribe method, which setThemeDebugEvent provides.
        EventBus.getDefault().register(this)
        titleView = view?.findViewById<TextView>(R.id.tv_title)
        if (titleView != null) {
            titleView?.setText(R.string.app_settings)
        }
        backIcon = view?.findViewById<ImageView>(R.id.image_back)
        titleDivider = view?.findViewById(R.id.tv_line)
        backIcon?.setOnClickListener(this)
        settingLayout = view?.findViewById(R.id.setting_layout)
        commonTitleLayout = view?.findViewById(R.id.common_title)
        accountIcon = view?.findViewById<ImageView>(R.id.image_account)
        loginIcon = view?.findViewById<ImageView>(R.id.image_login)
        findIcon = view?.findViewById<ImageView>(R.id.image_find)
        screenLockIcon = view?.findViewById<ImageView>(R.id.image_screen_lock)
        clearIcon = view?.findViewById<ImageView>(R.id.image_clear)
        view?.findViewById<RelativeLayout>(BirdId.layout_account)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(BirdId.layout_login)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(BirdId.layout_find)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(BirdId.layout_login)?.setOnClickListener(this)
        // The switch starts opened only when the stored value is exactly 1; with no stored value
        // the default 0 leaves it closed.
        view?.findViewById<SwitchView>(BirdId.teenage_switch_view)?.setOpened(PreferenceManager2.getInstance().getInt("sp_key_young_mode", 0) == 1)
        view?.findViewById<SwitchView>(BirdId.teenage_switch_view)
            ?.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                // Each toggle callback sets the switch state itself, shows a toast and then writes
                // 1 for on or 0 for off, which is the value read back the next time the views are
                // set up.
                override fun toggleToOn(view: View?) {
                    this@FragmentSetting.view?.findViewById<SwitchView>(BirdId.teenage_switch_view)?.setOpened(true)
                    TipToast.getInstance().show("青少年模式已打开")
                    PreferenceManager2.getInstance().putInt("sp_key_young_mode", 1)
                }

                override fun toggleToOff(view: View?) {
                    this@FragmentSetting.view?.findViewById<SwitchView>(BirdId.teenage_switch_view)?.setOpened(false)
                    TipToast.getInstance().show("青少年模式已关闭")
                    PreferenceManager2.getInstance().putInt("sp_key_young_mode", 0)
                }
            })
        val isLogin: Boolean = UserProvider.getInstance().isLogin()
        val exitBtn = view?.findViewById<TextView>(BirdId.exit_btn)
        // The exit button is visible, and gets its listener, only for a logged-in user; a
        // logged-out user never sees it.
        exitBtn?.visibility = if (isLogin) View.VISIBLE else View.GONE
        if (isLogin) {
            exitBtn?.setOnClickListener(View.OnClickListener { v: View? ->
                val context: Context = getContext()!!
                val confirmDialog = ConfirmDialog(context)
                confirmDialog.show()
                confirmDialog.setTitleText(getString(R.string.tip))
                confirmDialog.setMessageText(getString(R.string.tip_is_logout))
                confirmDialog.setConfirmText(getString(R.string.pref_confirm))
                confirmDialog.setCancelText(getString(R.string.pref_cancel))
                confirmDialog.setActionListener(object : CommonDialog.OnActionListener {
                    override fun onResult(isConfirm: Boolean) {
                        confirmDialog.dismiss()
                        // Cancel only dismisses; confirm clears FlagCache first, then logs out
                        // through UserProvider, then hides the exit button on the current screen.
                        if (isConfirm) {
                            //注销登录
                            FlagCache.getInstance().clearAll()
                            UserProvider.getInstance().logout()
                            view?.findViewById<TextView>(BirdId.exit_btn)?.visibility =
                                View.GONE
                        }
                    }
                })
            })
        }

        view?.findViewById<RelativeLayout>(BirdId.layout_screen_lock)?.setOnClickListener(this)
        view?.findViewById<View>(BirdId.layout_clear)?.setOnClickListener(this)

        val versionView = view?.findViewById<TextView>(BirdId.tv_version)
        versionView?.setText("V" + AppInfo.getVersionName(requireContext()))

        val screenLockLayout =
            view?.findViewById<RelativeLayout>(BirdId.layout_screen_lock)
        // The screen-lock row is hidden unless ConfigManager returns true for
        // config.app.screenlock; a missing key falls back to false and hides it.
        screenLockLayout?.visibility =
            if (ConfigManager.getInstance().getBoolean("config.app.screenlock", false)) View.VISIBLE else View.GONE

        // The version view must exist in this layout, because the non-null assertion throws
        // otherwise; EngineerHelper is given that same view.
        EngineerHelper.attach(versionView!!)

        applySkinColors()
    }

    /**
     * Reads colors from SkinManager: the title divider and title text get the page-title colors,
     * the back icon and row icons are tinted with SRC_IN so only their drawn pixels take the
     * color, and the page layout gets its background from BackgroundDrawables.
     */
    private fun applySkinColors() {
        titleDivider?.setBackgroundColor(
            SkinManager.getInstance().getColor(
                AppContext.getContext(),
                R.color.skin_default_page_title_divider_bg_color
            )
        )
        titleView?.setTextColor(
            SkinManager.getInstance().getColor(
                AppContext.getContext(),
                R.color.skin_default_maintitle_text_color
            )
        )
        backIcon?.getDrawable()?.setColorFilter(
            SkinManager.getInstance().getColor(
                AppContext.getContext(),
                R.color.skin_default_maintitle_text_color
            ), PorterDuff.Mode.SRC_IN
        )
        // One sub-text color is read once and shared by all five row icons.
        var iconColor: Int = SkinManager.getInstance().getColor(
            AppContext.getContext(),
            R.color.skin_default_sub_text_color
        )
        accountIcon?.getDrawable()?.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        loginIcon?.getDrawable()?.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        findIcon?.getDrawable()?.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        screenLockIcon?.getDrawable()?.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        clearIcon?.getDrawable()?.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        // The null check guards the non-null assertion passed below.
        if (settingLayout != null) {
            BackgroundDrawables.applyPageBackground(
                settingLayout!!,
                R.id.skin_default_page_bg_gradient_switch,
                R.color.skin_default_page_bg_color,
                R.id.skin_default_page_bg_gradient_direction,
                R.color.skin_default_page_bg_gradient_start,
                R.color.skin_default_page_bg_gradient_end
            )
        }
    }

    /**
     * Runs applySkinColors again after the page has loaded, so the colors set during initViews are
     * read from SkinManager a second time.
     */
    override fun onPageLoaded() {
        super.onPageLoaded()
        applySkinColors()
    }

    override fun onClick(v: View?) {
        // Dispatch is by view id; v must be non-null or the assertion throws, and an id with no
        // matching branch is ignored.
        when (v!!.id) {
            // A logged-out user gets a toast with the login string instead of the bind screen.
            R.id.layout_account -> if (UserProvider.getInstance().isLogin()) {
                UserBindActivity.start(requireContext())
            } else {
                ToastUtils.show(this.activity, this.getStringRes(R.string.login))
            }

            R.id.layout_screen_lock -> {
                val confirmDialog = ConfirmDialog(requireContext())
                confirmDialog.show()
                confirmDialog.setTitleText("锁屏设置")
                confirmDialog.setMessageText("如果锁屏没有出来，不要着急呦，先检查下是否允许锁屏权限")
                confirmDialog.setConfirmText("开启")
                confirmDialog.setCancelText("关闭")
                confirmDialog.setActionListener(object : CommonDialog.OnActionListener {
                    override fun onResult(isConfirm: Boolean) {
                        confirmDialog.dismiss()
                        // Both buttons report through onResult, so confirm enables
                        // BatteryStateGroup and cancel disables it.
                        BatteryStateGroup.setEnabled(isConfirm)
                    }
                })
            }

            R.id.layout_login -> ActivityLoginV2.start(
                getContext(),
                getString(R.string.switch_account)
            )

            R.id.layout_clear -> showClearCacheDialog()

            // Back closes the hosting activity, not just this fragment.
            R.id.image_back -> activity?.finish()
        }
    }

    /**
     * Asks before clearing. On confirm it shows a toast and queues the work on BackgroundExecutor:
     * it clears ProgressTracker, cancels all Aria download tasks, then empties the download, video
     * cache, image cache and temp directories in that order. The success toast is posted only
     * after all of these steps.
     */
    private fun showClearCacheDialog() {
        // The fragment must be attached to an activity here, or the assertion throws.
        val confirmDialog = ConfirmDialog(activity!!)
        confirmDialog.setTitleText("温馨提示")
        confirmDialog.setMessageText("清除缓存后，所有正在下载和完成下载的视频和记录都会被删除，你确定要清除吗？")
        confirmDialog.setConfirmText("确认清理")
        confirmDialog.show()
        confirmDialog.setActionListener(object : CommonDialog.OnActionListener {
            override fun onResult(isConfirm: Boolean) {
                if (isConfirm) {
                    Toast.makeText(context, "正在后台清理", Toast.LENGTH_SHORT).show()
                    BackgroundExecutor.getInstance().execute {
                        ProgressTracker.clear(null)
                        // Downloads are cancelled before their directory is emptied, so no running
                        // task keeps writing into it.
                        AriaDownloadHandler.getInstance().cancelAllTasks()
                        StorageUtils.deleteContents(File(
                            PathUtils.getDownloadDir()), false)
                        StorageUtils.deleteContents(File(PathUtils.getVideoCacheDir()), false)
                        StorageUtils.deleteContents(File(PathUtils.getImageCacheDir()), false)
                        StorageUtils.deleteContents(File(PathUtils.getTempDir()), false)
                        BackgroundExecutor2.getInstance().post {
                            // Uses AppContext rather than the fragment's context, which need not
                            // still be attached when the cleanup ends.
                            Toast.makeText(AppContext.getContext(), "清理成功！", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // The dialog closes for both answers, right after the cleanup has been queued,
                // without waiting for it.
                confirmDialog.dismiss()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initViews, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Runs on the main thread because it starts an activity; only an event with enabled set opens
     * ScanActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setThemeDebugEvent(event: ThemeDebugEvent) {
        if (event.enabled) {
            startActivity(Intent(context, ScanActivity::class.java))
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers use FragmentSetting.start directly; it opens this fragment
         * inside CommonFragmentActivity with no arguments.
         */
        @JvmStatic
        fun start(context: Context?) {
            CommonFragmentActivity.start(context, FragmentSetting::class.java, null)
        }
    }
}
