package com.galvivo.views;

import com.galvivo.CodecUtil;

/** Decodes a string the protector stored as XOR-ed shorts. */
public class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(short[] data, int offset, int count, int key) {
        return CodecUtil.xorToString(data, offset, count, key);
    }
}
