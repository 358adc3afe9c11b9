/*
 * Wraps one emoji string so it can be compared, hashed and passed between Android components in a
 * Parcel. Instances are built from a single char or a Unicode code point. Equality and hashing
 * look only at the stored text.
 */
package com.galvivo.chat.view.emoji.icons;

import android.os.Parcel;
import android.os.Parcelable;


public class Emojicon implements Parcelable {

    /**
     * The factories never set type or character, so instances from fromChar or fromCodePoint carry
     * zero in both, yet both are still written to and read from the parcel.
     */
    private int    type;
    private char   character;
    private String text;

    private Emojicon() {

    }

    /**
     * Reads int, int, then string, the same order writeToParcel writes them; changing one order
     * without the other shifts every field.
     */
    public Emojicon(Parcel source) {
        type = source.readInt();
        character = (char) source.readInt();
        text = source.readString();
    }

    public static Emojicon fromChar(char ch) {
        Emojicon e = new Emojicon();
        e.text = Character.toString(ch);
        return e;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon e = new Emojicon();
        e.text = codePointToString(codePoint);
        return e;
    }

    /**
     * Types 1 and 2 each return a shared static array, and any other value throws
     * IllegalArgumentException.
     */
    public static Emojicon[] getEmojiconsForType(int type) {
        switch (type) {
            case 1:
                return TypeOneEmojicons.DATA;
            case 2:
                return TypeTwoEmojicons.DATA;
        }

        throw new IllegalArgumentException("Invalid emojicon type: " + type);
    }

    public final static String codePointToString(int codePoint) {
        // A code point that fits in one char, e.g. 0x41, gives a one-char string, while one beyond
        // that range, e.g. 0x10000, becomes a surrogate pair of two chars.
        if (Character.charCount(codePoint) == 1) return String.valueOf((char) codePoint);
        else return new String(Character.toChars(codePoint));
    }

    public String getEmoji() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances with the same text are equal even if type or character differ, and
        // hashCode uses the same text so it stays consistent with equals.
        return obj instanceof Emojicon && text.equals(((Emojicon) obj).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(character);
        dest.writeString(text);
    }

    public static final Creator<Emojicon> CREATOR = new Creator<Emojicon>() {
        @Override
        public Emojicon createFromParcel(Parcel source) {
            return new Emojicon(source);
        }

        @Override
        public Emojicon[] newArray(int size) {
            return new Emojicon[size];
        }
    };
}
