/*
 * Builds tip popups through a chain of setters. build copies the settings into a GuideDialog but
 * does not show it. show adds the view to the activity's content frame, with gravity taken from
 * the position grid and with the margins, and records the key. The confirm button asks the
 * callback first and closes the popup unless the callback returns true; the close mark always
 * closes it. dismiss removes the view and then notifies the callback.
 */
package app.guide;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;

import org.jetbrains.annotations.Nullable;

/**
 * Builds a tip popup laid over the activity's content. Position is a cell of a 3x3 grid, row by row:
 * 0 top-left ... 4 centre ... 8 bottom-right. The key is counted in GuideRecord each time it shows.
 */
public class DialogBuilder {

    private String buttonText;
    private String content;
    private int type;
    /**
     * Default 4 places the popup at the centre of the content frame.
     */
    private int position = 4;
    /**
     * Pixels, or a LayoutParams constant such as the default WRAP_CONTENT.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private String key;
    /**
     * Stored in left, top, right, bottom order and passed straight to setMargins in show.
     */
    private final int[] margins = new int[4];
    private DialogView.DialogCallback callback;

    public DialogBuilder() {
    }

    public DialogBuilder setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public DialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public DialogBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    public DialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public DialogBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    public DialogBuilder setMargins(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
        return this;
    }

    public DialogBuilder setCallback(DialogView.DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Each call makes a separate popup from the current settings. The margins are cloned, so later
     * setter calls do not change popups already built.
     */
    public GuideDialog build(Activity activity) {
        GuideDialog dialog = new GuideDialog(activity, key, position, width, margins);
        dialog.setType(type);
        dialog.setText(content);
        dialog.setConfirmText(buttonText);
        dialog.setICallbackListener(callback);
        return dialog;
    }

    /** The popup view: a text, a confirm button (type 0 only) and a close mark. */
    public static class GuideDialog extends LinearLayout implements DialogView, DialogAction {

        private final Activity activity;
        private final String key;
        private final int position;
        private final int width;
        private final int[] margins;
        private final TextView textView;
        private final TextView confirmView;
        private DialogCallback callback;

        GuideDialog(Activity activity, String key, int position, int width, int[] margins) {
            super(activity);
            this.activity = activity;
            this.key = key;
            this.position = position;
            this.width = width;
            // The copy keeps this popup's margins fixed even if the builder is reused.
            this.margins = margins.clone();
            // 12 dp converted to pixels; at density 3 this gives 36 px on each side.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(padding, padding, padding, padding);
            setBackgroundResource(R.drawable.xml_e6333333_round_rect_bg);
            setClickable(true);
            inflate(activity, R.layout.guide_dialog, this);
            textView = findViewById(R.id.tv_guide_text);
            confirmView = findViewById(R.id.tv_guide_confirm);
            confirmView.setOnClickListener(v -> {
                // A callback returning true keeps the popup open, while false or no callback
                // closes it.
                if (callback == null || !callback.onAction(this)) {
                    dismiss();
                }
            });
            findViewById(R.id.tv_guide_close).setOnClickListener(v -> dismiss());
        }

        @Override
        public void setType(int type) {
            // Any type other than 0 hides the confirm button, leaving only the close mark.
            confirmView.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setText(@Nullable CharSequence text) {
            textView.setText(text);
        }

        @Override
        public void setConfirmText(@Nullable CharSequence text) {
            confirmView.setText(text);
        }

        @Override
        public void setICallbackListener(@Nullable DialogCallback callbackListener) {
            this.callback = callbackListener;
        }

        public void show() {
            // Calling show again while the popup is attached, or after the activity is finishing,
            // does nothing.
            if (getParent() != null || activity.isFinishing()) {
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            // Row and column are clamped to 0..2. Position 7 gives row 2 and column 1, so bottom
            // and centre. Position 10 gives 3/1, clamped to 2/1. Position -1 gives 0/-1, clamped
            // to 0/0, so top-left.
            int row = Math.max(0, Math.min(2, position / 3));
            int column = Math.max(0, Math.min(2, position % 3));
            int vertical = row == 0 ? Gravity.TOP : row == 1 ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
            int horizontal = column == 0 ? Gravity.START : column == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.END;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT, vertical | horizontal);
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
            content.addView(this, params);
            // The key is recorded only after the view is actually added, and an empty key is never
            // recorded.
            if (!TextUtils.isEmpty(key)) {
                GuideRecord.recordVisit(key);
            }
        }

        @Override
        public void dismiss() {
            ViewGroup parent = (ViewGroup) getParent();
            // A popup that is not attached returns here, so onDismiss runs at most once per show.
            if (parent == null) {
                return;
            }
            parent.removeView(this);
            if (callback != null) {
                callback.onDismiss();
            }
        }
    }
}
