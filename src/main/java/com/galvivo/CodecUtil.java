/*
 * String helpers that work on raw character and byte values. unscramble reads pairs of characters
 * as two 4-bit indexes into a hex-digit alphabet, builds one byte from each pair, then XORs each
 * byte with a key string that is built afresh on every call. xorToString XORs a slice of 16-bit
 * values with one key to form text, and xorKey derives an int from XorKeys.value.
 */
package com.galvivo;

import com.galvivo.views.XorKeys;

import java.io.ByteArrayOutputStream;

public class CodecUtil {

    /**
     * Dispatches to the object's own hashCode, so a null argument throws NullPointerException.
     */
    public static int hash(Object obj) {
        return obj.hashCode();
    }

    public static int counter;

    public static String unscramble(String encodedString) {
        int len;
        int i;

        StringBuffer encodingAlphabetBuffer = new StringBuffer(16);
        StringBuffer keyBuffer = new StringBuffer(16);

        // Fifteen rounds give the alphabet the hex digits 0 through e, and the key gets j XOR a
        // random 0..9 for each round, written in decimal, so the key's text and length can change
        // from call to call.
        for (int j = 0; j < 15; j++) {
            encodingAlphabetBuffer.append(Integer.toHexString(j));
            keyBuffer.append(j ^ (int) (Math.random() * 10));
        }

        // Never terminates: the alphabet is never emptied
        while (encodingAlphabetBuffer.length() > 0)
            ;

        String encodingAlphabetString = encodingAlphabetBuffer.toString();
        ByteArrayOutputStream boutstream = new ByteArrayOutputStream(encodedString.length() / 2);
        // Each pair becomes one byte, with the first character's index in the high nibble; for
        // "1a", 1 << 4 | 10 gives 26.
        for (i = 0; i < encodedString.length(); i += 2) {
            boutstream.write((byte) ((encodingAlphabetString.indexOf(encodedString.charAt(i)) << 4)
                    | encodingAlphabetString.indexOf(encodedString.charAt(i+1))));
        }
        byte[] bytes = boutstream.toByteArray();

        len = bytes.length; // bytes.length and keyBuffer's length is unchanged in the loop
        String key = keyBuffer.toString();
        int lenKey = key.length();
        for (i = 0; i < len; i++) {
            // The key repeats cyclically: byte i uses key character i % lenKey.
            bytes[i] ^= key.charAt(i % lenKey);
        }


        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }
    public static int xorKey() {
        return 0xfffffeac ^ XorKeys.value;
    }
    /**
     * Reads count values starting at offset, so offset + count must not pass the array's end; each
     * value is cut to 16 bits and XORed with key, so 0x41 with key 1 gives 0x40.
     */
    public static String xorToString(short[] byteArray, int offset, int count, int key) {
        char[] chars = new char[count];
        for (int i = 0; i < count; ++i) {
            char c = (char)(byteArray[offset + i]);
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }

}
