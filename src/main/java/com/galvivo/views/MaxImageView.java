/*
 * Shows a drawable loaded through SkinManager and reloads it whenever the skin changes, choosing
 * per drawable how it fills the view. readAttributes takes the skin resource id and a default fill
 * mode from XML and loads the drawable once. applySkin reloads it with the default reset to 0.
 * setSkinDrawable asks resolveFillMode for the mode, then shows the drawable either as the image
 * with a scale type or as a tiled background, clearing the other slot.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dandanaixc.android.R;

import skin.support.widget.SkinCompatSupportable;
import skin.SkinManager;
import app.utils.DisplayUtils;

public class MaxImageView extends AppCompatImageView implements SkinCompatSupportable {

    /**
     * Resource id read from XML and reloaded by applySkin; 0 means the attribute was absent.
     */
    private int skinResId;

    /**
     * Fill mode code as used by setSkinDrawable: 0 is a FIT_START image, 1 a CENTER_CROP image, 2
     * a FIT_XY image, 3 a tiled background.
     */
    private int fillMode;

    public MaxImageView(@NonNull Context context) {
        super(context);
        readAttributes(null);
    }

    public MaxImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public MaxImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Maps six known page-background drawables to a skin string naming their mode: "fill" gives 1,
     * "contain" 0, "cover" 2 and "repeat" 3. Any other drawable, or any other string, keeps the
     * current fillMode.
     */
    private int resolveFillMode(int resId) {
        int modeKey = -1;
        if (resId == R.drawable.skin_home_page_bg_img) modeKey = R.id.skin_home_page_bg_fill_mode;
        else if (resId == R.drawable.skin_rank_page_bg_img)
            modeKey = R.id.skin_rank_page_bg_fill_mode;
        else if (resId == R.drawable.skin_room_page_bg_img)
            modeKey = R.id.skin_room_page_bg_fill_mode;
        else if (resId == R.drawable.skin_mine_page_bg_img)
            modeKey = R.id.skin_mine_page_bg_fill_mode;
        else if (resId == R.drawable.skin_points_page_bg_img)
            modeKey = R.id.skin_points_page_bg_fill_mode;
        else if (resId == R.drawable.skin_detail_page_bg_img)
            modeKey = R.id.skin_detail_page_bg_fill_mode;

        if (modeKey != -1) {
            String fillMode = SkinManager.getInstance().getSkinString(modeKey);
            if ("fill".equals(fillMode)) {
                return 1;
            } else if ("contain".equals(fillMode)) {
                return 0;
            } else if ("cover".equals(fillMode)) {
                return 2;
            } else if ("repeat".equals(fillMode)) {
                return 3;
            }
        }
        return this.fillMode;
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.galvivo.bird.R.styleable.MaxImageView);
            // Attribute index 1 holds the skin drawable and index 0 the default mode; without a
            // drawable nothing loads, and the array is still recycled before returning.
            skinResId = typedArray.getResourceId(1, 0);
            if (skinResId == 0) {
                typedArray.recycle();
                return;
            }
            fillMode = typedArray.getInt(0, 0);
            typedArray.recycle();

            setSkinDrawable(skinResId);
        }
    }

    private void setSkinDrawable(int resId) {
        Drawable drawable = SkinManager.getInstance().getDrawable(resId);
        // When the skin has no drawable, both slots are cleared so the previous skin's picture
        // does not stay on screen.
        if (drawable == null) {
            setBackground(null);
            setImageDrawable(null);
            return;
        }
        fillMode = resolveFillMode(resId);
        if (fillMode == 3) {
            // The drawable is cast to BitmapDrawable, so tiling needs a bitmap. Its bounds span
            // the screen width and a third of the screen height.
            drawable.setBounds(0, 0, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight() / 3);
            ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            ((BitmapDrawable) drawable).setDither(true);
            setBackground(drawable);
        } else if (fillMode == 1) {
            setScaleType(ScaleType.CENTER_CROP);
            setImageDrawable(drawable);
        } else if (fillMode == 2) {
            setScaleType(ScaleType.FIT_XY);
            setImageDrawable(drawable);
        } else {
            setScaleType(ScaleType.FIT_START);
            setImageDrawable(drawable);
        }

        // Only one slot stays filled: a tiled background clears the image, and every image mode
        // clears the background.
        if (fillMode == 3) {
            setImageDrawable(null);
        } else {
            setBackground(null);
        }
    }

    @Override
    public void applySkin() {
        // Resetting to 0 means a drawable that resolveFillMode does not map falls back to
        // FIT_START after a skin change, not to the XML value.
        fillMode = 0;
        setSkinDrawable(skinResId);
    }
}
