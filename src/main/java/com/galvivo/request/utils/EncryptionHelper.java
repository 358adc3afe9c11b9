/*
 * Wraps AesUtils with key material that the static initializer reads once from SecretKeyStore into
 * seven keyPart fields. encryptWithAes joins five caller-given strings into one key and returns an
 * empty string if encryption fails. decryptContent passes keyParts 1 to 6 through decryptWithKeys
 * and four stage methods, each of which only reorders its arguments before passing them on.
 * decryptStage4 finally builds the key and two IVs and calls AesUtils.decrypt, returning the input
 * unchanged on failure. Every logDebug call discards its message.
 */
package com.galvivo.request.utils;

import app.net.security.AesUtils;

import java.security.GeneralSecurityException;

public class EncryptionHelper {
    public static String keyPart1;
    public static String keyPart2;
    public static String keyPart3;
    public static String keyPart4;
    public static String keyPart5;
    public static String keyPart6;
    public static String keyPart7;

    static {
        // Runs once when the class is first used. keyPart7 comes from getMaxEncryptKey and is read
        // directly by decryptStage4 instead of being passed down the stage chain.
        SecretKeyStore store = SecretKeyStore.INSTANCE;
        keyPart1 = store.getKey1();
        keyPart2 = store.getKey2();
        keyPart3 = store.getKey3();
        keyPart4 = store.getKey4();
        keyPart5 = store.getKey5();
        keyPart6 = store.getKey6();
        keyPart7 = store.getMaxEncryptKey();
    }

    /**
     * The body is empty, so every log string in this class is built but written nowhere.
     */
    private static void logDebug(String msg) {
        // do nothing
    }

    /**
     * The key is the plain concatenation key1 + key4 + key6 + maxEncryptKey + aesEncryptKey in
     * that order, so swapping any two arguments changes the key. A GeneralSecurityException yields
     * an empty string instead of a thrown exception.
     */
    public static String encryptWithAes(String key1, String key4, String key6, String maxEncryptKey, String aesEncryptKey, String content) {
        String finalKey = key1 + key4 + key6 + maxEncryptKey + aesEncryptKey;
        logDebug("====================================> 开始进行 aes 加密 <====================================");
        logDebug("encryptStringWithAes: key1=" + key1);
        logDebug("encryptStringWithAes: key4=" + key4);
        logDebug("encryptStringWithAes: key6=" + key6);
        logDebug("encryptStringWithAes: max_encrypt_key=" + maxEncryptKey);
        logDebug("encryptStringWithAes: aes_encrypt_key=" + aesEncryptKey);
        logDebug("encryptStringWithAes: aeskey_final=" + finalKey);
        logDebug("encryptStringWithAes: 加密前源串=" + content);
        String encrypted;
        try {
            encrypted = AesUtils.encrypt(finalKey, content);
        } catch (GeneralSecurityException e) {
            logDebug("encryptStringWithAes: 加密失败");
            encrypted = "";
        }

        logDebug("encryptStringWithAes: 加密后密串=" + encrypted);
        return encrypted;
    }

    /**
     * Feeds keyPart1 to keyPart6 into the offset4, offset5, offset6, key1, key2, key3 slots of
     * decryptWithKeys, in that order.
     */
    public static String decryptContent(String content) {
        return decryptWithKeys(keyPart1, keyPart2, keyPart3, keyPart4, keyPart5, keyPart6, content);
    }

    /**
     * With the arguments coming from decryptContent, key1 to key3 here hold keyPart1, keyPart4 and
     * keyPart6, and offset4 to offset6 hold keyPart2, keyPart3 and keyPart5. This stage only logs
     * and moves offset4 to the front for decryptStage2.
     */
    public static String decryptStage1(String key1, String key2, String key3, String encryptedContent,
                                       String offset4, String offset5, String offset6) {
        logDebug("getDecryptInfo1==================================");
        logDebug("getDecryptInfo1: key1=" + key1);
        logDebug("getDecryptInfo1: key2=" + key2);
        logDebug("getDecryptInfo1: key3=" + key3);
        logDebug("getDecryptInfo1: content=" + encryptedContent);
        return decryptStage2(offset4, key1, key2, key3, encryptedContent, offset5, offset6);
    }

