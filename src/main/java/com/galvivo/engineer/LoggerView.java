/*
 * Floating log console drawn in its own overlay window. It registers as a Logger listener; each
 * level callback packs the entry into a Message whose what is the level index (0 verbose to 4
 * error) and sends it through a MessageHandler, and handleMessage then adds it to the
 * LoggerMainView list unless paused. The window switches between a small square icon that can be
 * dragged and tapped, and a full-width panel resized by dragging its content area. windowX,
 * windowY and expandedHeight keep each state's geometry between switches. getInstance yields a
 * view only while EngineerConfig.loggerEnabled is true.
 */
package com.galvivo.engineer;

import app.utils.DisplayUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.base.R;

import app.utils.AppContext;
import thread.util.MessageHandler;
import app.viewutil.OnClickCallback;
import app.log.LogListener;
import app.log.Logger;
import app.utils.ContextUtils;

public class LoggerView extends BaseLayout implements LogListener, MessageHandler.MessageCallback, View.OnClickListener{

	/**
	 * Shared view created lazily by getInstance with the application context; removeFromWindow
	 * works on this field, not on the receiver.
	 */
	private static LoggerView instance;

	/**
	 * Raw screen coordinates of the previous touch, shared by both touch handlers: dragging sets
	 * both on down, resizing sets only Y.
	 */
	private float lastTouchX;
	private float lastTouchY;

	private boolean dragging = false;	//是否正在拖动

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	/**
	 * Cached child views; handler carries log callbacks over to handleMessage.
	 */
	private LoggerViewHolder views;
	private MessageHandler handler;
	private GestureDetector gestureDetector;

	/**
	 * Icon position, saved on every drag step and reapplied by restoreWindow when the panel
	 * collapses.
	 */
	private int windowX;
	private int windowY;
	/**
	 * Panel height used on each expansion; resize drags update it, so the next expansion keeps the
	 * chosen height.
	 */
	private int expandedHeight;

	public LoggerView(Context context) {
		super(context);
	}

	public LoggerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoggerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void registerListener(){
		Logger.addListener(this);
	}

	private TextView createMenuItem(String text){
		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(14f);
		textView.setPadding(density * 4, density * 4, density * 4, density * 4);
		textView.setTextColor(0xFF0498FF);
		return textView;
	}

	/**
	 * Returns null whenever the logger is turned off, so callers must check. Otherwise the view is
	 * built once and reused, even after it has been removed from the window.
	 */
	public static LoggerView getInstance(){
		if (!EngineerConfig.getInstance().loggerEnabled) {
			return null;
		}
		if(instance == null){
			instance = new LoggerView(AppContext.getContext());
		}
		return instance;
	}

	/**
	 * Does nothing unless the shared view is attached and has a window manager; it then detaches
	 * at once and stops receiving log callbacks, while the instance itself is kept.
	 */
	public static void removeFromWindow(){
		if(instance == null || instance.getParent() == null || instance.windowManager == null){
			return;
		}
		instance.windowManager.removeViewImmediate(instance);
		Logger.removeListener(instance);
	}

	/**
	 * Builds five entries tagged with their index, which matches the Message.what values the log
	 * callbacks use, so choosing Warn passes 3 to the list's setLevel. Clearing first keeps
	 * repeated calls from duplicating entries.
	 */
	private void populateLevelMenu(){

		views.levelMenu.removeAllViews();
		for (int index = 0; index < 5; index++){
			TextView textView = new TextView(getContext());
			String levelText = "";
			if(index == 0){
				levelText = "Verbose";
			}

			if(index == 1){
				levelText = "Debug";
			}

			if(index == 2){
				levelText = "Info";
			}

			if(index == 3){
				levelText = "Warn";
			}

			if(index == 4){
				levelText = "Error";
			}
			textView.setText(levelText);
			textView.setTag(index);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(12f);
			textView.setPadding(0, density * 4, 0, density * 4);
			textView.setTextColor(0xFF0498FF);
			textView.setOnClickListener(new OnClickCallback() {
				@Override
				public void onClicked(View v) {
					views.levelText.setText(((TextView)v).getText());
					views.logList.setLevel((int)v.getTag());
					views.levelMenu.setVisibility(GONE);
				}
			});
			views.levelMenu.addView(textView);
		}
	}

