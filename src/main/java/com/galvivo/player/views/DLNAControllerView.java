/*
 * Shows a cast-control bar and sends its play/pause, next, stop and seek actions to the cast
 * provider taken from the service locator. Each button shows the result once the provider's
 * command completes. initViews binds the widgets, the click listeners, the provider and a message
 * handler. setPlayer must run before the menu, next or stop buttons are used, because those paths
 * read player directly. setDlnaProgress stores the duration and makes this view the progress bar's
 * listener. Dragging then shows a time popup over the touch point, seeks on release, and hides the
 * popup one second later through a delayed handler message.
 */
package com.galvivo.player.views;

import app.utils.TimeFormatter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.R;
import com.galvivo.player.VideoPlayer;
import com.galvivo.plugin.provider.ICastProvider;

import com.galvivo.plugin.provider.ServiceLocator;

import app.utils.PathUtils;
import thread.util.MessageHandler;

import com.galvivo.cast.CastCallback;

public class DLNAControllerView extends BaseLayout implements View.OnClickListener,
    DLNAProgress.OnProgressChangedListener, MessageHandler.MessageCallback {

  /**
   * Message code that handleMessage treats as "hide the seek popup"; it ignores other codes.
   */
  private final int flag = 1;

  private MessageHandler handler;
  private ViewHolder viewHolder;

  private VideoPlayer player;

  private ICastProvider castProvider;

  /**
   * Total length used to turn the bar's 0..1 fraction into a time and a seek position. While it is
   * 0, onProgressChanged does nothing.
   */
  private long duration;

  static class ViewHolder {
    ImageView btnMenu;
    TextView deviceName;
    ImageView btnPlayPause;
    ImageView btnNext;
    ImageView btnStop;
    LinearLayout controlsLayout;
    TextView durationText;
    DLNAProgress progressBar;
    TextView positionText;
    LinearLayout popupLayout;

    ViewHolder(View root) {
      btnMenu = root.findViewById(R.id.btn_menu);
      deviceName = root.findViewById(R.id.tv_device_name);
      btnPlayPause = root.findViewById(R.id.btn_play_pause);
      btnNext = root.findViewById(R.id.btn_next);
      btnStop = root.findViewById(R.id.btn_stop);
      controlsLayout = root.findViewById(R.id.layout_controls);
      durationText = root.findViewById(R.id.tv_duration);
      progressBar = root.findViewById(R.id.dlna_progress);
      positionText = root.findViewById(R.id.tv_position);
      popupLayout = root.findViewById(R.id.layout_popup);
    }
  }

  /**
   * 是否在投屏状态
   */
  private boolean isCasting() {
    if (player == null
        || player.getPlayerAdapter() == null
        || TextUtils.isEmpty(player.getPlayerAdapter().videoUrl)) {
      return false;
    }
    // True only when the adapter's URL contains PathUtils' base path. A null player, a null
    // adapter or an empty URL returns false above.
    return player.getPlayerAdapter().videoUrl.contains(PathUtils.getBasePath());
  }

  public DLNAControllerView(Context context) {
    super(context);
  }

  public DLNAControllerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DLNAControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void initViews(View rootView) {

    viewHolder = new ViewHolder(rootView);
    viewHolder.btnPlayPause.setOnClickListener(this);
    viewHolder.btnStop.setOnClickListener(this);
    viewHolder.btnNext.setOnClickListener(this);
    viewHolder.btnMenu.setOnClickListener(this);

    // Looked up once here. Every cast command and device-name read below goes through this
    // provider.
    this.castProvider = (ICastProvider) ServiceLocator.getInstance().getProvider(ICastProvider.class);

    // The selected state means "playing", and togglePlayPause reads it to choose between pause and
    // play.
    viewHolder.btnPlayPause.setSelected(true);
    handler = new MessageHandler(this);
  }

  @Override public int getLayoutId() {
    return R.layout.layout_dlna_controller;
  }

  @Override public void handleMessage(Message msg) {
    if (msg.what == flag) {
      if (viewHolder.popupLayout != null) {
        viewHolder.popupLayout.setVisibility(View.GONE);
      }
    }
  }


  /**
   * progress is the 0..1 fraction from DLNAProgress. Example: duration 600000 and progress 0.25
   * show formatTime(150000), and releasing there seeks to 150000.
   */
  @Override public void onProgressChanged(int action, float progress) {
    if (duration > 0) {
      if (viewHolder.popupLayout.getVisibility() == View.GONE) {
        viewHolder.popupLayout.setVisibility(View.VISIBLE);
      }

      viewHolder.positionText.setText(TimeFormatter.formatTime((int) (progress * duration)));

      // Puts the popup's centre at the touch fraction. Example: bar 800px, popup 100px, progress
      // 0.25 gives 200 - 50 = 150.
      viewHolder.popupLayout.setTranslationX(progress * viewHolder.progressBar.getMeasuredWidth()
          - viewHolder.popupLayout.getMeasuredWidth() / 2);

      if (action == MotionEvent.ACTION_UP) {//seek
        castProvider.seek((long) (duration * progress), null);
      }

      // Removing the pending message first restarts the one-second timer, so an earlier release
      // cannot hide the popup during a newer drag.
      if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
        handler.removeMessages(flag);
        handler.sendEmptyMessageDelayed(flag, 1000);
      }
    }
  }

  /**
   * Each id is checked separately. The menu, next and stop branches read player, which only
   * setPlayer assigns.
   */
  @Override public void onClick(View v) {

    if (v.getId() == R.id.btn_play_pause) {
      togglePlayPause();
    }

    if (v.getId() == R.id.btn_menu) {
      player.getPlayerAdapter().onMenuClicked(v);
    }

    if (v.getId() == R.id.btn_next) {
      player.getPlayerAdapter().playNext(getContext(), null,true);
    }

    if (v.getId() == R.id.btn_stop) {
      // Hides the cast controls, resumes local playback, then asks the provider to stop casting.
      player.setDlnaVisibility(false);
      player.resume();
      castProvider.stop(null);
    }
  }

  /**
   * 播放暂停
   */
  public void togglePlayPause() {
    // The selected state and icon change only in the provider's completion callback. A command
    // that never completes leaves the button unchanged.
    if (viewHolder.btnPlayPause.isSelected()) {

      castProvider.pause(new CastCallback() {
        @Override public void onComplete() {
          viewHolder.btnPlayPause.setSelected(false);
          viewHolder.btnPlayPause.setImageResource(R.mipmap.ic_dlna_play);
        }
      });
    } else {

      castProvider.play(new CastCallback() {
        @Override public void onComplete() {
          viewHolder.btnPlayPause.setSelected(true);
          viewHolder.btnPlayPause.setImageResource(R.mipmap.ic_dlna_pause);
        }
      });

    }
  }

  public void setProgressVisibility(boolean visible) {
    viewHolder.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setPlayer(VideoPlayer player) {
    this.player = player;

    // Shows the device name reported by the provider at the moment the player is attached.
    viewHolder.deviceName.setText(castProvider.getDeviceInfo());
  }

  public void updateDeviceName(boolean changed) {
    viewHolder.deviceName.setText(castProvider.getDeviceInfo());
  }

  public void updateCastState() {
    boolean isCasting = isCasting();
    // The duration label shows only while isCasting holds. INVISIBLE keeps its layout space, so
    // the other widgets do not shift.
    viewHolder.durationText.setVisibility(isCasting ? View.VISIBLE : View.INVISIBLE);
  }

  public void setDlnaProgress(long duration) {
    // A negative duration is ignored, so the previous duration and listener stay. Zero is accepted
    // but leaves dragging inert.
    if (duration < 0) {
      return;
    }
    this.duration = duration;
    viewHolder.progressBar.setOnProgressChanged(this);
  }
}
