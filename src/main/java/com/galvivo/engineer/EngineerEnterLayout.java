/*
 * Entry view into the engineer screen: it inflates its layout, opens EngineerActivity on click and
 * is visible only while EngineerConfig.entryEnabled is true. It subscribes to config changes until
 * detached, so saving the config updates its visibility.
 */
package com.galvivo.engineer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvivo.views.R;

public class EngineerEnterLayout extends RelativeLayout implements View.OnClickListener, EngineerConfigListeners.ConfigChangeListener {

	private View enterView;

	public EngineerEnterLayout(Context context) {
		super(context);
		initView();
	}

	public EngineerEnterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EngineerEnterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView(){
		enterView = LayoutInflater.from(getContext()).inflate(R.layout.engineer_enter_layout, this);
		enterView.setOnClickListener(this);
		setVisibility(EngineerConfig.getInstance().entryEnabled ? View.VISIBLE : View.GONE);
		// File logging follows entryEnabled only here at creation; later config changes update
		// visibility but not file logging.
		EngineerFileLog.setFileLogEnabled(EngineerConfig.getInstance().entryEnabled);
		EngineerConfigListeners.addListener(this);
	}

	@Override
	public void onConfigChanged(EngineerConfig config) {
		// Reading the singleton gives the same object as config, because save makes the saved
		// object the instance before notifying.
		setVisibility(EngineerConfig.getInstance().entryEnabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		EngineerActivity.launch(v.getContext());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unsubscribing here stops the static listener list from keeping a detached view.
		EngineerConfigListeners.removeListener(this);
	}
}
