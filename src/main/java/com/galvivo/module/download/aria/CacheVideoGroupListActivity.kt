/*
 * Shows the offline-cache page with a header whose task label reports how many downloads are
 * running, recolored from the current skin on setup and on every skin change. Each onResume starts
 * a CacheVideoGroupRunnable on a fresh thread. The static refreshCount reads AriaDownloadHandler's
 * running tasks into downloadCount and posts REFRESH through the handler, and handleMessage then
 * writes the count into the label. onResume and onStop share notifyFlag and adLoaded so that the
 * download-page ad scene is requested once, and requested again after a stop only if no ad was
 * loaded.
 */
package com.galvivo.module.download.aria

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.dandanaixc.android.R
import com.galvivo.base.BaseActivity
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.views.widgets.TextDrawableView
import com.cydelio.ads.enity.AdsResourceEnum
import ads.MaxAdsManager
import ads2.FullScreenAdManager
import app.utils.ActivityNavigator
import app.skin.BackgroundDrawables
import thread.util.MessageHandler
import skin.SkinManager
import app.ads.AdEventListener
import org.greenrobot.eventbus.EventBus

class CacheVideoGroupListActivity : BaseActivity(), View.OnClickListener, MessageHandler.MessageCallback {

    private var rootLayout: RelativeLayout? = null
    private var backImage: ImageView? = null
    private var titleView: TextView? = null
    private var dividerView: View? = null
    private var downloadTaskView: TextDrawableView? = null
    /**
     * Written by refreshCount before it sends REFRESH and read by handleMessage; it is 0 when the
     * running-task list is null or empty.
     */
    private var downloadCount = 0
    /**
     * Starts true so the first onResume requests the ad. onResume clears it and only onStop sets
     * it back.
     */
    private var notifyFlag = true

    /**
     * Called from the full-screen ad listener's close callback, so the next onStop treats the ad
     * as gone.
     */
    fun setAdLoaded(loaded: Boolean){
        adLoaded = loaded
    }

    //广告是否挂载
    private var adLoaded = false

    /**
     * Message code shared by refreshCount, which sends it, and handleMessage, which acts on it.
     */
    private val REFRESH = 1000
    private val NOTIFY = 1001

    /**
     * Delivers messages back to this activity through its MessageCallback implementation.
     */
    private val handler = MessageHandler(this)

    /**
     * Instance shortcut for the static refreshCount, visible within the module.
     */
    internal fun refreshCount() {
        refreshCount(this)
    }

    override fun initPage(bundle: Bundle?) {
        downloadTaskView = findViewById(R.id.tv_download_task_list)
        rootLayout = findViewById(R.id.cache_video_group_layout)
        backImage = findViewById(R.id.image_back)
        dividerView = findViewById(R.id.tv_line)
        titleView = findViewById(R.id.tv_title)
        titleView?.setText(R.string.offline_cache)
        downloadTaskView?.setOnClickListener(this)
        // Runs after every findViewById so the skin colors reach the views just looked up.
        setSkinColor()
    }

