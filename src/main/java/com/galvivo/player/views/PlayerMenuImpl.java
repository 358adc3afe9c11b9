/*
 * Builds and drives the player's settings panel. initViews creates one MenuItemView per choice in
 * four groups (aspect ratio, playback kernel, speed, mirror mode) and adds each item's view to its
 * container. Each item keeps its group in type and its value in a MenuItem. A click selects it,
 * deselects the rest of its group and passes the view, type and value to the PlayerMenuListener.
 * When the menu is shown, refreshSelection reads the player's current settings through the
 * listener and marks the matching item in each group. Without a listener, clicks and refreshes do
 * nothing.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.PlayerMenu;
import com.galvivo.player.PlayerMenuListener;
import com.galvivo.player.R;
import com.galvivo.player.ViewVisibilityAnimator;

import app.viewutil.ViewTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Player menu container
 */

public class PlayerMenuImpl extends BaseLayout implements PlayerMenu{
	
	/**
	 * Source of the current settings and target of selections. The getCurrent methods dereference
	 * it without a check.
	 */
	private PlayerMenuListener menuListener;

	public MenuViews views;
	
	/**
	 * Each group list holds its items in the same order as their views in the matching container.
	 */
	private List<MenuItemView> aspectItems;
	
	private List<MenuItemView> speedItems;
	
	private List<MenuItemView> kernelItems;
	
	private List<MenuItemView> mirrorItems;

	public PlayerMenuImpl(Context context) {
		super(context);
	}

	public PlayerMenuImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerMenuImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initViews(View rootView) {
		
		views = new MenuViews(rootView);
		
		// Must follow the MenuViews creation because it registers on views.closeButton.
		bindClickListeners();
		
		initAspectItems();
		
		initSpeedItems();
		
		views.mainPanel.setVisibility(GONE);
		
		initKernelItems();

		initMirrorItems();
		
		// refresh the selected state of all item groups
		refreshSelection();
	}
	