    /**
     * Receives the same values as decryptStage1 and reorders them so the content comes second for
     * decryptStage3; no value changes.
     */
    public static String decryptStage2(String offset4, String key1, String key2, String key3,
                                       String encryptedContent, String offset5, String offset6) {
        logDebug("getDecryptInfo2==================================");
        logDebug("getDecryptInfo2: key2=" + key1);
        logDebug("getDecryptInfo2: key3=" + key2);
        logDebug("getDecryptInfo2: key4=" + key3);
        logDebug("getDecryptInfo2: content=" + encryptedContent);
        return decryptStage3(offset4, encryptedContent, offset5, key1, key2, key3, offset6);
    }

    /**
     * Reorders once more, putting the content first for decryptStage4; no value changes.
     */
    public static String decryptStage3(String offset4, String encryptedContent, String offset5,
                                       String key1, String key2, String key3, String offset6) {
        logDebug("getDecryptInfo3==================================");
        logDebug("getDecryptInfo3: key4=" + key1);
        logDebug("getDecryptInfo3: key5=" + key2);
        logDebug("getDecryptInfo3: key6=" + key3);
        logDebug("getDecryptInfo3: content=" + encryptedContent);
        return decryptStage4(encryptedContent, offset4, offset5, offset6, key1, key2, key3);
    }

    /**
     * Through decryptContent, the result is key = keyPart1 + keyPart4 + keyPart6 + keyPart7 +
     * KEY_SUFFIX, iv1 = keyPart2 + keyPart3 + KEY_SUFFIX and iv2 = keyPart2 + keyPart7 +
     * KEY_SUFFIX.
     */
    public static String decryptStage4(String encryptedContent, String offset4, String offset5,
                                       String offset6, String key1, String key2, String key3) {
        logDebug("getDecryptInfo4==================================");
        logDebug("getDecryptInfo4: key5=" + key1);
        logDebug("getDecryptInfo4: key6=" + key2);
        logDebug("getDecryptInfo4: content=" + encryptedContent);
        logDebug("getDecryptInfo4: key7=" + key3);

        try {
            // keyPart7 is the static field, not a parameter, so no caller of the chain can supply
            // a different value for it.
            String key = key1 + key2 + key3 + keyPart7 + AesUtils.KEY_SUFFIX;
            String iv1 = offset4 + offset5 + AesUtils.KEY_SUFFIX;
            String iv2 = offset4 + keyPart7 + AesUtils.KEY_SUFFIX;
            return AesUtils.decrypt(key, iv1, iv2, encryptedContent);
        } catch (GeneralSecurityException exception) {
            logDebug(exception.getMessage());
            // On failure the still-encrypted input is returned rather than an empty string, so
            // callers cannot detect failure by checking for emptiness.
            return encryptedContent;
        }
    }

    /**
     * Takes the three offsets first and then the three keys. It passes offset4, key1 and key3 as
     * the stage-1 keys and puts key2 into the stage-1 offset6 slot, so the positional order of
     * every stage call must stay in step for the final key to come out the same.
     */
    public static String decryptWithKeys(String offset4, String offset5, String offset6, String key1,
                                         String key2, String key3, String encryptedContent) {
        logDebug("getDecryptInfoWithKeys==================================");
        logDebug("getDecryptInfoWithKeys: key1=" + offset4);
        logDebug("getDecryptInfoWithKeys: key2=" + offset5);
        logDebug("getDecryptInfoWithKeys: key3=" + offset6);
        logDebug("getDecryptInfoWithKeys: key4=" + key1);
        logDebug("getDecryptInfoWithKeys: key5=" + key2);
        logDebug("getDecryptInfoWithKeys: key6=" + key3);
        logDebug("getDecryptInfoWithKeys: content=" + encryptedContent);
        return decryptStage1(offset4, key1, key3, encryptedContent, offset5, offset6, key2);
    }
}
