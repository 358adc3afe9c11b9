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

    protected AdEventListener listener;

    @Override
    public void onAdRendered(MediationBaseManager ad, AdsResourceEnum adName) {
        if (listener != null) {
            listener.onAdRendered(ad, adName);
        }
    }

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
    public void onAdLoadFailed(CSJAdError csjAdError, String placementId, AdsResourceEnum adName, boolean isTimeout) {
        if (listener != null) {
            listener.onAdLoadFailed(csjAdError, placementId, adName, isTimeout);
        }
    }

    @Override
    public void onAdError(CSJAdError csjAdError, String placementId, AdsResourceEnum adName) {
        if (listener != null) {
            listener.onAdError(csjAdError, placementId, adName);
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
    public void onAdLoadComplete(String placementId, AdsResourceEnum adName) {
        if (listener != null) {
            listener.onAdLoadComplete(placementId, adName);
        }
    }

    @Override
    public void onAdCompleted(MediationBaseManager ad, AdsResourceEnum adName, boolean isTimeout) {
        if (listener != null) {
            listener.onAdCompleted(ad, adName, isTimeout);
        }
    }

    /**
     * 设置 Listener
     */
    public void setListener(AdEventListener listener) {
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
        return new SimpleAdError(errCode, errMsg);
    }

    /**
     * 简单的自定义错误实现
     */

    public class SimpleAdError extends CSJAdError {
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
            return "SimpleCSJAdError{" +
                    "errorCode=" + code +
                    ", errMsg='" + msg + '\'' +
                    '}';
        }
    }
}
