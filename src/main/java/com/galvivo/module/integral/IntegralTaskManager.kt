/*
 * Keeps one shared instance that runs two flows for a points and task feature. getPoints shows a
 * rewarded ad through MaxAdsManager, and the reward callback reports the task for the page stored
 * by setPage. loadUserPowerList refreshes the rights data in FlagCache. It notifies a caller at
 * most once, using cached data, the network result, an error or a three-second timeout, whichever
 * comes first.
 */
package com.galvivo.module.integral

import android.app.Activity
import android.os.Handler
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.galvivo.request.net.data.TaskListResp
import com.galvivo.request.utils.RoomApiClient
import com.galvivo.request.utils.SubscriberAdapter
import com.galvivo.views.widgets.ToastUtils
import com.cydelio.ads.enity.AdsResourceEnum
import ads.MaxAdsManager
import app.log.AppLogger
import flags.FlagCache
import kotlin.jvm.internal.Ref.BooleanRef
import org.greenrobot.eventbus.EventBus
import app.ads.RewardListener
import app.events.RightsUpdateEvent

class IntegralTaskManager {

    /**
     * Set when an ad request starts and cleared by the load-error, show-error and cached
     * callbacks; while it is set, further getPoints calls return at once.
     */
    private var requesting = false
    /**
     * Never reset, so after the first failure no later failure on this instance shows the toast
     * again.
     */
    private var noVideoToastShown = false
    /**
     * Sent by requestIntegral as the page identifier; it stays 0 until setPage is called, so
     * setPage must run before the reward arrives.
     */
    private var pageNo: Int = 0
    private val items: MutableList<Any> = ArrayList()

    interface OnCompleteListener {
        fun onComplete()
    }

    private fun showNoVideoToast() {
        if (!noVideoToastShown) {
            noVideoToastShown = true
            ToastUtils.getInstance().showToast("暂无视频")
        }
    }

    fun getPoints(activity: Activity) {
        if (requesting) return
        requesting = true
        MaxAdsManager.getInstance().loadOrShowPointsScene(
            activity,
            object : RewardListener() {
                override fun onAdLoadError(
                    error: CSJAdError?,
                    message: String?,
                    resource: AdsResourceEnum?
                ) {
                    requesting = false
                    showNoVideoToast()
                }

                override fun onAdShowError(
                    error: CSJAdError?,
                    message: String?,
                    resource: AdsResourceEnum?,
                    flag: Boolean
                ) {
                    requesting = false
                    showNoVideoToast()
                }

                // Only this callback reports the task, so a failed or merely cached ad earns
                // nothing.
                override fun onAdRewarded(
                    manager: MediationBaseManager?,
                    resource: AdsResourceEnum?,
                    flag: Boolean
                ) {
                    requestIntegral()
                }

                override fun onAdCached(
                    message: String?,
                    resource: AdsResourceEnum?
                ) {
                    // Caching the ad ends this request without a reward and lets the next
                    // getPoints call proceed.
                    requesting = false
                }
            }
        )
    }

    fun loadUserPowerList(listener: OnCompleteListener?) {
        // Shared by the cache check, both network callbacks and the timeout. The first of these to
        // run notifies the listener, and the rest see the flag already set.
        val isSuccess = BooleanRef()
        if (FlagCache.getInstance().myRightsTypeList.isNotEmpty() &&
            FlagCache.getInstance().myRightsTypeList.size > 0
        ) {
            isSuccess.element = true
            listener?.onComplete()
        }
        // The fetch runs even after a cached notification, so FlagCache and RightsUpdateEvent
        // subscribers still get fresh data. In that case onNext updates without notifying again.
        RoomApiClient.getInstance().getTaskInfo(
            "1",
            object : SubscriberAdapter<TaskListResp>() {

                override fun onNext(response: TaskListResp) {
                    super.onNext(response)
                    FlagCache.getInstance().addTypes(response.types)
                    FlagCache.getInstance().addObjects(response.objects)
                    EventBus.getDefault().post(RightsUpdateEvent())
                    if (!isSuccess.element && listener != null) {
                        listener.onComplete()
                    }
                    isSuccess.element = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (!isSuccess.element && listener != null) {
                        listener.onComplete()
                    }
                    isSuccess.element = true
                }
            }
        )
        // Notifies the listener anyway if the task info has not arrived within three seconds
        Handler().postDelayed(
            {
                // Handler() with no argument binds to the calling thread's Looper, so
                // loadUserPowerList must be called on a thread that has one, such as the main
                // thread.
                handleTimeout(isSuccess, listener)
            },
            3000L
        )
    }

    /**
     * For example, after setPage(3) the id sent is "3".
     */
    fun requestIntegral() {
        RoomApiClient
            .getInstance()
            .reportTaskComplete(
                pageNo.toString(),
                null
            )
    }

    fun setPage(page: Int) {
        pageNo = page
    }

    companion object {
        private var instance: IntegralTaskManager? = null
        private const val TAG = "IntegralTaskManager"

        /**
         * Marks the flag before notifying, so a response arriving after the three seconds cannot
         * notify a second time.
         */
        fun handleTimeout(
            isSuccess: BooleanRef,
            listener: OnCompleteListener?
        ) {
            if (!isSuccess.element) {
                isSuccess.element = true
                AppLogger.log(
                    TAG,
                    "getUserPowerList Three seconds Failure"
                )
                if (listener != null) {
                    listener.onComplete()
                }
            }
        }

        /**
         * Synchronized so that concurrent first calls cannot create two instances.
         */
        @Synchronized
        fun getInstance(): IntegralTaskManager {
            if (instance == null) {
                instance = IntegralTaskManager()
            }
            return instance!!
        }
    }
}
