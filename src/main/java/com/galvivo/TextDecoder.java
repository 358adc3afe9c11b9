package com.galvivo;

/** Decodes a string the protector stored as XOR-ed shorts. */
public class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(short[] data, int offset, int count, int key) {
        return CodecUtil.xorToString(data, offset, count, key);
    }
}
