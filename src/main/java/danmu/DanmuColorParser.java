/*
 * Turns a danmu colour or attribute string into a position type and a six-digit upper-case
 * "#RRGGBB" colour, and formats the pair back with toAttrs. The constructor splits off an optional
 * leading "type," prefix, except for rgb(...) forms, whose commas belong to the colour. normalize
 * then reads the rest as hex, rgb(), 0x or decimal. An unreadable colour becomes white and an
 * unreadable type becomes TYPE_SCROLL.
 */
package danmu;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Converts between a danmu attribute string ("type,#RRGGBB"), a colour in any of the forms third-party
 * sources use (#RGB, #RRGGBB, #AARRGGBB, rgb(r,g,b), a decimal or 0x number) and the position type.
 */
public class DanmuColorParser {
    public static final int TYPE_SCROLL = 1;
    private static final String WHITE = "#FFFFFF";

    public int type = TYPE_SCROLL;
    public String color = WHITE;

    public DanmuColorParser(String colorOrAttrs) {
        // Null or empty input keeps the defaults, so toAttrs gives "1,#FFFFFF".
        if (TextUtils.isEmpty(colorOrAttrs)) {
            return;
        }
        String value = colorOrAttrs.trim();
        int comma = value.indexOf(',');
        // "5,#ff0000" gives type 5 and colour "#FF0000". A comma at index 0 is not split, and the
        // whole text then fails normalize and becomes white.
        if (comma > 0 && !value.toLowerCase(Locale.US).startsWith("rgb")) {
            try {
                type = Integer.parseInt(value.substring(0, comma).trim());
            } catch (NumberFormatException e) {
                type = TYPE_SCROLL;
            }
            value = value.substring(comma + 1).trim();
        }
        color = normalize(value);
    }

    public static DanmuColorParser parse(String attrs) {
        return new DanmuColorParser(attrs);
    }

    public String getColor() {
        return color;
    }

    public String toAttrs() {
        return type + "," + color;
    }

    private static String normalize(String value) {
        String v = value.toLowerCase(Locale.US);
        try {
            if (v.startsWith("#")) {
                String hex = v.substring(1);
                if (hex.length() == 3) {
                    // Short form: "#abc" expands to "aabbcc".
                    hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
                } else if (hex.length() == 8) {
                    // The alpha byte is dropped, so "#80ff0000" becomes "ff0000".
                    hex = hex.substring(2);
                }
                return toHex(Integer.parseInt(hex, 16));
            }
            if (v.startsWith("rgb")) {
                String[] parts = v.substring(v.indexOf('(') + 1, v.indexOf(')')).split(",");
                int rgb = (Integer.parseInt(parts[0].trim()) << 16)
                        | (Integer.parseInt(parts[1].trim()) << 8)
                        | Integer.parseInt(parts[2].trim());
                return toHex(rgb);
            }
            if (v.startsWith("0x")) {
                // The value is parsed as a long, so 0xFFFF0000 still parses, and toHex keeps only
                // its low 24 bits.
                return toHex((int) Long.parseLong(v.substring(2), 16));
            }
            return toHex((int) Long.parseLong(v));
        } catch (RuntimeException e) {
            return WHITE;
        }
    }

    private static String toHex(int rgb) {
        // The mask drops alpha and sign bits, so an ARGB int such as 0xFFFF0000 prints "#FF0000".
        return String.format(Locale.US, "#%06X", rgb & 0xFFFFFF);
    }
}
