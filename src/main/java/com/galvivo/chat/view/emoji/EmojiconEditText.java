/*
 * Edit field for emoji input that reads emoji size, alignment and system-default settings from XML
 * into fields. The constructors that take attributes load them through loadAttributes. The
 * one-argument constructor uses the current text size for both sizes and keeps the field defaults.
 * refreshSize has an empty body, so text changes and size changes only update the stored fields.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.galvivo.chat.R;

public class EmojiconEditText extends AppCompatEditText {
    private int emojiconSize;
    private boolean useSystemDefault = false;
    private int defaultTextSize;
    private int emojiconAlignment;

    public EmojiconEditText(Context context) {
        super(context);
        // Without attributes, alignment stays 0, while the attribute path below defaults it to 1.
        this.emojiconSize = (int) this.getTextSize();
        this.defaultTextSize = (int) this.getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        // If emojiconSize is not set, the current text size is used, truncated to whole pixels.
        this.emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, this.getTextSize());
        this.emojiconAlignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, 1);
        this.useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
        // The TypedArray is recycled once all values are read.
        a.recycle();
        this.defaultTextSize = (int) this.getTextSize();
        // The current text is set again after the attributes are read.
        this.setText(this.getText());
    }

    private void refreshSize() {
    }

    /**
     * This override does not call super and only calls refreshSize.
     */
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        this.refreshSize();
    }

    public void setEmojiconSize(int pixels) {
        this.emojiconSize = pixels;
        this.refreshSize();
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
