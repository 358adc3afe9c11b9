/*
 * Holds one fixed table of 36 Emojicon entries, and the array order is the only ordering given
 * here.
 */
package com.galvivo.chat.view.emoji.icons;

/** The second emoji palette: gestures, hearts and things. */
public class TypeTwoEmojicons {

    /**
     * Code points above 0xFFFF need two UTF-16 chars, so they must go through fromCodePoint. The
     * last four are below 0xFFFF and fit in one char, so fromChar works for them. Casting a larger
     * code point to char would cut off its high bits, so any new entry has to pick the method by
     * its value.
     */
    public static final Emojicon[] DATA = new Emojicon[]{
            Emojicon.fromCodePoint(0x1f44d),
            Emojicon.fromCodePoint(0x1f44e),
            Emojicon.fromCodePoint(0x1f44c),
            Emojicon.fromCodePoint(0x1f44a),
            Emojicon.fromCodePoint(0x270a),
            Emojicon.fromCodePoint(0x270c),
            Emojicon.fromCodePoint(0x1f44b),
            Emojicon.fromCodePoint(0x270b),
            Emojicon.fromCodePoint(0x1f450),
            Emojicon.fromCodePoint(0x1f446),
            Emojicon.fromCodePoint(0x1f447),
            Emojicon.fromCodePoint(0x1f449),
            Emojicon.fromCodePoint(0x1f448),
            Emojicon.fromCodePoint(0x1f64c),
            Emojicon.fromCodePoint(0x1f64f),
            Emojicon.fromCodePoint(0x1f44f),
            Emojicon.fromCodePoint(0x1f4aa),
            Emojicon.fromCodePoint(0x1f525),
            Emojicon.fromCodePoint(0x1f4af),
            Emojicon.fromCodePoint(0x1f389),
            Emojicon.fromCodePoint(0x1f381),
            Emojicon.fromCodePoint(0x1f388),
            Emojicon.fromCodePoint(0x1f339),
            Emojicon.fromCodePoint(0x1f33b),
            Emojicon.fromCodePoint(0x1f31f),
            Emojicon.fromCodePoint(0x1f319),
            Emojicon.fromCodePoint(0x1f308),
            Emojicon.fromCodePoint(0x1f37a),
            Emojicon.fromCodePoint(0x1f382),
            Emojicon.fromCodePoint(0x1f36d),
            Emojicon.fromCodePoint(0x1f34e),
            Emojicon.fromCodePoint(0x1f349),
            Emojicon.fromChar((char) 0x2764),
            Emojicon.fromChar((char) 0x2600),
            Emojicon.fromChar((char) 0x2601),
            Emojicon.fromChar((char) 0x26a1)
    };
}
