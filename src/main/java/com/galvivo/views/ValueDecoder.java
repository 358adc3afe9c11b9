package com.galvivo.views;

import com.galvivo.CodecUtil;

/** Decodes the protector's hidden strings and numbers. */
public class ValueDecoder {

    /** The first of the ten characters (U+06DF..U+06E8) that stand for the digits 0..9. */
    private static final char DIGIT_ZERO = '\u06df';

    private ValueDecoder() {
    }

    public static String decode(short[] data, int offset, int count, int key) {
        return CodecUtil.xorToString(data, offset, count, key);
    }

    /** Reads a decimal number written with the protector's digit characters. */
    public static int decodeInt(String digits) {
        int value = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - DIGIT_ZERO;
            if (digit < 0 || digit > 9) {
                throw new NumberFormatException("not an encoded digit: " + digits);
            }
            value = value * 10 + digit;
        }
        return value;
    }
}
