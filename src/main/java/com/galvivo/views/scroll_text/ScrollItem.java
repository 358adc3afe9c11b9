package com.galvivo.views.scroll_text;

/** One line of a {@link ScrollTextView}: the text shown and the link it leads to. */
public class ScrollItem {

    public final String text;
    public final String link;

    public ScrollItem(String text, String link) {
        this.text = text;
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
