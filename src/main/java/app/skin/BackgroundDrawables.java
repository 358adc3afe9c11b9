/*
 * Builds GradientDrawable backgrounds and text colour lists from colours looked up through
 * SkinManager, so views follow the active skin. Most builders read a skin colour with skinColor
 * and pass it to rounded, which fills the shape and sets one corner radius converted from dp; the
 * radius constants give buttons, cards, tags and floating bars their shapes. applyPageBackground
 * checks a skin switch and picks either a gradient, whose direction comes from a skin string, or a
 * solid colour. Each call makes a new drawable with colours fixed at call time, so a skin change
 * needs the backgrounds rebuilt.
 */
package app.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.dandanaixc.android.R;

import app.utils.AppContext;

import skin.SkinManager;

/** Skin-aware backgrounds: page backgrounds, floating bars, buttons and cards coloured from the current skin. */
public final class BackgroundDrawables {

    /**
     * Radii are in dp, and dp() multiplies them by the system density; for example, 22 dp at
     * density 3 gives 66 px.
     */
    private static final float BUTTON_RADIUS_DP = 22;
    private static final float CARD_RADIUS_DP = 8;
    private static final float TAG_RADIUS_DP = 4;
    private static final float FLOAT_RADIUS_DP = 16;

    private BackgroundDrawables() {
    }

    /**
     * Sets the page background: a gradient from startColorRes to endColorRes when the skin turns the
     * gradient switch on, in the skin's direction, else the solid bgColorRes.
     */
    public static void applyPageBackground(View target, int switchId, int bgColorRes, int directionId,
                                           int startColorRes, int endColorRes) {
        SkinManager skin = SkinManager.getInstance();
        Context context = target.getContext();
        // When the switch is on, both gradient colours come from the skin, and the direction comes
        // from the skin string named by directionId.
        if (skin.isNotClosed(switchId)) {
            int[] colors = {skin.getColor(context, startColorRes), skin.getColor(context, endColorRes)};
            target.setBackground(new GradientDrawable(orientation(skin.getSkinString(directionId)), colors));
        } else {
            target.setBackgroundColor(skin.getColor(context, bgColorRes));
        }
    }

    /** A bottom floating bar: the colour with rounded top corners. */
    public static void setFloatBackground(View target, int color) {
        float r = dp(FLOAT_RADIUS_DP);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Radii go in x/y pairs clockwise from top-left (top-left, top-right, bottom-right,
        // bottom-left), so the first four values round only the top corners.
        drawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        target.setBackground(drawable);
    }

    public static Drawable primaryButtonBackground() {
        return rounded(skinColor(R.color.skin_default_main_btn_color), BUTTON_RADIUS_DP);
    }

    public static Drawable secondaryButtonBackground() {
        return rounded(skinColor(R.color.skin_default_sub_btn_color), BUTTON_RADIUS_DP);
    }

    public static Drawable getRedeemButtonBackground() {
        return rounded(skinColor(R.color.skin_points_main_btn_color), BUTTON_RADIUS_DP);
    }

    public static Drawable getPointsButtonBackground() {
        return rounded(skinColor(R.color.skin_points_reward_card_btn_bg_color), BUTTON_RADIUS_DP);
    }

    public static Drawable pointsButtonBackground() {
        return rounded(skinColor(R.color.skin_mine_points_card_btn_bg_color), BUTTON_RADIUS_DP);
    }

    public static Drawable vipCardBackground() {
        // This is a left-to-right two-colour gradient with the card radius, unlike the solid fills
        // built by rounded.
        int[] colors = {skinColor(R.color.skin_mine_vip_bg_gradient_start), skinColor(R.color.skin_mine_vip_bg_gradient_end)};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(dp(CARD_RADIUS_DP));
        return drawable;
    }

    public static Drawable getNormalBackground() {
        return rounded(skinColor(R.color.skin_points_card_bg_color), CARD_RADIUS_DP);
    }

    public static Drawable getSelectedBackground() {
        // This is the same fill as getNormalBackground plus a 1.5 dp stroke rounded to whole
        // pixels; for example, 1.5 × 3 = 4.5 becomes 5 px at density 3.
        GradientDrawable drawable = rounded(skinColor(R.color.skin_points_card_bg_color), CARD_RADIUS_DP);
        drawable.setStroke(Math.round(dp(1.5f)), skinColor(R.color.skin_points_focous_text_color));
        return drawable;
    }

    public static Drawable createDefaultBackground() {
        return rounded(skinColor(R.color.skin_rank_tag_btn_color), TAG_RADIUS_DP);
    }

    /**
     * This takes a colour value rather than a resource id, so it does not follow the skin.
     */
    public static Drawable createColorBackground(int color) {
        return rounded(color, TAG_RADIUS_DP);
    }

    /**
     * colorRes is a colour resource id, resolved through the skin and shaped with the card radius.
     */
    public static Drawable getSkinDrawable(int colorRes) {
        return rounded(skinColor(colorRes), CARD_RADIUS_DP);
    }

    /**
     * Text colours: selectedColor in the state given by mode (0 pressed, 1 selected, 2 checked),
     * normalColor otherwise.
     */
    public static ColorStateList createColorStateList(int selectedColor, int normalColor, int mode) {
        // Any mode other than 0 or 2 falls back to state_selected; for example, mode 5 behaves
        // like 1.
        int state;
        if (mode == 0) {
            state = android.R.attr.state_pressed;
        } else if (mode == 2) {
            state = android.R.attr.state_checked;
        } else {
            state = android.R.attr.state_selected;
        }
        // The empty state set matches every state, so it must come last: ColorStateList takes the
        // first entry that matches, which puts selectedColor first whenever its state is present.
        return new ColorStateList(new int[][]{{state}, {}}, new int[]{selectedColor, normalColor});
    }

    private static GradientDrawable rounded(int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radiusDp));
        return drawable;
    }

    private static int skinColor(int colorRes) {
        // It uses the application context, so these builders need no view.
        return SkinManager.getInstance().getColor(AppContext.getContext(), colorRes);
    }

    private static float dp(float value) {
        // The density comes from the system resources, not from a view's context.
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    /** A skin direction: an Orientation name (TOP_BOTTOM, LEFT_RIGHT...), "horizontal" or "vertical". */
    private static GradientDrawable.Orientation orientation(String direction) {
        // "horizontal" maps to LEFT_RIGHT. Enum names match case-insensitively, e.g. "left_right".
        // "vertical", null and unknown strings match no name and fall through to TOP_BOTTOM.
        if ("horizontal".equalsIgnoreCase(direction)) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        }
        for (GradientDrawable.Orientation orientation : GradientDrawable.Orientation.values()) {
            if (orientation.name().equalsIgnoreCase(direction)) {
                return orientation;
            }
        }
        return GradientDrawable.Orientation.TOP_BOTTOM;
    }
}
