/*
 * Decrypts server responses and encrypts query strings with two AES layers, and shows a blocking
 * dialog on the current activity when decryption fails. The first decodeResponse call loads
 * SecurityConfig through initSecurityConfig, which also derives both keys. safeCode comes from the
 * app signature, and safeSecretKey from EncryptionHelper.decryptContent. Decryption strips the
 * safeCode layer first and then the safeSecretKey layer, and encryptQuery applies them in reverse.
 * All state lives in this object's fields, and resetSecurityState clears it so the next
 * decodeResponse reloads the config and keys.
 */
package com.galvivo.request.utils

import android.app.Activity
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.galvivo.engineer.EngineerFileLog
import com.galvivo.request.net.data.SecurityConfig
import com.galvivo.views.ConfirmDialog
import app.utils.ConfigManager
import app.utils.AppContext
import app.net.security.AesCipher
import thread.util.BackgroundExecutor2
import java.nio.charset.StandardCharsets
import java.util.Locale
import app.util.KeyboardUtils
import app.utils.PackageIdentity

// 返回数据解密
object ResponseDecodeManager {
    /**
     * Null means the config has not been read yet, and decodeResponse reloads it while this stays
     * null.
     */
    private var securityEnabled: Boolean? = null
    private var securityConfig: SecurityConfig? = null
    private var errorDialog: ConfirmDialog? = null
    private var safeSecretKey: String? = null
    /**
     * Empty and null are both treated as missing, so the first use of either key regenerates both.
     */
    private var safeCode: String? = ""

    /**
     * Overwrites both keys from scratch, and any exception thrown here reaches the calling
     * method's catch block.
     */
    private fun generateSafeKeys() {
        val fingerprint: String? = PackageIdentity.getInstance().getSignature(AppContext.getContext())

        val safeCodeOriginString: String = EncryptionHelper.encryptWithAes(
            EncryptionHelper.keyPart2,
            EncryptionHelper.keyPart3,
            EncryptionHelper.keyPart5,
            EncryptionHelper.keyPart7,
            AesCipher.KEY_SEED,
            fingerprint
        )
        val md5ContainsLetterAndNumberForSafeOriginString: String = Base64.encodeToString(
            safeCodeOriginString.toByteArray(
                StandardCharsets.UTF_8
            ), Base64.NO_WRAP
        )
        // Joins the first 16 and the last 16 characters of the Base64 text, upper-cased, into a
        // 32-character key; for a 20-character input the halves overlap on characters 4 to 15, and
        // input shorter than 16 characters makes substring throw.
        safeCode =
            md5ContainsLetterAndNumberForSafeOriginString.substring(0, 16).uppercase(
                Locale.getDefault()
            ) + md5ContainsLetterAndNumberForSafeOriginString.substring(
                md5ContainsLetterAndNumberForSafeOriginString.length - 16,
                md5ContainsLetterAndNumberForSafeOriginString.length
            ).uppercase(
                Locale.getDefault()
            )

        safeSecretKey = EncryptionHelper.decryptContent(SecretKeyStore.safeSecretKey)
    }

    fun createAndShowErrorDialog(context: Activity) {
        // A new dialog is built when none exists or when the cached one belongs to another
        // activity, since the dialog is bound to its owner's window; messageText and btnText are
        // read without null checks, so securityConfig must already be loaded.
        if (errorDialog == null || errorDialog!!.ownerActivity !== context) {
            errorDialog = ConfirmDialog(context).apply {
                setOwnerActivity(context)
                setTitleText(TITLE)
                setMessageText(securityConfig!!.messageText)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setCancelVisible(false)
                setConfirmText(securityConfig!!.btnText)
                setOnConfirmListener { jumpToSecurityUrl(context, it) }
            }
        }

        // Showing only when the dialog is not already visible keeps repeated failures from
        // stacking dialogs.
        if (errorDialog == null || !errorDialog!!.isShowing) {
            Log.d(TAG, "errorDialog show .... ")
            errorDialog?.show()
        } else {
            Log.d(TAG, "errorDialog?.isShowing : " + (errorDialog != null && errorDialog!!.isShowing))
        }
    }

    fun jumpToSecurityUrl(context: Activity, isForce: Boolean) {
        KeyboardUtils.openUrl(context, securityConfig!!.jumpUrl)
    }

    /**
     * Returns true only when security is enabled and the non-empty url is a substring of one of
     * the five paths, so "drama/list" matches, for example.
     */
    fun isSecurityUrl(url: String?): Boolean {
        return isSecurityEnabled()
                && !TextUtils.isEmpty(url)
                && ("api/ex/v3/security/tag/list".contains(url!!)
                || "api/ex/v3/security/drama/list".contains(url)
                || "api/ex/v3/security/rank/dramaList".contains(url)
                || "api/ex/v3/security/drama/recommend".contains(url)
                || "/api/ex/v3/security/videoUsableUrl".contains(url))
    }

