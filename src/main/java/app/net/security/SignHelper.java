/*
 * Encrypts text in one RSA block with PKCS#1 v1.5 padding, parsing the key on each call; the UTF-8
 * text must fit the key size minus 11 bytes (245 for a 2048-bit key), otherwise doFinal throws.
 */
package app.net.security;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA/ECB/PKCS1Padding encryption under a Base64 X.509 public key; the signature is Base64 (no wrap). */
public class SignHelper {

    public static String sign(String publicKey, String plain) throws GeneralSecurityException {
        if (TextUtils.isEmpty(publicKey)) {
            throw new InvalidKeyException("no public key");
        }
        PublicKey key;
        try {
            // Non-Base64 text becomes InvalidKeyException; valid Base64 that is not an X.509 key
            // makes generatePublic throw InvalidKeySpecException.
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        } catch (IllegalArgumentException e) {
            throw new InvalidKeyException("public key is not Base64", e);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The padding is random, so the same text gives a different output on each call.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
