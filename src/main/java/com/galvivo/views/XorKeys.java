package com.galvivo.views;

/** The per-build key the protector mixes into {@link com.galvivo.CodecUtil#xorKey()}. */
public class XorKeys {

    /**
     * Mixed into CodecUtil.xorKey(), so it must be set before anything is decoded.
     */
    public static int value;

    private XorKeys() {
    }
}
