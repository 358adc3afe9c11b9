/*
 * Text view for emoji content that reads emoji size, alignment, start, length and system-default
 * settings from XML or falls back to defaults. Every non-empty text it receives is copied into a
 * SpannableStringBuilder before being passed to TextView. loadAttributes ends by setting the
 * current text again so that this wrapping also applies to XML text.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvivo.chat.R;

public class EmojiconTextView extends AppCompatTextView {

    private int emojiconSize;
    private int emojiconAlignment = 0;
    private int emojiconMode = 0;
    /**
     * A default of -1 is used both when no attributes exist and when the length attribute is
     * absent.
     */
    private int emojiconLimit = -1;
    private int defaultTextSize;
    private boolean useSystemDefault = false;

    public EmojiconTextView(Context context) {
        super(context);
        this.loadAttributes(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadAttributes(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // This is read before any attributes and holds the text size set by the base constructor.
        this.defaultTextSize = (int) this.getTextSize();

        // A null set comes only from the one-argument constructor; the size then equals the text
        // size and the other fields keep their defaults.
        if (attrs == null) {
            this.emojiconSize = (int) this.getTextSize();
        } else {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            this.emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, this.getTextSize());
            // With attributes, a missing alignment becomes 1, not the field default of 0.
            this.emojiconAlignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, 1);
            this.emojiconMode = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
            this.emojiconLimit = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
            this.useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
            a.recycle();
        }

        // The existing text goes through the setText override below, so text set from XML is also
        // wrapped.
        this.setText(this.getText());
    }

    public void setEmojiconSize(int pixels) {
        this.emojiconSize = pixels;
        // TextView's one-argument setText calls the two-argument override, so the text is wrapped
        // again.
        super.setText(this.getText());
    }

    public void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text is passed on unchanged; any other text becomes a new mutable,
        // spannable copy.
        if (!TextUtils.isEmpty(text)) {
            text = new SpannableStringBuilder(text);
        }

        super.setText(text, type);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
