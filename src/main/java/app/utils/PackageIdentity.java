/*
 * A lazily created singleton that caches the SHA-1 fingerprint of the app's first signing
 * certificate. The fingerprint is computed on the first getSignature call with a non-null context.
 * The singleton also holds a host package name that callers set and read. A failure to read the
 * package or certificate leaves the fingerprint null, so a later call tries again.
 */
package app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

/** The host package name and the SHA-1 fingerprint ("AB:CD:..") of the running app's signing certificate. */
public class PackageIdentity {

    private static volatile PackageIdentity instance;

    private String mainPackageName;
    private String signature;

    public static PackageIdentity getInstance() {
        if (instance == null) {
            synchronized (PackageIdentity.class) {
                if (instance == null) {
                    instance = new PackageIdentity();
                }
            }
        }
        return instance;
    }

    public String getMainPackageName() {
        return mainPackageName;
    }

    public void setMainPackageName(String mainPackageName) {
        this.mainPackageName = mainPackageName;
    }

    /**
     * Synchronized so concurrent first calls compute once; the fingerprint is cached only on
     * success.
     */
    public synchronized String getSignature(Context context) {
        if (signature == null && context != null) {
            byte[] cert = readCertificate(context);
            if (cert != null) {
                signature = sha1Fingerprint(cert);
            }
        }
        return signature;
    }

    @SuppressWarnings("deprecation")
    private static byte[] readCertificate(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // API 28 and above read signingInfo's current APK signers; older versions read the
            // deprecated signatures field. Either way the first signer's encoded certificate is
            // hashed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            return signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String sha1Fingerprint(byte[] cert) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA1").digest(cert);
            StringBuilder sb = new StringBuilder(digest.length * 3);
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // Each byte, masked to 0..255, becomes two upper-case hex digits joined by colons:
                // 0xAB, 0x0C give "AB:0C", and a 20-byte digest gives 59 characters.
                sb.append(String.format("%02X", digest[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing SHA1 algorithm yields null, leaving the fingerprint uncomputed.
            return null;
        }
    }
}
