/*
 * Drives a UPnP media renderer through a process-wide singleton. setMedia stores the URL, title,
 * type and start offset, and setMediaUrl later sends them to a chosen device. Each control method
 * looks up the AVTransport or RenderingControl service on the stored device and hands a jupnp
 * action callback to UpnpConnection's control point; results arrive later in failure or success.
 * The static playState is written by those callbacks and decides whether setMediaUrl sends the URI
 * again or only resumes playback. CastCallback results go through notifySuccess and notifyFailure,
 * while PlayCallback methods are called directly from the action callbacks.
 */
package com.galvivo.cast;

import android.content.Context;
import android.text.TextUtils;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.ServiceType;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.avtransport.callback.Pause;
import org.jupnp.support.avtransport.callback.Play;
import org.jupnp.support.avtransport.callback.Seek;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;
import org.jupnp.support.avtransport.callback.Stop;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.SeekMode;
import org.jupnp.support.model.item.AudioItem;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.VideoItem;
import org.jupnp.support.renderingcontrol.callback.SetMute;
import org.jupnp.support.renderingcontrol.callback.SetVolume;
import org.jupnp.util.MimeType;

import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.views.widgets.ToastUtils;

import thread.util.BackgroundExecutor;
import thread.util.BackgroundExecutor2;
import app.log.Logger;
import app.utils.CheckUtils;

public class DlnaPlayer implements ICastProvider {

    /**
     * Media state written by setMedia and read by setMediaUrl; startPosition is in milliseconds,
     * and -1 means start from the beginning, because only values above zero lead to a seek.
     */
    private String url;
    private long startPosition = -1;
    private String title;
    private int itemType;
    /**
     * Set by setMediaUrl and used by the other controls; pause, seek, setMute, setVolume, stop and
     * playNow return silently while it is null.
     */
    private Device device;


    public static final ServiceType AV_TRANSPORT_TYPE = new UDAServiceType("AVTransport");

    // 1 = playing, 2 = paused, 3 = media set / stopped, 5 = error
    private static int playState;


    private static DlnaPlayer instance;

    /**
     * Created on the first call; every caller then shares the same media fields and device through
     * this one instance.
     */
    public static DlnaPlayer getInstance() {
        if (instance == null) {
            instance = new DlnaPlayer();
        }
        return instance;
    }

    /**
     * Hands callback.onComplete to BackgroundExecutor2 instead of calling it inside the action
     * callback; a null callback means the caller wants no result. Both this and notifySuccess end
     * in the same onComplete call.
     */
    private void notifyFailure(final CastCallback callback, final String message) {
        if (callback == null) {
            return;
        }
        BackgroundExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    private void notifySuccess(final CastCallback callback) {
        if (callback == null) {
            return;
        }
        BackgroundExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }

    /**
     * Sends the AVTransport Play action to the stored device. It is used both to resume from pause
     * (playState 2) and right after a new URI has been set; in the second case it gets null, so no
     * second result reaches the caller. Success sets playState to 1 and failure sets it to 5.
     */
    private void playNow(final PlayCallback callback) {
        if (device == null) return;
        Service avService = device.findService(AV_TRANSPORT_TYPE);
        // Either the service or the control point may be missing; the control point stays null
        // until UpnpConnection's service has connected.
        if (!CheckUtils.isNull(avService) && !CheckUtils.isNull(UpnpConnection.getInstance().getControlPoint())) {
            UpnpConnection.getInstance().getControlPoint().execute(new Play(avService) {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

                    playState = 5;
                    if (callback != null) {
                        callback.onFailure("投屏失败");
                    }


                }

                @Override
                public void success(ActionInvocation invocation) {
                    super.success(invocation);
                    playState = 1;
                    if (callback != null) {
                        callback.onSuccess();
                    }

                }
            });

        } else {
            callback.onFailure("该设备无法投屏");
        }
    }

