/*
 * Turns a delimited actor string into clickable names joined by " / ". Each name gets its own
 * ClickableSpan that opens ActivityFilter with mode 4 and a searchActor parameter. The span keeps
 * the view's current text colour and drops the underline, and LinkMovementMethod routes taps to
 * it.
 */
package com.galvivo.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvivo.module.ActivityFilter;

import java.util.HashMap;

/** Shows a drama's actor list with each actor clickable, opening the actor's movie list. */
public class ActorTextView extends AppCompatTextView {

    /**
     * A regex character class: ASCII or full-width comma, slash, enumeration comma or pipe, each
     * of which splits the list.
     */
    private static final String SEPARATORS = "[,，/、|]";

    public ActorTextView(Context context) {
        super(context);
    }

    public ActorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This overloads rather than overrides setText, so only calls whose argument is typed String
     * get the clickable form.
     */
    public void setText(String actors) {
        if (TextUtils.isEmpty(actors)) {
            super.setText("");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (String name : actors.split(SEPARATORS)) {
            final String actor = name.trim();
            // Blank pieces, such as those from "A,,B" or a trailing separator, are skipped so no
            // empty link appears.
            if (actor.isEmpty()) {
                continue;
            }
            // The separator goes only between names, so "A, B" becomes "A / B".
            if (builder.length() > 0) {
                builder.append(" / ");
            }
            int start = builder.length();
            builder.append(actor);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    HashMap<String, String> params = new HashMap<>();
                    // Each span captures its own trimmed name through the final local.
                    params.put("searchActor", actor);
                    ActivityFilter.start(widget.getContext(), 4, params);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getCurrentTextColor());
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without this movement method, spans receive no clicks. The zero highlight colour hides
        // the tap flash.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);
        super.setText(builder);
    }
}