	private void bindClickListeners(){
		
		// A click that reaches the menu layout itself hides it at once, without the animation used
		// by the close button.
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
			}
		});
		
		views.closeButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The close click is reported to ViewTracker before the animated hide.
				ViewTracker.trackClick(v);
				setMenuVisibility(false);
			}
		});
	}

	private void initMirrorItems() {

		mirrorItems = new ArrayList<>();

		// Containers are emptied first, so a repeated call does not duplicate items.
		views.mirrorContainer.removeAllViews();

		String[] modeStrs = new String[]{"默认", "水平镜像", "垂直镜像"};

		// Labels and codes are paired by index, giving the three entries codes 1, 2 and 3.
		int[] modeCodes = new int[]{1, 2, 3};

		for (int i = 0; i < modeStrs.length; i++) {

			// Type 4 sends clicks to the mirror branch of onItemClicked.
			MenuItemView mirrorItemView = new MenuItemView(4);
			int mirrorMode = modeCodes[i];
			mirrorItemView.bindItem(new MenuItem(modeStrs[i], mirrorMode));

			mirrorItems.add(mirrorItemView);
			views.mirrorContainer.addView(mirrorItemView.itemView);
		}
	}

	private void initKernelItems() {
		
		kernelItems = new ArrayList<>();
		
		views.kernelContainer.removeAllViews();
		
		// Each kernel gets an item only if isItemEnabled allows its code. All kernel items use
		// type 1 and carry codes 1 to 4 as values.
		if(isItemEnabled(1)){
			
			MenuItemView ijkItemView = new MenuItemView(1);
			
			ijkItemView.bindItem(new MenuItem(getStringValue(R.string.player_kernel_ijk), 1));
			
			views.kernelContainer.addView(ijkItemView.itemView);
			
			kernelItems.add(ijkItemView);
		}

		if(isItemEnabled(2)){
			
			MenuItemView sysItemView = new MenuItemView(1);

			sysItemView.bindItem(new MenuItem(getStringValue(R.string.player_kernel_system), 2));

			views.kernelContainer.addView(sysItemView.itemView);
			
			kernelItems.add(sysItemView);
		}
		
		if(isItemEnabled(3)){
			
			MenuItemView ijkItemView = new MenuItemView(1);
			ijkItemView.bindItem(new MenuItem(getStringValue(R.string.player_kernel_media3), 3));
			views.kernelContainer.addView(ijkItemView.itemView);
			kernelItems.add(ijkItemView);
		}
		
		if(isItemEnabled(4)){
			
			MenuItemView ijkItemView = new MenuItemView(1);
			ijkItemView.bindItem(new MenuItem(getStringValue(R.string.player_kernel_vlc), 4));
			views.kernelContainer.addView(ijkItemView.itemView);
			kernelItems.add(ijkItemView);
		}
	}

	/**
	 * Init ratio select views
	 */
	private void initAspectItems() {
		
		// Items are added with codes in the order 1, 3, 2, 4, 5, 6, so a list position is not the
		// code.
		aspectItems = new ArrayList<>();
		
		views.aspectContainer.removeAllViews();
		
		MenuItemView orgAspectRatioItem = new MenuItemView(0);
		MenuItem orgAspectRatio = new MenuItem(getStringValue(R.string.aspect_original), 1);
		orgAspectRatioItem.bindItem(orgAspectRatio);
		views.aspectContainer.addView(orgAspectRatioItem.itemView);
		aspectItems.add(orgAspectRatioItem);
		
		MenuItemView fit16x9AspectItem = new MenuItemView(0);
		MenuItem fit16x9AspectRatio = new MenuItem(getStringValue(R.string.aspect_16_9), 3);
		fit16x9AspectItem.bindItem(fit16x9AspectRatio);
		views.aspectContainer.addView(fit16x9AspectItem.itemView);
		aspectItems.add(fit16x9AspectItem);
		// Preselected as the default. refreshSelection replaces it once a listener is set and the
		// menu is shown.
		fit16x9AspectItem.setSelected(true);

		MenuItemView fillParentAspectItem = new MenuItemView(0);
		MenuItem fillParentAspectRtio = new MenuItem(getStringValue(R.string.aspect_fill), 2);
		fillParentAspectItem.bindItem(fillParentAspectRtio);
		views.aspectContainer.addView(fillParentAspectItem.itemView);
		aspectItems.add(fillParentAspectItem);
		
		MenuItemView wrapContentAspectItem = new MenuItemView(0);
		MenuItem wrapContentAspectRatio = new MenuItem(getStringValue(R.string.aspect_wrap), 4);
		wrapContentAspectItem.bindItem(wrapContentAspectRatio);
		views.aspectContainer.addView(wrapContentAspectItem.itemView);
		aspectItems.add(wrapContentAspectItem);
		
		MenuItemView sixteenToNineAspectItem = new MenuItemView(0);
		MenuItem sixteenToNineAspectRatio = new MenuItem(getStringValue(R.string.aspect_stretch), 5);
		sixteenToNineAspectItem.bindItem(sixteenToNineAspectRatio);
		views.aspectContainer.addView(sixteenToNineAspectItem.itemView);
		aspectItems.add(sixteenToNineAspectItem);
		
		MenuItemView fourToThreeAspectItem = new MenuItemView(0);
		MenuItem fourToThreeAspectRatio = new MenuItem(getStringValue(R.string.aspect_4_3), 6);
		fourToThreeAspectItem.bindItem(fourToThreeAspectRatio);
		views.aspectContainer.addView(fourToThreeAspectItem.itemView);
		aspectItems.add(fourToThreeAspectItem);
	}

	private void initSpeedItems() {
		
		speedItems = new ArrayList<>();
		
		views.speedContainer.removeAllViews();
		
		// Twenty speeds from 0.25 to 5 in steps of 0.25. Each is boxed to a Float when stored in
		// its MenuItem.
		float[] speeds = new float[]{
				0.25f, 0.5f, 0.75f,
				1f, 1.25f, 1.5f,
				1.75f, 2f, 2.25f,
				2.5f, 2.75f, 3f,
				3.25f, 3.5f, 3.75f,
				4f, 4.25f, 4.5f,
				4.75f, 5f
		};
		
		for(int i = 0; i < speeds.length; i++){
			
			MenuItemView speedItemView = new MenuItemView(3);
			
			float speed = speeds[i];
			
			// Float-to-string concatenation prints 0.25f as 0.25 and 1f as 1.0, so the labels read
			// like 1.0 followed by the suffix.
			speedItemView.bindItem(new MenuItem(speed + "倍", speed));
			
			speedItems.add(speedItemView);
			
			views.speedContainer.addView(speedItemView.itemView);
		}
	}
	
	private void refreshSelection(){
		
		// Each group is skipped while menuListener is null, so the call from initViews changes
		// nothing unless a listener was already set.
		if(null != speedItems && null != menuListener){
			
			for(int i = 0; i < speedItems.size(); i++){
				
				// The cast needs a Float value, which initSpeedItems provides. Only exact equality
				// marks an item; for example, 1.5f marks the 1.5 item, while 1.49f marks none.
				speedItems.get(i).setSelected(((float)speedItems.get(i).item.value) == getCurrentSpeed());
			}
		}

		if(null != aspectItems && null != menuListener){

			for(int i = 0; i < aspectItems.size(); i++){

				// The Integer code is widened to float for the comparison, so code 3 matches an
				// aspect of 3.0f.
				aspectItems.get(i).setSelected((Integer)(aspectItems.get(i).item.value) == getCurrentAspectRatio());
			}
		}

		if(null != mirrorItems && null != menuListener){

			for(int i = 0; i < mirrorItems.size(); i++){

				mirrorItems.get(i).setSelected((Integer)(mirrorItems.get(i).item.value) == getCurrentMirrorMode());
			}
		}

		if(null != kernelItems && null != menuListener){

			for(int i = 0; i < kernelItems.size(); i++){

				kernelItems.get(i).setSelected((Integer)(kernelItems.get(i).item.value) == getCurrentPlayKernelCode());
			}
		}
	}
	
	/**
	 * Hook deciding which kernel codes get an item. It returns true here, so all four are built,
	 * and a subclass can override it.
	 */
	protected boolean isItemEnabled(int itemIndexInKernel){
		
		return true;
	}

	protected int getCurrentMirrorMode(){

		// Requires menuListener to be set; refreshSelection checks that before calling this and
		// the getters below.
		return menuListener.getPlayerInfo().getMirrorMode();
	}

	protected int getCurrentPlayKernelCode(){

		return menuListener.getPlayerInfo().getPlayKernelCode();
	}
	
	protected float getCurrentAspectRatio(){
		
		return menuListener.getPlayerInfo().getAspect();	
	}
	
	protected float getCurrentSpeed(){
		
		return menuListener.getPlayerInfo().getSpeed();
	}
	
	public void onItemClicked(MenuItemView itemView){
		
		// Without a listener, a click neither changes the marks nor reports anything.
		if(null == menuListener) return;

		// Only the group named by type is cleared and reselected. A type with no branch here does
		// nothing.
		if(itemView.type == 0){
			
			for(int i = 0; i < aspectItems.size(); i++){
				
				aspectItems.get(i).setSelected(false);
			}
			
			itemView.setSelected(true);
			
			notifyItemSelected(itemView.itemView, 0, itemView.item.value);
		}
		
		if(itemView.type == 1){
			
			for(int i = 0; i < kernelItems.size(); i++){
				
				kernelItems.get(i).setSelected(false);
			}
			
			itemView.setSelected(true);
			
			notifyItemSelected(itemView.itemView, 1, itemView.item.value);
		}
		
		if(itemView.type == 3){
			
			for(int i = 0; i < speedItems.size(); i++){
				
				speedItems.get(i).setSelected(false);
			}
			
			itemView.setSelected(true);
			
			notifyItemSelected(itemView.itemView, 3, itemView.item.value);
		}

		if(itemView.type == 4){

			for(int i = 0; i < mirrorItems.size(); i++){

				mirrorItems.get(i).setSelected(false);
			}

			itemView.setSelected(true);

			notifyItemSelected(itemView.itemView, 4, itemView.item.value);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.player_menu;
	}

	@Override
	public void setMenuVisibility(boolean visibility) {
		// Showing also refreshes the marks, so they follow setting changes made outside the menu.
		ViewVisibilityAnimator.animateVisibility(this, visibility);
		if(visibility) refreshSelection();
	}

	public void setOrientation(int orientationCode){
	}

	/**
	 * The second argument is the group type and the third is the item's value, an Integer or a
	 * Float. Callers have already checked menuListener.
	 */
	protected void notifyItemSelected(View view, int  kernel, Object kernelCode){

		menuListener.onMenuItemSelected(view, kernel, kernelCode);
	}
	
	public static class MenuViews {
		
		LinearLayout rootPanel;
		
		LinearLayout mainPanel;
		
		LinearLayout topPanel;
		
		LinearLayout bottomPanel;
		
		LinearLayout aspectContainer;
		
		LinearLayout speedContainer;
		
		LinearLayout kernelContainer;

		LinearLayout mirrorContainer;
		
		ScrollView scrollView;
		
		ImageView closeButton;
		
		MenuViews(View rootView){
			
			rootPanel = rootView.findViewById(R.id.menu_root);
			
			mainPanel = rootView.findViewById(R.id.menu_main);
			
			topPanel = rootView.findViewById(R.id.menu_top);
			
			bottomPanel = rootView.findViewById(R.id.menu_bottom);
			
			aspectContainer = rootView.findViewById(R.id.menu_aspect_container);
			
			speedContainer = rootView.findViewById(R.id.menu_speed_container);
			
			kernelContainer = rootView.findViewById(R.id.menu_kernel_container);

			mirrorContainer = rootView.findViewById(R.id.menu_mirror_container);
			
			scrollView = rootView.findViewById(R.id.menu_scroll);
			
			closeButton = rootView.findViewById(R.id.menu_close);
		}
	}
	
	/**
	 * Pairs a label with the value reported to the listener. The value's runtime type must match
	 * the casts in refreshSelection.
	 */
	public class MenuItem {
		
		public Object value;
		
		public String text;
		
		public MenuItem(String title, Object objectCode){
			
			text = title;
			
			value = objectCode;
		}
	}
	
	/**
	 * An inner class: the constructor uses the outer view's context, and clicks go to the outer
	 * onItemClicked.
	 */
	public class MenuItemView implements OnClickListener {
		
		public boolean selected;
		
		public MenuItem item;
		
		public TextView titleView;
		
		public View itemView;
		
		/**
		 * 0 - aspect ratio
		 * 1 - player kernel
		 * 3 - speed
		 * 4 - mirror
		 */
		public int type;
		
		public MenuItemView(int typeIn){
			
			type = typeIn;
			
			// Inflated without a parent, so the item root's layout attributes are not applied and
			// addView supplies the container's default parameters.
			itemView = LayoutInflater.from(getContext()).inflate(R.layout.player_menu_item, null);
			
			titleView = itemView.findViewById(R.id.menu_item_title);
			
			itemView.setOnClickListener(this);
			
			// Every new item starts in the unselected style before bindItem sets its text.
			setSelected(false);
		}
		
		public void bindItem(MenuItem menuItem){
			
			item = menuItem;
			
			titleView.setText(menuItem.text);
		}
		
		public void setSelected(boolean selectedIn){
			
			selected = selectedIn;
			
			// Selected items get the highlight colour, 1.2× scale and bold; unselected ones get
			// grey, normal scale and normal weight. Both styles start from the text view's current
			// typeface.
			titleView.setTextColor(selected ? 0xffea5927 :0xffa3a3a3);

			titleView.setScaleX(selected ? 1.20f : 1.0f);

			titleView.setScaleY(selected ? 1.20f : 1.0f);
			
			titleView.setTypeface(titleView.getTypeface(), (selected ? Typeface.BOLD : Typeface.NORMAL));
		}

		@Override
		public void onClick(View v) {
			onItemClicked(this);
		}
	}

	@Override
	public void setMenuListener(PlayerMenuListener listener) {
		// A listener must be set before the menu is shown for refreshSelection to mark anything or
		// for clicks to be reported.
		menuListener = listener;
	}
}
