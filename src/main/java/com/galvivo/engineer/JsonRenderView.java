/*
 * refresh pretty-prints the engineer config as JSON and passes it to render. render colours every
 * quoted key in one fixed colour and shows the result; a null string shows as empty text.
 */
package com.galvivo.engineer;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.utils.JsonParser;

/** Shows the engineer settings as indented JSON with the keys coloured. */
public class JsonRenderView extends AppCompatTextView {
    /**
     * Matches a double-quoted string, allowing backslash escapes, followed by optional spaces and
     * a colon, so string values with no colon after them stay uncoloured.
     */
    private static final Pattern KEY = Pattern.compile("\"([^\"\\\\]|\\\\.)*\"\\s*:");

    public JsonRenderView(Context context) {
        super(context);
    }

    public JsonRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JsonRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refresh() {
        render(JsonParser.getInstance().toPrettyJson(EngineerConfig.getInstance()));
    }

    public void render(String json) {
        String text = json == null ? "" : json;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = KEY.matcher(text);
        while (matcher.find()) {
            // The span stops one character before the end of the match, so the colon stays
            // uncoloured while the quotes are included.
            builder.setSpan(new ForegroundColorSpan(Color.rgb(0x92, 0x1C, 0x9C)), matcher.start(), matcher.end() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }
}