    /**
     * 设置皮肤颜色
     */
    private fun setSkinColor() {
        titleView?.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color))
        dividerView?.setBackgroundColor(SkinManager.getInstance().getColor(this, R.color.skin_default_page_title_divider_bg_color))
        downloadTaskView?.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_subtitle_text_color))
        downloadTaskView?.drawableColor = SkinManager.getInstance().getColor(this, R.color.skin_default_subtitle_text_color)
        downloadTaskView?.background = BackgroundDrawables.getSkinDrawable(R.color.skin_default_card_bg_color)
        // SRC_IN tints the back icon's opaque pixels with the title color and keeps its shape.
        backImage?.drawable?.setColorFilter(SkinManager.getInstance().getColor(this,
                R.color.skin_default_maintitle_text_color), PorterDuff.Mode.SRC_IN)
        rootLayout?.let {
            BackgroundDrawables.applyPageBackground(it, R.id.skin_default_page_bg_gradient_switch,
                    R.color.skin_default_page_bg_color, R.id.skin_default_page_bg_gradient_direction,
                    R.color.skin_default_page_bg_gradient_start, R.color.skin_default_page_bg_gradient_end)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cache_video_group_list
    }

    override fun onSkinChanged() {
        super.onSkinChanged()
        setSkinColor()
    }

    /**
     * Each call makes and starts a new thread, so every onResume loads again.
     */
    private fun startLoadingThread() {
        val startLoadingRunnable = CacheVideoGroupRunnable(this)
        val loadingThread = Thread(startLoadingRunnable)
        loadingThread.start()
    }

    override fun handleMessage(msg: Message?) {
        val what = msg?.what
        // Only REFRESH is handled. Other message codes are ignored.
        if (what == REFRESH) {
            // With 3 running tasks, downloadCount is 3 and the label shows the _task_on_download
            // string formatted with 3.
            downloadTaskView?.text = resources.getString(R.string._task_on_download, downloadCount)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_back -> finish()
            R.id.tv_download_task_list -> ActivityDownloadAria.start(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The true branch asks for the ad scene and attaches the listener. Its result becomes
        // adLoaded, which onStop reads.
        if (notifyFlag) {
            adLoaded = MaxAdsManager.getInstance().loadOrShowDownloadPageScene(this)
            FullScreenAdManager.getInstance().setAdListener(object : AdEventListener {
                override fun onAdLoadError(error: CSJAdError, ruleId: String, type: AdsResourceEnum) {

                }

                override fun onAdLoaded(sdk: MediationBaseManager, type: AdsResourceEnum) {

                }

                // The other callbacks do nothing. Only closing the ad changes this page's state.
                override fun onAdClosed(sdk: MediationBaseManager, type: AdsResourceEnum, adIsOpen: Boolean) {
                    setAdLoaded(false)
                }

                override fun onAdShown(sdk: MediationBaseManager, type: AdsResourceEnum, adIsOpen: Boolean) {

                }

                override fun onAdClicked(sdk: MediationBaseManager, type: AdsResourceEnum, adIsOpen: Boolean) {

                }

                override fun onAdShowError(error: CSJAdError, ruleId: String, type: AdsResourceEnum, adIsOpen: Boolean) {

                }

                override fun onAdSkipped(sdk: MediationBaseManager, type: AdsResourceEnum, adIsOpen: Boolean) {

                }

                override fun onAdVideoComplete(sdk: MediationBaseManager, type: AdsResourceEnum, adIsOpen: Boolean) {

                }

                override fun onAdCached(ruleId: String, type: AdsResourceEnum) {

                }

                override fun onAdRewarded(sdk: MediationBaseManager, type: AdsResourceEnum, adIsOpen: Boolean) {

                }

            })
        }
        // Cleared whether or not an ad loaded, so later resumes skip the ad request until onStop
        // sets the flag again.
        notifyFlag = false
        startLoadingThread()
    }

    override fun onStop() {
        super.onStop()
        // While an ad is loaded, stopping the page does not re-arm the request. After onAdClosed
        // clears adLoaded, the next stop does.
        if (!adLoaded) {
            notifyFlag = true
        }
    }

    companion object {

        @JvmStatic
        fun refreshCount(activity: CacheVideoGroupListActivity) {
            val allTask = AriaDownloadHandler.getInstance().runningTasks
            activity.downloadCount = 0
            // A null list fails the == false test just as an empty list does, so downloadCount
            // stays 0.
            if (allTask?.isEmpty() == false) {
                activity.downloadCount = allTask.size
            }
            activity.handler.sendEmptyMessage(activity.REFRESH)

        }

        /**
         * Opens this page through ActivityNavigator with an explicit intent.
         */
        fun start3(context: Context) {
            ActivityNavigator.startActivity(context, Intent(context, CacheVideoGroupListActivity::class.java))
        }
    }

}