    fun decodeResponse(data: String?): String {
        if (securityEnabled == null || securityConfig == null) {
            initSecurityConfig()
        }

        // Data containing "[" or "}" is treated as plaintext JSON and returned as-is, and null
        // data returns "".
        if (securityEnabled == false || (data != null && data.contains("["))  || (data != null && data.contains("}"))) { // 未启用数据解密或为明文数据
            Log.d(TAG, "normal data ...... ")
            return data ?: ""
        } else {
            Log.d(TAG, "decode data ...... ")
            return decodeData(data)
        }
    }

    fun decodeData(data: String?): String {
        // Empty input and the literal text "null" skip decryption and return "".
        if (!TextUtils.isEmpty(data) && data != "null") {
            try {
                if (TextUtils.isEmpty(safeCode) || TextUtils.isEmpty(safeSecretKey)) {
                    generateSafeKeys()
                }

                Log.d(TAG, "解密 data=$data")

                // Order is the reverse of encryptQuery: the outer safeCode layer is removed first,
                // then the inner safeSecretKey layer.
                val firstStepDecryptResult: String? = AesCipher.decrypt(safeCode, data)
                val resultWithoutWhiteBoard: String? = AesCipher.decrypt(safeSecretKey, firstStepDecryptResult)

                Log.d(TAG, "解密 result=$resultWithoutWhiteBoard")


                // A null result throws here and is handled by the catch block below, just like a
                // decryption failure.
                return resultWithoutWhiteBoard!!
            } catch (e: Exception) {
                EngineerFileLog.log(
                    "SecurityError",
                    "解密List=" + "showSecurityErrorTip="
                )

                // Any failure asks for the error dialog on the current activity, then returns an
                // empty string.
                showSecurityErrorTip(40003)

                Log.d(TAG, "解密 error=" + e.message)

                return ""
            }
        }

        return ""
    }

    fun isSecurityEnabled(): Boolean {
        val res: Boolean = securityEnabled == true
        return res
    }

    /**
     * Encrypts with safeSecretKey first and then safeCode, so decodeData reverses it; empty input
     * or any Throwable yields "".
     */
    fun encryptQuery(query: String?): String {
        try {
            if (TextUtils.isEmpty(query)) {
                return ""
            }

            if (TextUtils.isEmpty(safeCode) || TextUtils.isEmpty(safeSecretKey)) {
                generateSafeKeys()
            }

            val queryEncryptWithSecretKey: String? = AesCipher.encrypt(safeSecretKey, query)
            return AesCipher.encrypt(safeCode, queryEncryptWithSecretKey)
        } catch (e: Throwable) {
            Log.d(TAG, "encrypt query error ... ")
        }

        return ""
    }

    fun initSecurityConfig() {
        val securityConfig: SecurityConfig? = ConfigManager.getInstance().getConfig(
            "/", SecurityConfig::class.java, null
        )

        ResponseDecodeManager.securityConfig = securityConfig
        // When no config is found, security defaults to enabled, so decryption still runs, but
        // showSecurityErrorTip then returns without showing a dialog.
        ResponseDecodeManager.securityEnabled = securityConfig?.isEnabled ?: true

        Log.d(TAG, "initSecurityConfig: enable=" + ResponseDecodeManager.securityEnabled)

        if (TextUtils.isEmpty(safeCode) || TextUtils.isEmpty(safeSecretKey)) {
            generateSafeKeys()
        }
    }

    /**
     * Setting securityEnabled to null makes the next decodeResponse reload the config and keys.
     */
    fun resetSecurityState() {
        if (errorDialog != null && errorDialog!!.isShowing) {
            errorDialog!!.dismiss()
        }
        errorDialog = null

        securityEnabled = null
        safeSecretKey = null
        safeCode = null
    }

    private const val TITLE: String = "温馨提示"

    private const val TAG: String = "ResponseDecodeManager"

    private const val LOAD_LIBRARY_STRING_SHARE: String = "APKFx_Share"

    /**
     * Shows the dialog only when a live current activity exists and the config has both message
     * and button text; the dialog is created inside a task posted to BackgroundExecutor2, and any
     * Throwable is logged and swallowed.
     */
    fun showSecurityErrorTip(code: Int) {
        try {
            val context: Activity? = AppContext.getCurrentActivity()

            if (context == null || context.isDestroyed || securityConfig == null || TextUtils.isEmpty(
                    securityConfig!!.messageText
                ) || TextUtils.isEmpty(securityConfig!!.btnText)
            ) {
                Log.d(TAG, "context == null : " + (context == null))
                Log.d(TAG, "context.isDestroyed : " + (context!!.isDestroyed))
                Log.d(TAG, "securityConfig == null : " + (securityConfig == null))
                Log.d(TAG, "securityConfig!!.messageText == null : " + (TextUtils.isEmpty(securityConfig!!.messageText)))
                Log.d(TAG, "securityConfig!!.btnText == null : " + (TextUtils.isEmpty(securityConfig!!.btnText)))

                return
            }

            BackgroundExecutor2.getInstance().post { createAndShowErrorDialog(context) }
        } catch (tr: Throwable) {
            Log.d(TAG, "showSecurityErrorTip error ... ")
        }
    }
}