	/**
	 * Collapses the panel back to the icon at the last dragged position; for example, at density 3
	 * the window becomes 144 by 144 pixels. The toggle icon's selected state flips on each
	 * collapse.
	 */
	private void restoreWindow(){
		layoutParams.x = windowX;
		layoutParams.y = windowY;
		layoutParams.width = 48 * density;
		layoutParams.height = 48 * density;
		windowManager.updateViewLayout(this, layoutParams);
		views.toggleIcon.setSelected(!views.toggleIcon.isSelected());
		views.minimizedPanel.setVisibility(GONE);
		views.iconView.setVisibility(VISIBLE);
	}

	/**
	 * Entries are queued through the handler rather than added here; handleMessage does the view
	 * work. The Pair holds the level string first, and the tag and content joined by a newline
	 * second.
	 */
	@Override
	public void info(String level, String tag, String content) {
		Message message = Message.obtain();
		message.what = 2;
		message.obj = new Pair<>(level, tag + "\n" + content);
		handler.sendMessage(message);
	}


	@Override
	protected void initViews(View rootView) {
		views = new LoggerViewHolder(rootView);
		handler = new MessageHandler(this);

		int screenWidth = DisplayUtils.getScreenWidth();
		int screenHeight = DisplayUtils.getScreenHeight();

		// Starting icon position is the screen centre minus 36*density; for example, a width of
		// 1080 at density 3 gives 540 - 108 = 432.
		windowX = screenWidth / 2 - 36 * density;
		windowY = screenHeight / 2 - 36 * density;

		//设置展开的高度
		expandedHeight = 280 * density;
		populateLevelMenu();

		views.logList.setLoggerView(this);
		views.levelText.setOnClickListener(this);
		views.closeIcon.setOnClickListener(this);
		views.pauseIcon.setOnClickListener(this);
		views.toggleIcon.setOnClickListener(this);
		views.clearIcon.setOnClickListener(this);
		views.pauseIcon.setSelected(false);
		views.popupLayout.setOnClickListener(this);
		// Touches on the icon move the window, and touches on the content area resize it.
		views.iconView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onDragTouch(event);
			}
		});
		views.contentLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onResizeTouch(event);
			}
		});

		views.filterText.setOnClickListener(this);
		// Only a single tap acts: it expands the icon into the full-width panel at expandedHeight.
		// Every other gesture returns false, and drag movement is handled in onDragTouch.
		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener(){

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				layoutParams.x = 0;
				layoutParams.y = DisplayUtils.getScreenHeight();
				layoutParams.height = expandedHeight;
				layoutParams.width = DisplayUtils.getScreenWidth();
				windowManager.updateViewLayout(LoggerView.this, layoutParams);
				views.minimizedPanel.setVisibility(VISIBLE);
				views.iconView.setVisibility(GONE);
				return true;
			}
		});
	}

	/**
	 * Returns false if a non-null activity is no longer alive or the view is already attached;
	 * passing null skips the activity check. The view registers as a Logger listener only after
	 * addView.
	 */
	public boolean show(Activity activity){
		if(activity != null && !ContextUtils.isAlive(activity)){
			return false;
		}
		if(this.getParent() != null) {
			return false;
		}

		removeFromWindow();
		windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		// From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
		// TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}else{
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		// Not focusable and not touch-modal, so key input and touches outside the window still
		// reach whatever is underneath.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = expandedHeight;
		// Starts expanded, at the same vertical offset and full width every later expansion uses.
		layoutParams.y = DisplayUtils.getScreenHeight();
		windowManager.addView(this, layoutParams);
		registerListener();
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.n;
	}

	/**
	 * While paused, incoming entries are dropped, not buffered. The Pair's first element, the
	 * level string, goes into entry.tag, and the joined tag and content go into entry.content.
	 */
	@Override
	public void handleMessage(Message msg) {
		if(views.pauseIcon.isSelected()) return;
		LoggerMainView.LogEntry entry = new LoggerMainView.LogEntry();
		entry.level = msg.what;
		entry.tag = (String) ((Pair<?, ?>)msg.obj).first;
		entry.content = (String) ((Pair<?, ?>)msg.obj).second;
		views.logList.addLog(entry);
	}

	/**
	 * Updates the shown text and the list's filter together so they stay in step.
	 */
	public void setFilterText(String text){
		views.filterText.setText(text);
		views.logList.setFilterText(text);
	}

	/**
	 * Rebuilds the three-item menu for the given row on each call and shows the popup; each action
	 * works on that holder and then hides the popup. Always returns true.
	 */
	public boolean showItemMenu(LoggerMainView.ItemViewHolder holder) {
		views.itemMenu.removeAllViews();
		TextView copyText = createMenuItem("复制该条");
		copyText.setOnClickListener(new OnClickCallback() {
			@Override
			public void onClicked(View v) {
				holder.copy();
				views.popupLayout.setVisibility(View.GONE);
			}
		});
		views.itemMenu.addView(copyText);

		TextView formatText = createMenuItem("格式化");
		formatText.setOnClickListener(new OnClickCallback() {
			@Override
			public void onClicked(View v) {
				holder.format();
				views.popupLayout.setVisibility(View.GONE);
			}
		});
		views.itemMenu.addView(formatText);

		TextView collapseText = createMenuItem("收起该条");
		collapseText.setOnClickListener(new OnClickCallback() {
			@Override
			public void onClicked(View v) {
				holder.collapse();
				views.popupLayout.setVisibility(View.GONE);
			}
		});
		views.itemMenu.addView(collapseText);

		views.popupLayout.setVisibility(VISIBLE);
		return true;
	}

	/**
	 * The gesture detector sees every event first, so a tap can still expand the icon. Each move
	 * adds the delta since the previous event to the window position; for example, a move from x
	 * 100 to 112 shifts layoutParams.x by 12 and saves it in windowX. The += drops the fractional
	 * part of the float delta. dragging turns true once a step exceeds 4*density pixels and resets
	 * on up.
	 */
	public boolean onDragTouch(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				requestDisallowInterceptTouchEvent(true);
				lastTouchX = event.getRawX();
				lastTouchY = event.getRawY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float touchX = event.getRawX();
				float touchY = event.getRawY();
				float dx = touchX - lastTouchX;
				float dy = touchY - lastTouchY;
				double distance = Math.sqrt(Math.pow(touchY - lastTouchY, 2) + Math.pow(touchX - lastTouchX, 2));
				if(distance > 4 * density){
					dragging = true;
				}
				lastTouchX = touchX;
				lastTouchY = touchY;
				layoutParams.x += dx;
				layoutParams.y += dy;
				windowX = layoutParams.x;
				windowY = layoutParams.y;
				windowManager.updateViewLayout(LoggerView.this, layoutParams);
				break;
			case MotionEvent.ACTION_UP:
				dragging = false;
				break;
		}
		return true;
	}

	/**
	 * Height follows the finger as the distance from the touch to the screen bottom, with a floor
	 * of 200*density. For example, with screen height 2340 and a touch at 1800 the height is 540,
	 * raised to 600 at density 3. The result is kept in expandedHeight.
	 */
	public boolean onResizeTouch(MotionEvent event) {
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				lastTouchY = event.getRawY();
				layoutParams.y = DisplayUtils.getScreenHeight();
				layoutParams.height = (int) (DisplayUtils.getScreenHeight() - lastTouchY);
				layoutParams.width = DisplayUtils.getScreenWidth();
				if(layoutParams.height < 200 * density){
					layoutParams.height = 200 * density;
				}
				expandedHeight = layoutParams.height;
				windowManager.updateViewLayout(LoggerView.this, layoutParams);
				break;
		}
		return true;
	}

	/**
	 * Level index 3, matching Warn in the level menu.
	 */
	@Override
	public void warn(String level, String tag, String content) {
		Message message = Message.obtain();
		message.what = 3;
		message.obj = new Pair<>(level, tag + "\n" + content);
		handler.sendMessage(message);
	}

	/**
	 * Ids are the ones LoggerViewHolder maps: a popup tap hides it, toggle collapses to the icon,
	 * close detaches and turns the logger off, clear empties the list, pause flips the selected
	 * state that handleMessage checks, level text shows or hides the level menu, and filter text
	 * opens DialogLoggerInput with the current filter.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.A){
			views.popupLayout.setVisibility(GONE);
		}else if(v.getId() == R.id.u){
			restoreWindow();
		}else if(v.getId() == R.id.s){
			removeFromWindow();
			// Saving with loggerEnabled false notifies config listeners and Logger, and makes
			// getInstance return null from then on, though the static field still holds this view.
			EngineerConfig config = EngineerConfig.getInstance();
			config.loggerEnabled = false;
			config.save();
		}else if(v.getId() == R.id.r){
			views.logList.clear();
		}else if(v.getId() == R.id.v){
			views.pauseIcon.setSelected(!views.pauseIcon.isSelected());
		}else if(v.getId() == R.id.v0){
			if(views.levelMenu.getVisibility() == VISIBLE){
				views.levelMenu.setVisibility(GONE);
			}else{
				views.levelMenu.setVisibility(VISIBLE);
			}
		}else if(v.getId() == R.id.r0){
			DialogLoggerInput.show(getContext(), views.logList.filterText);
		}
	}

	/**
	 * Level index 4, matching Error in the level menu.
	 */
	@Override
	public void error(String level, String tag, String content) {
		Message message = Message.obtain();
		message.what = 4;
		message.obj = new Pair<>(level, tag + "\n" + content);
		handler.sendMessage(message);
	}

	/**
	 * Level index 0, matching Verbose in the level menu.
	 */
	@Override
	public void verbose(String level, String tag, String content) {
		Message message = Message.obtain();
		message.what = 0;
		message.obj = new Pair<>(level, tag + "\n" + content);
		handler.sendMessage(message);
	}

	/**
	 * Level index 1, matching Debug in the level menu.
	 */
	@Override
	public void debug(String level, String tag, String content) {
		Message message = Message.obtain();
		message.what = 1;
		message.obj = new Pair<>(level, tag + "\n" + content);
		handler.sendMessage(message);
	}


	/**
	 * Looks up every child view once from the inflated root; onClick compares clicked ids against
	 * these same R.id values.
	 */
	static class LoggerViewHolder {

		ImageView toggleIcon;
		TextView levelText;
		ImageView closeIcon;

		RelativeLayout contentLayout;
		LoggerMainView logList;
		ImageView pauseIcon;
		ImageView clearIcon;
		LinearLayout levelMenu;
		TextView filterText;

		LinearLayout itemMenu;
		RelativeLayout popupLayout;

		RelativeLayout minimizedPanel;
		ImageView iconView;

		LoggerViewHolder(View view) {
			toggleIcon = view.findViewById(R.id.u);
			levelText = view.findViewById(R.id.v0);
			closeIcon = view.findViewById(R.id.s);
			contentLayout = view.findViewById(R.id.I);
			logList = view.findViewById(R.id.J);
			pauseIcon = view.findViewById(R.id.v);
			clearIcon = view.findViewById(R.id.r);
			levelMenu = view.findViewById(R.id.G);
			itemMenu = view.findViewById(R.id.B);
			popupLayout = view.findViewById(R.id.A);
			minimizedPanel = view.findViewById(R.id.z);
			iconView = view.findViewById(R.id.t);
			filterText = view.findViewById(R.id.r0);
		}
	}
}