    /**
     * Wraps the URL in a single resource with a wildcard MIME type and size 0, placed in an image,
     * video or audio item chosen by type, with parent id "0". Any other type leaves the item null
     * and returns null metadata. For example, setMedia(url, -1, name, 1) leads to a VideoItem.
     */
    private String buildMetadata(String url, String id, String title, String duration, int type) {
        Res res = new Res(new MimeType("*", "*"), 0L, url);
        Item object = null;
        // 0 = image, 1 = video, 2 = audio
        switch (type) {
            case 0:
                object = new ImageItem(id, "0", title, "unknow", res);
                break;
            case 1:
                object = new VideoItem(id, "0", title, "unknow", res);
                break;
            case 2:
                object = new AudioItem(id, "0", title, "unknow", res);
                break;
        }
        String metadata = object == null ? null : MetadataBuilder.build(object);
        Logger.debug("metadata: " + metadata);
        return metadata;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * A successful pause records playState 2, which makes the next setMediaUrl resume with Play
     * instead of loading the URI again.
     */
    public void pause(final CastCallback callback) {
        if (device == null) return;
        Service avService = device.findService(AV_TRANSPORT_TYPE);
        UpnpConnection.getInstance().getControlPoint().execute(new Pause(avService) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg) {

                notifyFailure(callback, defaultMsg);
                playState = 5;

            }

            @Override
            public void success(ActionInvocation invocation) {
                playState = 2;
                notifySuccess(callback);
            }
        });
    }

    /**
     * Starts casting the stored media to device. An empty URL only shows a toast and returns
     * without calling back. The field is assigned before the null check, so a null device also
     * clears the device used by the other controls.
     */
    public void setMediaUrl(final Device device, final PlayCallback callback) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("播放链接为空哦，不能播放");
            return;
        }
        this.device = device;
        if (this.device == null) {
            callback.onFailure("该设备无法投屏");
            return;
        }
        // Paused session: the already loaded media is resumed with the same callback, so the
        // caller still gets onSuccess or onFailure.
        if (playState == 2) {
            playNow(callback); //call play directly
        } else {
            // The id is the fixed string "id", and itemType selects image, video or audio
            // metadata.
            final String metadata = buildMetadata(url, "id", title, "0", itemType);
            Service avService = this.device.findService(AV_TRANSPORT_TYPE);
            if (CheckUtils.isNull(avService) || CheckUtils.isNull(UpnpConnection.getInstance().getControlPoint())) {
                callback.onFailure("该设备无法投屏");
                return;
            }
            try {
                UpnpConnection.getInstance().getControlPoint().execute(new SetAVTransportURI(avService, url, metadata) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation,
                                        String defaultMsg) {
                        Logger.debug("play error:" + defaultMsg);
                        playState = 5;
                        callback.onFailure("投屏失败");

                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        // Success is reported as soon as the renderer accepts the URI. Play is
                        // then sent with no callback, so a Play failure only sets playState to 5.
                        // When a start offset was given, the seek runs 1000 ms later on
                        // BackgroundExecutor, also with no callback; for example, setMedia(url,
                        // 90500, name, 1) seeks to 90 seconds.
                        super.success(invocation);
                        playState = 1;
                        callback.onSuccess();
                        playNow(null);
                        if (startPosition > 0) {
                            BackgroundExecutor.getInstance().executeDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    seek(startPosition, null);
                                }
                            }, 1000);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }        }
    }

    /**
     * Reuses setMediaUrl with the device from the last call and adapts PlayCallback results to
     * CastCallback. If no device has been chosen yet, setMediaUrl reports failure, and the caller
     * sees it as onComplete.
     */
    public void play(final CastCallback callback) {
        setMediaUrl(device, new PlayCallback() {
            @Override
            public void onFailure(final String message) {
                notifyFailure(callback, message);
            }

            @Override
            public void onSuccess() {
                notifySuccess(callback);
            }
        });
    }

    public void seek(long pos, final CastCallback callback) {
        if (device == null) return;
        Service avService = device.findService(AV_TRANSPORT_TYPE);
        // pos is in milliseconds and is divided by 1000 before formatting. So 90500 becomes 90
        // seconds, sent as a REL_TIME target of one minute thirty, and the remaining 500 ms are
        // dropped.
        UpnpConnection.getInstance().getControlPoint().execute(new Seek(avService, SeekMode.REL_TIME, ModelUtil.toTimeString(pos / 1000)) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg) {

                notifyFailure(callback, defaultMsg);
            }

            @Override
            public void success(ActionInvocation invocation) {
                notifySuccess(callback);
            }
        });
    }

    public void setMute(boolean toMute, final CastCallback callback) {
        if (device == null) return;
        // Mute and volume go to the RenderingControl service, not AVTransport, and leave playState
        // unchanged.
        Service avService = device.findService(new UDAServiceType("RenderingControl"));
        UpnpConnection.getInstance().getControlPoint().execute(new SetMute(avService, toMute) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg) {

                notifyFailure(callback, defaultMsg);
            }

            @Override
            public void success(ActionInvocation invocation) {
                notifySuccess(callback);
            }
        });
    }

    public void setVolume(long value, final CastCallback callback) {
        if (device == null) return;
        Service avService = device.findService(new UDAServiceType("RenderingControl"));
        // value is passed unchanged to SetVolume; no range check is made here.
        UpnpConnection.getInstance().getControlPoint().execute(new SetVolume(avService, value) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg) {

                notifyFailure(callback, defaultMsg);
            }

            @Override
            public void success(ActionInvocation invocation) {
                notifySuccess(callback);
            }
        });
    }

    /**
     * Only stores the media; nothing is sent to a device. Setting playState to 3 makes the next
     * setMediaUrl send a new URI even if the last session was paused. A null name becomes a fixed
     * placeholder title.
     */
    public void setMedia(String url, long startPosition, String name, int type) {
        playState = 3;
        this.url = url;
        this.startPosition = startPosition;
        this.title = name == null ? "未知视频" : name;
        this.itemType = type;
        Logger.debug("url=" + url + " name=" + name);

    }


    /**
     * A successful stop sets playState 3, so a later setMediaUrl sends the URI again instead of
     * resuming.
     */
    public void stop(final CastCallback callback) {
        if (device == null) return;
        Service avService = device.findService(AV_TRANSPORT_TYPE);
        UpnpConnection.getInstance().getControlPoint().execute(new Stop(avService) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg) {
                playState = 5;
                notifyFailure(callback, defaultMsg);
            }

            @Override
            public void success(ActionInvocation invocation) {
                playState = 3;
                notifySuccess(callback);
            }
        });
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void setPort(int port) {
    }

    @Override
    public void play(String url, String title, CastCallback callback) {
        // Casts as type 1 (video in buildMetadata) from the beginning (-1) to whichever device
        // setMediaUrl last stored.
        setMedia(url, -1, title, 1);
        play(callback);
    }

    @Override
    public String getDeviceInfo() {
        // Empty string when no device has been chosen; otherwise the friendly name, or the display
        // string, from UpnpConnection.
        return device == null ? "" : UpnpConnection.getInstance().getDeviceName(device);
    }

    @Override
    public void startActivity(Context context, String url, String title) {
        startActivity(context, url, title, -1);
    }

    @Override
    public void startActivity(Context context, String url, String title, long millis) {
        // Passes millis as the start offset and type 1, the video case in buildMetadata.
        CastActivity.start(context, url, millis, title, 1, false);
    }

    /**
     * Result of setMediaUrl; CastViewHolder and play(CastCallback) implement it.
     */
    public interface PlayCallback {
        void onSuccess();

        void onFailure(String errorMsg);

    }
}
