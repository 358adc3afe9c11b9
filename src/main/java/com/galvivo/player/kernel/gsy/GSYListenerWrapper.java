/*
 * Translates GSYPlayKernel's internal event codes into status updates and listener calls for
 * GSY-based kernels; every listener call here passes a null player.
 */
package com.galvivo.player.kernel.gsy;

import android.os.Bundle;

import com.galvivo.player.kernel.ListenerWrapper;
import com.galvivo.player.kernel.PlayKernelCode;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import app.log.AppLogger;

public class GSYListenerWrapper extends ListenerWrapper<StandardGSYVideoPlayer> {
    @Override
    public void doPlayEvent(StandardGSYVideoPlayer player, int event, Bundle bundle) {
        AppLogger.debug("GSYListenerWrapper", "doPlayEvent event:" + event);
        switch (event) {
            // Sends 701 to the info listener, then 703 with the current net speed; when no info
            // listener is set, nothing is reported and no speed is read.
            case 2007:
                if (OnInfoListener != null) {
                    OnInfoListener.onInfo(null, 701, 0);
                    int netSpeed = (int) player.getNetSpeed();
                    int info;
                    // For Ali the raw speed is divided by 1024 and then by 10 with integer
                    // division, e.g. 204800 becomes 20; other kernels pass it unchanged.
                    if (mPlayKernelCode == PlayKernelCode.Ali) {
                        info = netSpeed / 1024 / 10;
                    } else {
                        info = netSpeed;
                    }
                    OnInfoListener.onInfo(null, 703, info);
                }
                break;
            case 2013:
                // GSYPlayKernel sends 2013 and then 2004 on prepare, so the prepared listener runs
                // twice and the status ends at 3.
                updateCurrentStatus(2);
                if (OnPreparedListener != null) {
                    OnPreparedListener.onPrepared(null);
                }
                break;
            case 2004:
                updateCurrentStatus(3);
                if (OnPreparedListener != null) {
                    OnPreparedListener.onPrepared(null);
                }
                break;
            case 2014:
                updateCurrentStatus(3);
                if (OnInfoListener != null) {
                    OnInfoListener.onInfo(null, 702, 0);
                }
                break;
            default:
                // Any negative code, such as the -1 sent on play error, sets status -1; other
                // unknown codes are ignored.
                if (event < 0) {
                    updateCurrentStatus(-1);
                }
                break;
        }
    }
}
