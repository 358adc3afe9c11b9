/*
 * A full-window dialog that lists a drama's episodes from one video source in a four-column grid,
 * lets the user check episodes, and queues them for download. showDialog hands in the drama.
 * initView wires the views and starts a load whose result arrives as message 1001 through handler,
 * which refreshes the list that parseData builds from the videos field. Submitting collects the
 * checked cards, may make the download wait for a rewarded ad, and resolves play URLs through
 * VideoUrlResolver; downloadEpisodes and onDownloadResult take the resolved ParseVideoBean list.
 * The companion methods read and write the dialog's private state directly.
 */
package com.galvivo.views

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.download.DownloadEntity
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.dandanaixc.android.R
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListDialog
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.module.FragmentTaskCenter
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.request.utils.DramaUtils
import com.galvivo.views.popmenu.PopMenu
import com.galvivo.views.popmenu.PopMenuAdapter
import com.galvivo.views.popmenu.PopMenuManager
import com.galvivo.views.widgets.TextDrawableView
import com.galvivo.views.widgets.ToastUtils
import com.cydelio.ads.enity.AdsResourceEnum
import com.bytedance.sdk.openadsdk.CSJAdError
import ads.MaxAdsManager
import ads2.RewardAdManager
import app.cards.CardFactoryProvider
import app.parse.ParseVideoBean
import skin.SkinManager
import app.ads.RewardListener
import thread.util.BackgroundExecutor2
import app.utils.JsonParser
import app.utils.ListSorter
import app.utils.AppContext
import app.parse.VideoUrlResolver
import thread.util.MessageHandler
import app.utils.TaskNavigator

/**
 * Handles its own clicks and MessageHandler messages; the base list dialog renders the list
 * through the overridden hooks parseData, getCardFactory and getLayoutManager.
 */
