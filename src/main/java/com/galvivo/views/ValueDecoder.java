/*
 * Static helper that turns a slice of a short array into a String by handing it and the key to
 * CodecUtil.xorToString.
 */
package com.galvivo.views;

import com.galvivo.CodecUtil;

/** Decodes the protector's hidden strings. */
public class ValueDecoder {

    private ValueDecoder() {
    }

    public static String decode(short[] data, int offset, int count, int key) {
        return CodecUtil.xorToString(data, offset, count, key);
    }
}
