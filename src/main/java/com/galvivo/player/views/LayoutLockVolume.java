/*
 * Shows an overlay with lock and mute toggle buttons, keeps their on/off state itself, and reports
 * each toggle to an OnViewClickListener. While locked, the layout becomes clickable. Tapping it
 * shows the lock button, shows the volume button only when unlocked, and schedules both to fade
 * out after three seconds through hideHandler. initViews must run first, because the update
 * methods return early while the buttons are null.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.R;
import com.galvivo.player.ViewVisibilityAnimator;
import com.galvivo.views.widgets.SwitchImageView;

public class LayoutLockVolume extends BaseLayout implements View.OnClickListener {

  public SwitchImageView lockButton;
  private SwitchImageView volumeButton;

  /**
   * Flipped on each lock-button tap and passed to the listener as the new state.
   */
  private boolean lockEnabled;//是否锁定
  private boolean muteEnabled;//是否静音

  /**
   * When false, setLockBtnVisibility will not show the lock button.
   */
  private boolean autoHide = true;
  /**
   * Any message hides both buttons. Only code 1 is sent, by scheduleHide.
   */
  private Handler hideHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      setLockBtnVisibility(View.GONE);
      setVolumeBtnVisibility(View.GONE);
    }
  };

  /**
   * Shows the lock button at once without animation, then restarts a three-second countdown.
   * Removing the pending message first means the latest tap sets the hide time.
   */
  private void scheduleHide() {
    if (lockButton == null) {
      return;
    }

    lockButton.setVisibility(View.VISIBLE);
    hideHandler.removeMessages(1);
    hideHandler.sendEmptyMessageDelayed(1, 3000);
  }

  public void updateLockState(boolean isLock) {
    if (lockButton == null) {
      return;
    }

    // The layout takes taps only while locked; when unlocked it has no listener and is not
    // clickable.
    setOnClickListener(!isLock ? null : this);
    setClickable(isLock);
    lockButton.setSwitchStatus(isLock);
  }

  public void updateVolumeState(boolean isOpen) {
    if (volumeButton == null) {
      return;
    }
    volumeButton.setSwitchStatus(isOpen);
  }

  public LayoutLockVolume(Context context) {
    super(context);
  }

  public LayoutLockVolume(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LayoutLockVolume(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context,  attrs, defStyleAttr);
  }

  @Override public void onClick(View view) {

    lockButton.setVisibility(VISIBLE);
    // While locked, the volume button is hidden so only the unlock control is reachable.
    if (lockButton != null && lockButton.getSwitchStatus()) {
      volumeButton.setVisibility(GONE);
    } else {
      volumeButton.setVisibility(VISIBLE);
    }
    scheduleHide();
  }

  @Override protected void initViews(View view) {

    lockButton = findViewById(R.id.btn_lock);
    volumeButton = findViewById(R.id.btn_volume);

    // Both toggles start off, and the setters push that state to the buttons.
    lockEnabled = false;
    muteEnabled = false;
    setLockEnable(lockEnabled);
    setMuteEnable(muteEnabled);

    lockButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Flips the state, updates the button, then tells the listener the new value.
        lockEnabled = !lockEnabled;
        updateLockState(lockEnabled);
        if (viewClickListener != null) {
          viewClickListener.onLockClick(view, lockEnabled);
        }
      }
    });

    volumeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        muteEnabled = !muteEnabled;
        updateVolumeState(muteEnabled);
        if (viewClickListener != null) {
          viewClickListener.onVolumeClick(view, muteEnabled);
        }
      }
    });
  }

  @Override public int getLayoutId() {
    return R.layout.layout_lock_volume;
  }

  public void setOrientation(int orientation) {
  }

  public void setLockBtnVisibility(int visibility) {
    if (!autoHide && visibility == View.VISIBLE) {
      return;
    }
    // Animates only when the target differs from the current visibility, so repeated calls do not
    // restart the animation.
    if (lockButton != null && visibility != lockButton.getVisibility()) {
      ViewVisibilityAnimator.animateVisibility(lockButton, (visibility == View.VISIBLE));
    }
  }

  public void setVolumeBtnVisibility(int visibility) {
    if (volumeButton != null && visibility != volumeButton.getVisibility()) {
      ViewVisibilityAnimator.animateVisibility(volumeButton, (visibility == View.VISIBLE));
    }
  }

  /**
   * Sets the state and button without notifying the listener, unlike a tap.
   */
  public void setLockEnable(boolean checked) {
    this.lockEnabled = checked;
    updateLockState(checked);
  }

  public void setMuteEnable(boolean checked) {
    this.muteEnabled = checked;
    updateVolumeState(checked);
  }

  private OnViewClickListener viewClickListener;

  public void setOnViewClickListener(OnViewClickListener listener) {
    this.viewClickListener = listener;
  }

  public interface OnViewClickListener {
    void onLockClick(View view, boolean isLock);

    void onVolumeClick(View view, boolean isMute);
  }
}