class DialogDownloadEpisodeSelector(context: Context) :
    BaseListDialog(context, R.style.BottomStyle), View.OnClickListener, MessageHandler.MessageCallback {

    companion object Launcher {

        /**
         * A null context does nothing. The download reward ad is preloaded only for an Activity
         * context, but the dialog is built for any context. setDramaData comes before show because
         * updateHeaderViews, run from initView, dereferences drama with !!.
         */
        @JvmStatic
        fun showDialog(context: Context?, dramaBean: DramaBean?, videos: DramaVideosBean?) {
            if (context != null) {
                if (context is Activity) {
                    MaxAdsManager.getInstance().preloadDownloadReward(context)
                }
                val dialog = DialogDownloadEpisodeSelector(context)
                dialog.setDramaData(dramaBean, videos)
                dialog.show()
            }
        }

        /**
         * Clears the reward listener registered in checkAndDownload, so later ad events no longer
         * call into this dialog.
         */
        @JvmStatic
        fun handleDismiss(dialog: DialogInterface?) {
            RewardAdManager.getInstance().setAdListener(null)
        }

        @JvmStatic
        fun downloadEpisodes(
            dialog: DialogDownloadEpisodeSelector, selectedItems: List<DramaVideosBean>, parsedUrls: ArrayList<ParseVideoBean>
        ) {
            // Each resolved URL is queued with Aria under the drama name, with a JSON of the drama
            // plus that episode and the URL's headers.
            for (i in parsedUrls.indices) {
                val parseVideoBean = parsedUrls[i]
                AriaDownloadHandler.getInstance().startDownload(
                    parseVideoBean.playUrl,
                    dialog.drama!!.name,
                    DramaUtils.toJsonForVideo(dialog.drama, parseVideoBean.videosBean),
                    parseVideoBean.headers
                )
                // Posts message 1000 with the pair (loop index, number of selected episodes),
                // which handleMessage prints as first/second; with 3 selections the text reads
                // 0/3, 1/3, 2/3.
                val msg = Message.obtain()
                msg.what = 1000
                msg.obj = Pair.create<Int, Int>(i, selectedItems.size)
                dialog.handler!!.sendMessage(msg)
            }
            // After every URL is queued, EpisodeListRunnable runs on the background executor with
            // the dialog and the full parsed list.
            BackgroundExecutor2.getInstance().execute(EpisodeListRunnable(dialog, parsedUrls))
        }

        /**
         * Ends the loading state either way. A null or empty result shows a toast asking the user
         * to switch source and keeps the dialog open; otherwise it opens the download page and
         * closes the dialog.
         */
        @JvmStatic
        fun onDownloadResult(dialog: DialogDownloadEpisodeSelector, urls: ArrayList<ParseVideoBean>?) {
            dialog.findViewById<StatefulLayout>(R.id.state_layout).showContent()
            if (urls == null || urls.isEmpty()) {
                Toast.makeText(dialog.context, "下载出错了，请切换播放源再试！", Toast.LENGTH_SHORT).show()
            } else {
                TaskNavigator.openDownloadPage(dialog.context)
                dialog.dismiss()
            }
        }

        /**
         * Fills videos with the episode list of the current source, then posts 1001 so the list is
         * rebuilt.
         */
        @JvmStatic
        fun loadSources(dialog: DialogDownloadEpisodeSelector) {
            if (dialog.drama != null) {
                dialog.markDownloadedEpisodes(dialog.drama!!)
                // Computed once before the loop, so the first call records every source name and
                // later calls, such as after a source switch, add no duplicates.
                val firstLoad = dialog.sourceNames.isEmpty()
                for (videoData in dialog.drama!!.videoSourceData) {
                    // With no source chosen, the first source in the list is taken and then
                    // matches on the same pass. Example: sources A and B with an empty name give
                    // sourceName A and A's episode list.
                    if (TextUtils.isEmpty(dialog.sourceName)) {
                        dialog.sourceName = videoData.source
                    }
                    if (firstLoad) {
                        dialog.sourceNames.add (videoData.source)
                    }
                    // If sourceName matches no source, videos keeps its previous value, which is
                    // null on the first load, so parseData yields an empty list.
                    if (videoData.source == dialog.sourceName) {
                        dialog.videos = videoData.videoList
                    }
                }
            }
            // Sent even when drama is null, so the list refresh and button update still run.
            dialog.handler!!.sendEmptyMessage(1001)
        }
    }

    /**
     * Created in initView; the companion methods use it with !!, so calling them before that
     * throws.
     */
    private var handler: MessageHandler? = null

    private var videos: List<DramaVideosBean>? = null
    private var drama: DramaBean? = null
    /**
     * Guards markDownloadedEpisodes so that the task scan runs at most once per dialog.
     */
    private var downloadLoaded = false
    /**
     * Source whose episodes are shown; empty means loadSources picks the first source.
     */
    private var sourceName = ""
    private var progressMsg: TextView? = null
    /**
     * Decides only the sort label and icon; ListSorter.sort is not given it.
     */
    private var ascending = true

    /**
     * Names shown in the source popup menu, filled on the first loadSources call.
     */
    private var sourceNames:ArrayList<String> = arrayListOf()

    /**
     * Paging, pull-to-refresh and filtering are switched off; the list is refreshed when message
     * 1001 arrives.
     */
    override fun isLoadMoreEnabled(): Boolean = false

    override fun isRefreshEnabled(): Boolean = false

    override fun isFilterEnabled(): Boolean = false

    override fun getPageSize(): Int = 10000

    override fun getRequestUrl(): String = "-"

    override fun initView() {
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // handler is created before loadData, since loadSources posts 1001 through it with !!.
        handler = MessageHandler(this)
        progressMsg = findViewById(R.id.tv_progress_msg)
        // Tapping the root layout dismisses the dialog; startDownload disables it so the dialog
        // stays open while URLs resolve.
        findViewById<RelativeLayout>(R.id.layout_root_content).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sort).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_sort).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_all).setOnClickListener(this)
        findViewById<TextDrawableView>(R.id.tv_source).setOnClickListener(this)
        loadData()
        updateHeaderViews()
        // Select-all starts off, so updateSelectAll clears any clickable selection and puts the
        // label and submit button in their empty state.
        findViewById<TextView>(R.id.tv_btn_all).setSelected (false)
        updateSelectAll()
        updateSubmitButton()

        // The submit button and the source chip take the skin's focus colour; the chip gets a 2px
        // outline with 8px corners.
        findViewById<Button>(R.id.btn_submit).setBackground(createButtonBackground())
        findViewById<TextDrawableView>(R.id.tv_source).setTextColor(
            SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_focous_text_color))
        findViewById<TextDrawableView>(R.id.tv_source).setDrawableColor(
            SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_focous_text_color))
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setStroke(2, SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_focous_text_color))
        gradientDrawable.cornerRadius = 8f
        findViewById<TextDrawableView>(R.id.tv_source).setBackground(gradientDrawable)
        // Drop the reward listener once the dialog is gone
        setOnDismissListener(DownloadDismissListener.INSTANCE)
    }

    /**
     * Ignores line and builds one card of type 55 per episode of the current source, carrying
     * drama as ext; returns an empty list when videos is null.
     */
    override fun parseData(line: String?): MutableList<CardItem> {
        val items = mutableListOf<CardItem>()
        val videoList = videos ?: return items
        videoList.forEach { video ->
            val item = CardItem(55, video)
            item.ext = drama
            items.add(item)
            // Episodes already flagged by markDownloadedEpisodes become unclickable, and
            // updateSelectAll skips them.
            item.setClickable (!video.isHasDownload)
        }
        return items
    }

    override fun getLayoutId(): Int = R.layout.activity_download_episode_selector

    override fun getCardFactory(): CardFactory<*, *> {
        return CardFactoryProvider.getInstance()
    }

    private var layoutManager: GridLayoutManager? = null
    /**
     * Built once and reused, with four episodes per row.
     */
    override  fun  getLayoutManager(): RecyclerView.LayoutManager {
        if (layoutManager == null) {
            layoutManager = GridLayoutManager(context, 4)
        }
        return layoutManager!!
    }

    // 1000: download queue progress, 1001: episode list loaded
    override fun handleMessage(msg: Message?) {
        // A null message matches neither code and is ignored.
        if (msg?.what == 1000) {
            // The pair comes from downloadEpisodes: first is the loop index, second is the number
            // of selected episodes.
            val pair = msg.obj as Pair<*, *>
            progressMsg!!.text = String.format("加入下载列表  %d/%d", pair.first, pair.second)
        } else if (msg?.what == 1001) {
            // Rebuilds the list through parseData from the videos that loadSources just set, then
            // re-checks whether any card is selected.
            listHelper.refresh(null, true)
            updateSubmitButton()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_sort, R.id.iv_sort -> {
                // The tapped view stays disabled for the duration of the sort.
                v!!.setEnabled(false)
                ascending = !ascending
                if (findViewById<TextView>(R.id.btn_sort) != null) {
                    findViewById<TextView>(R.id.btn_sort).setText(if (!ascending) "降序" else "升序")
                }
                if (findViewById<ImageView>(R.id.iv_sort) != null) {
                    findViewById<ImageView>(R.id.iv_sort).setImageResource(if (!ascending) R.mipmap.icon_sort_down else R.mipmap.icon_sort_up)
                }
                // Sorts the adapter's own list in place and redraws it; ascending changes only the
                // label and icon, because ListSorter.sort receives no direction.
                val data = listHelper.getData()
                ListSorter.sort(data)
                listHelper.getAdapter()!!.notifyDataSetChanged()
                v.setEnabled(true)
            }
            R.id.iv_close, R.id.layout_root_content -> dismiss()
            R.id.btn_submit -> {
                // A selected submit button opens the task center; otherwise the checked episodes
                // go to checkAndDownload. updateSubmitButton leaves the button unselected in both
                // of its branches.
                if (findViewById<Button>(R.id.btn_submit).isSelected()) {
                    FragmentTaskCenter.openTaskCenter(context)
                } else {
                    checkAndDownload()
                }
            }
            R.id.tv_btn_all -> {
                findViewById<TextView>(R.id.tv_btn_all).setSelected (!findViewById<TextView>(R.id.tv_btn_all).isSelected())
                updateSelectAll()
            }
            R.id.tv_source -> {
                val popMenuManager = PopMenuManager.Instance.getInstance()
                // The menu opens 8dp below the source chip, converted to pixels with density.
                val offsetY = density * 8
                val sourceMenu = SourceMenu(context)
                val popMenuAdapter = object:PopMenuAdapter<String>(){

                    override fun createItemView(): View {
                        return LayoutInflater.from(this@DialogDownloadEpisodeSelector.context).inflate (R.layout.download_episode_menu_selector_layout_item,null)
                    }

                    override fun bindItemView(itemView: View, data: String, position: Int) {
                        itemView.findViewById<TextView>(R.id.tv_name).setText(data)
                        // The divider under the last entry is hidden. With 3 sources, position 2
                        // has none; with no item list, the check falls back to position 0.
                        itemView.findViewById<View>(R.id.view_line)!!
                            .setVisibility(if (position == (getItems()?.size ?: 1) - 1) View.GONE else View.VISIBLE)
                    }

                    // Switching source reloads the list and header. sourceNames stays as it is
                    // because loadSources fills it only on the first call, and the sort label
                    // keeps its state.
                    override fun onItemClick(itemView: View, data: String, position: Int) {
                        sourceName = data
                        loadData()
                        updateHeaderViews()
                    }
                }
                popMenuAdapter.setData(sourceNames)
                val popMenu = popMenuManager.show(v!!, 0, offsetY, Gravity.BOTTOM, sourceMenu, popMenuAdapter)
                popMenu.setBackground(GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = 8f
                    setStroke(2, SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_focous_text_color))
                })
            }
        }
    }

    /**
     * A popup that supplies only its layout; the adapter provides its items.
     */
    class SourceMenu(context: Context) : PopMenu<String>(context) {
        override fun getLayoutId(): Int = R.layout.download_episode_menu_selector_layout
    }

    override fun onCardItemClick(type: Int, data: Any?, view: AbsCardItemView?) {
        super.onCardItemClick(type, data, view)
        // Click type 1 may change the selection, so the submit button is re-evaluated.
        if (type == 1) {
            updateSubmitButton()
        }
    }

    private fun startDownload(selectedItems: List<DramaVideosBean>) {
        // Tapping outside no longer dismisses the dialog while URLs resolve; EpisodeSelectCallback
        // receives the result together with the selected episodes.
        findViewById<RelativeLayout>(R.id.layout_root_content).isEnabled = false
        VideoUrlResolver.run(selectedItems, EpisodeSelectCallback(this, selectedItems))
    }

    /**
     * Copies the select-all toggle onto every clickable card and leaves already downloaded ones
     * untouched. It then flips the label between select-all and deselect-all and refreshes the
     * grid and the submit button.
     */
    private fun updateSelectAll() {
        for (i in listHelper.getData().indices) {
            val item = listHelper.getData()[i] as CardItem
            if (item.clickable){
                item.setSelected (findViewById<TextView>(R.id.tv_btn_all).isSelected())
            }
        }
        findViewById<TextView>(R.id.tv_btn_all).setText(if (findViewById<TextView>(R.id.tv_btn_all).isSelected()) "全不选" else "全选")
        listHelper.getAdapter()!!.notifyDataSetChanged()
        updateSubmitButton()
    }

    /**
     * Syncs the sort label and icon with ascending, shows the current source and builds the title
     * from the drama name; drama must be non-null.
     */
    private fun updateHeaderViews() {
        if (findViewById<TextView>(R.id.btn_sort) != null) {
            findViewById<TextView>(R.id.btn_sort).setText(if (!ascending) "降序" else "升序")
        }
        if (findViewById<ImageView>(R.id.iv_sort) != null) {
            findViewById<ImageView>(R.id.iv_sort).setImageResource(
                if (!ascending) R.mipmap.icon_sort_down else R.mipmap.icon_sort_up
            )
        }
        findViewById<TextDrawableView>(R.id.tv_source).setText(sourceName)

        findViewById<TextView>(R.id.tv_title).text = "下载《${drama!!.name}》"
    }

    /**
     * Enables submit with the add-to-download label when at least one card is selected; otherwise
     * it disables it with a prompt to choose first. Scanning stops at the first selected card.
     */
    private fun updateSubmitButton() {
        var anyChecked = false
        for (item in listHelper.getData()) {
            if ((item as CardItem).isSelected ()) {
                anyChecked = true
                break
            }
        }
        if (!anyChecked) {
            findViewById<Button>(R.id.btn_submit).setText("请选择后下载")
            findViewById<Button>(R.id.btn_submit).setEnabled(false)
            findViewById<Button>(R.id.btn_submit).setSelected(false)
        } else {
            findViewById<Button>(R.id.btn_submit).setText("加入下载")
            findViewById<Button>(R.id.btn_submit).setEnabled(true)
            findViewById<Button>(R.id.btn_submit).setSelected(false)
        }
    }

    /**
     * Gathers the episodes of the selected cards; with none, it restores the content view and
     * shows a toast. When a host Activity exists, a true return from the reward scene hands the
     * download to the ad listener, and false starts it right away. Without an Activity, the
     * download starts with no ad.
     */
    private fun checkAndDownload() {
        val selectedItems = mutableListOf<DramaVideosBean>()
        for (item in listHelper.getData()) {
            val cardItem = item as CardItem
            if (cardItem.isSelected ()) {
                selectedItems.add(cardItem.getData() as DramaVideosBean)
            }
        }
        if (selectedItems.isEmpty()) {
            findViewById<StatefulLayout>(R.id.state_layout).showContent()
            ToastUtils.show("您还未选择下载集数！")
            return
        }
        updateSubmitButton()
        val activity: Activity? = findHostActivity()
        if (activity != null) {
            findViewById<StatefulLayout>(R.id.state_layout).showLoading()
            // A rewarded ad may have to be watched before the download starts
            if (MaxAdsManager.getInstance().loadOrShowDownloadRewardScene(activity)) {
                // Captured by the listener: onAdRewarded sets it and onAdClosed reads it, so
                // closing the ad before the reward arrives blocks the download.
                var rewardGranted = false
                RewardAdManager.getInstance().setAdListener(object : RewardListener  () {

                    override fun onAdClosed(mediationBaseManager: MediationBaseManager?, AdsResourceEnum : AdsResourceEnum?, isRewarded: Boolean) {
                        super.onAdClosed (mediationBaseManager, AdsResourceEnum, isRewarded)
                        if (rewardGranted) {
                            findViewById<StatefulLayout>(R.id.state_layout).showLoading()
                            startDownload(selectedItems)
                        } else {
                            ToastUtils.getInstance().showToast ("未获取奖励，不能下载哦")
                        }
                    }

                    override fun onAdRewarded(mediationBaseManager: MediationBaseManager?, AdsResourceEnum : AdsResourceEnum?,isVideoComplete : Boolean)
                    {
                        super.onAdRewarded(mediationBaseManager, AdsResourceEnum, isVideoComplete)
                        rewardGranted = true
                    }

                    // Once the ad is cached, the loading state is lifted while the ad is pending.
                    override fun onAdCached(errorMessage: String?, AdsResourceEnum: AdsResourceEnum?) {
                        super.onAdCached(errorMessage, AdsResourceEnum)
                        findViewById<StatefulLayout>(R.id.state_layout).showContent()
                    }

                    // A failed ad load ends the loading state and refuses the download with a
                    // toast.
                    override fun onAdLoadError(csjAdError: CSJAdError?, error: String?, resourceEnum: AdsResourceEnum?) {
                        super.onAdLoadError(csjAdError, error, resourceEnum)
                        findViewById<StatefulLayout>(R.id.state_layout).showContent()
                        ToastUtils.getInstance().showToast("未获取奖励，不能下载哦")
                    }

                })
            } else {
                startDownload(selectedItems)
            }
        } else {
            findViewById<StatefulLayout>(R.id.state_layout).showLoading()
            startDownload(selectedItems)
        }
    }

    /**
     * Unwraps a single ContextThemeWrapper layer. A context wrapped more than once, or one with no
     * Activity, gives null, and checkAndDownload then starts the download with no ad.
     */
    private fun findHostActivity(): Activity? {
        if (context is Activity) {
            return context as Activity
        }
        if (context is ContextThemeWrapper) {
            val baseContext = (context as ContextThemeWrapper).baseContext
            if (baseContext is Activity) {
                return baseContext
            }
        }
        return null
    }

    /**
     * Enabled, whether selected or not, uses the skin colour with 16px corners, and disabled uses
     * light grey. StateListDrawable takes the first matching entry, and the three entries cover
     * every enabled and selected combination.
     */
    private fun createButtonBackground(): Drawable {
        val normal = GradientDrawable()
        normal.setColor (SkinManager.getInstance()!!.getColor(AppContext.getContext(), R.color.skin_detail_focous_text_color))
        normal.setCornerRadius(16f)
        val disabled = GradientDrawable()
        disabled.setColor (AppContext.getColor(R.color.color_ffdddddd))
        disabled.setCornerRadius(16f)
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_selected), normal)
        drawable.addState(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_selected), normal)
        drawable.addState(intArrayOf(-android.R.attr.state_enabled), disabled)
        return drawable
    }

    // Flags episodes that are already among the finished or pending download tasks
    private fun markDownloadedEpisodes(dramaBean: DramaBean) {
        // Later source switches reuse the flags already set on dramaBean.videos.
        if (downloadLoaded) {
            return
        }
        // Completed tasks are combined with unfinished ones, so episodes still downloading also
        // count as downloaded.
        val downloadedTasks: MutableList<DownloadEntity>? = AriaDownloadHandler.getInstance().getCompleteTasks() ?: mutableListOf()
        if (downloadedTasks != null) {
            val downloadingTasks: MutableList<DownloadEntity>? = AriaDownloadHandler.getInstance().getNotCompleteTasks()
            if (downloadingTasks != null) {
                downloadedTasks.addAll(downloadingTasks)
            }
        }
        if (downloadedTasks != null && !downloadedTasks.isEmpty()) {
            for (entity in downloadedTasks) {
                // Each task's str is read as DramaBean JSON, and its first video's path is matched
                // against this drama's episodes. Only the first match is flagged, which parseData
                // then makes unclickable.
                val downloadBean = JsonParser.getInstance()!!.fromJson(
                    entity.str,
                    DramaBean::class.java
                )
                val videoBean: DramaVideosBean = downloadBean!!.videos[0]!!
                for (item in dramaBean.videos) {
                    if (videoBean.path == item.path) {
                        item.setHasDownload (true)
                        break
                    }
                }
            }
        }
        downloadLoaded = true
    }

    /**
     * Shows the loading state and runs EpisodeSelectorRunnable on a new thread on each call, both
     * from initView and after a source switch.
     */
    private fun loadData() {
        findViewById<StatefulLayout>(R.id.state_layout).showLoading()
        Thread(EpisodeSelectorRunnable(this)).start()
    }

    /**
     * Only stores state. sourceCn becomes the preferred source name, or empty when videos is null,
     * in which case loadSources picks the first source.
     */
    fun setDramaData(dramaBean: DramaBean?, videos: DramaVideosBean?) {
        drama = dramaBean
        sourceName = videos?.sourceCn ?:  ""
    }
}
