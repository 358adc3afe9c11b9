/*
 * Forwards ad lifecycle events to an optional inner AdEventListener, so subclasses can report an
 * event by calling these methods on themselves. Each forwarding method does nothing while no
 * listener is set. onAdSkipped, onAdFailed and onPlacementDisabled are not forwarded and are empty
 * here, so those events reach code only where a subclass overrides them. createError wraps a code
 * and a message in the nested SimpleAdError, which lets failures found locally travel through the
 * same error callbacks as errors from the SDK.
 */
package ads2;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cydelio.ads.enity.AdsResourceEnum;

import app.ads.AdEventListener;

/**
 * 代理类
 */
public class DelegatingAdListener implements AdEventListener {

    /**
     * The single inner receiver. It is null until setAdListener is called, and events arriving
     * while it is null are dropped.
     */
    protected AdEventListener listener;

    @Override
    public void onAdLoaded(MediationBaseManager ad, AdsResourceEnum adName) {
        if (listener != null) {
            listener.onAdLoaded(ad, adName);
        }
    }

    /**
     * This overload is forwarded as its own call rather than through the two-argument form, so the
     * inner listener sees whichever form the caller used.
     */
    @Override
    public void onAdLoaded(MediationBaseManager ad, AdsResourceEnum adName, boolean isTimeout) {
        if (listener != null) {
            listener.onAdLoaded(ad, adName, isTimeout);
        }
    }


    @Override
    public void onAdReady(MediationBaseManager ad, AdsResourceEnum adName, boolean isTimeout) {
        if (listener != null) {
            listener.onAdReady(ad, adName, isTimeout);
        }
    }

    /**
     * 默认不处理
     */
    public void onAdSkipped(MediationBaseManager ad, AdsResourceEnum adName, boolean isTimeout) {
    }

    /**
     * 默认不处理
     */
    public void onAdFailed(CSJAdError csjAdError, String placementId, AdsResourceEnum adName, boolean isTimeout) {
    }

    @Override
    public void onAdShown(MediationBaseManager ad, AdsResourceEnum adName, boolean isTimeout) {
        if (listener != null) {
            listener.onAdShown(ad, adName, isTimeout);
        }
    }

    @Override
    public void onAdShowError(CSJAdError csjAdError, String placementId, AdsResourceEnum adName, boolean isTimeout) {
        if (listener != null) {
            listener.onAdShowError(csjAdError, placementId, adName, isTimeout);
        }
    }

    @Override
    public void onAdLoadError(CSJAdError csjAdError, String placementId, AdsResourceEnum adName) {
        if (listener != null) {
            listener.onAdLoadError(csjAdError, placementId, adName);
        }
    }
    @Override
    public void onAdClosed(MediationBaseManager ad, AdsResourceEnum adName, boolean isTimeout) {
        if (listener != null) {
            listener.onAdClosed(ad, adName, isTimeout);
        }
    }

    @Override
    public void onAdClicked(MediationBaseManager ad, AdsResourceEnum adName, boolean isTimeout) {
        if (listener != null) {
            listener.onAdClicked(ad, adName, isTimeout);
        }
    }


    @Override
    public void onAdCached(String placementId, AdsResourceEnum adName) {
        if (listener != null) {
            listener.onAdCached(placementId, adName);
        }
    }

    @Override
    public void onAdVideoComplete(MediationBaseManager ad, AdsResourceEnum adName, boolean isTimeout) {
        if (listener != null) {
            listener.onAdVideoComplete(ad, adName, isTimeout);
        }
    }

    @Override
    public void onAdRewarded(MediationBaseManager ad, AdsResourceEnum adName, boolean isTimeout) {
        if (listener != null) {
            listener.onAdRewarded(ad, adName, isTimeout);
        }
    }

    /**
     * 设置 Listener
     */
    public void setAdListener(AdEventListener listener) {
        // Replaces any earlier listener. Only one is held, so the last one set receives all later
        // events.
        this.listener = listener;
    }

    /**
     * 广告位disabled
     */
    protected void onPlacementDisabled(Activity activity, String placementId) {
    }

    /**
     * 构建自定义错误对象
     */
    protected CSJAdError createError(int errCode, String errMsg) {
        // SimpleAdError is an inner, non-static class, so each error built here is bound to this
        // delegating object.
        return new SimpleAdError(errCode, errMsg);
    }

    /**
     * 简单的自定义错误实现
     */

    public class SimpleAdError extends CSJAdError {
        /**
         * getCode returns this stored value instead of anything the CSJAdError base holds.
         */
        int code;
        String msg;

        public SimpleAdError(int errCode, String errMsg) {
            this.code = errCode;
            this.msg = errMsg;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            // For example, createError(-9000, "x") prints as SimpleCSJAdError{errorCode=-9000,
            // errMsg='x'}.
            return "SimpleCSJAdError{" +
                    "errorCode=" + code +
                    ", errMsg='" + msg + '\'' +
                    '}';
        }
    }
}
