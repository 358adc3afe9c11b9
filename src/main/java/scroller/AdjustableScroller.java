/*
 * Scroller that runs every scroll for its own duration field, 1500 ms by default, whatever
 * duration a caller passes.
 */
package scroller;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class AdjustableScroller extends Scroller {
	/**
	 * Public and mutable. A change affects only scrolls started afterwards.
	 */
	public int duration = 1500;

	public AdjustableScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is ignored in favor of the field.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

}
