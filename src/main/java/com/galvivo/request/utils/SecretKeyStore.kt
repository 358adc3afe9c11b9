/*
 * Holds fifteen string values in process memory for the request code, all assigned together by
 * setKeys. Each property has a private setter, so setKeys is the only way to change them. Code
 * that reads a property before setKeys runs gets its initial value.
 */
package com.galvivo.request.utils

object SecretKeyStore {

    var abcdefg = ""
        private set
    var signatureSpliceStr = ""
        private set
    var mpn = ""
        private set
    var safeSecretKey = ""
        private set
    var hijlkmo = ""
        private set
    var ijklmop = ""
        private set
    var apkName = ""
        private set
    var key1 = ""
        private set
    var key2 = ""
        private set
    var key3 = ""
        private set
    var key4 = ""
        private set
    var key5 = ""
        private set
    var key6 = ""
        private set
    var maxEncryptKey = ""
        private set
    var ossUrls = ""
        private set

    /**
     * Replaces all fifteen values in one call without locking, so a reader on another thread
     * during the call may see a mix of old and new values.
     */
    fun setKeys(
        abcdefg: String,
        signatureSpliceStr: String,
        mpn: String,
        safeSecretKey: String,
        hijlkmo: String,
        ijklmop: String,
        apkName: String,
        key1: String,
        key2: String,
        key3: String,
        key4: String,
        key5: String,
        key6: String,
        maxEncryptKey: String,
        ossUrls: String
    ) {
        this.abcdefg = abcdefg
        this.signatureSpliceStr = signatureSpliceStr
        this.mpn = mpn
        this.safeSecretKey = safeSecretKey
        this.hijlkmo = hijlkmo
        this.ijklmop = ijklmop
        this.apkName = apkName
        this.key1 = key1
        this.key2 = key2
        this.key3 = key3
        this.key4 = key4
        this.key5 = key5
        this.key6 = key6
        this.maxEncryptKey = maxEncryptKey
        this.ossUrls = ossUrls
    }
}
