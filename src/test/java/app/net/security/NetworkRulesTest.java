/*
 * Robolectric tests of request and response protection. They cover how the RSA public key is
 * rebuilt from five parts around a decoy, and how request parameters are AES-wrapped twice and
 * RSA-signed. They check that responses open only under the safeCode derived from this build's
 * signing certificate, and that the page cache honours its configured lifetime. Every test relies
 * on setUp installing the application and loading AppKeys, whose key part safeCode reads.
 */
package app.net.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.base.model.proto.RSAPublicProto.RSAPublic;
import com.galvivo.request.net.data.HotWords;
import com.galvivo.request.net.data.SecurityConfig;
import com.galvivo.request.utils.EncryptionHelper;
import com.galvivo.request.utils.PageCacheConfigManager;
import com.galvivo.request.utils.PageCacheManager;
import com.galvivo.request.utils.ResponseDecodeManager;
import com.galvivo.request.utils.SecretKeyStore;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.store.KeyValueStore;
import app.utils.AppContext;
import app.utils.ConfigManager;
import app.utils.ConfigManager.ConfigItem;
import app.utils.GsonProvider;
import app.utils.PackageIdentity;
import net.dorvevan.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    /**
     * A fingerprint different from the test build's, used to derive a safeCode that must fail to
     * open responses.
     */
    private static final String OTHER_SIGNATURE = "00:11:22:33:44:55:66:77:88:99:AA:BB:CC:DD:EE:FF:01:23:45:67";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        AppKeys.load(context);
    }

    /** safeCode as the app derives it from a signing-certificate fingerprint and the key set. */
    private static String safeCode(String signature) {
        String encrypted = EncryptionHelper.encryptWithAes(EncryptionHelper.keyPart2, EncryptionHelper.keyPart3,
                EncryptionHelper.keyPart5, EncryptionHelper.keyPart7, AppKeys.keyPart, signature);
        // The AES result is Base64-encoded again without line breaks, so the substrings below work
        // on a single line of text.
        String text = Base64.encodeToString(encrypted.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The code is the first 16 plus the last 16 characters, upper-cased, giving 32 characters.
        // The encoded text needs at least 16 characters, or substring throws.
        return (text.substring(0, 16) + text.substring(text.length() - 16)).toUpperCase(Locale.ROOT);
    }

    private static KeyPair rsaKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 2048-bit pair for each call, so no stored key is involved. With PKCS#1 v1.5
        // padding it can carry up to 245 bytes, enough for the signed strings checked below.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static String rsaDecrypt(PrivateKey key, String signature) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Reverses what was encrypted with the public half: Base64 decoding, then RSA decryption,
        // then UTF-8 text, so a test can compare it with what was signed.
        return new String(cipher.doFinal(Base64.decode(signature, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }


    @Test
    public void joiningTheRsaKeyLeavesOutTheDecoyAtFakePos() throws Exception {
        KeyPair pair = rsaKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        // Parsed as a 1-based slot number; the loop below assumes it lies between 1 and 5.
        int fakePos = Integer.parseInt(EncryptionHelper.decryptContent(SecretKeyStore.INSTANCE.getIjklmop()));
        // A 2048-bit X.509 key is 294 bytes, or 392 Base64 characters, giving quarters of 98; with
        // other lengths the last part also takes the remainder.
        int quarter = key.length() / 4;
        String[] parts = {key.substring(0, quarter), key.substring(quarter, 2 * quarter),
                key.substring(2 * quarter, 3 * quarter), key.substring(3 * quarter)};
        String[] slots = new String[5];
        // Each slot takes the next real part except slot fakePos, which takes the decoy. With
        // fakePos 3 the slots are part1, part2, decoy, part3, part4.
        for (int slot = 0, part = 0; slot < 5; slot++) {
            slots[slot] = slot + 1 == fakePos ? "DECOYDECOY" : parts[part++];
        }
        RSAPublic answer = RSAPublic.newBuilder().setStr1(slots[0]).setStr2(slots[1]).setStr3(slots[2])
                .setStr4(slots[3]).setStr5(slots[4]).build();

        String joined = ApiClient.joinRsaPublicParts(answer, fakePos);
        assertEquals(key, joined);
        // fakePos % 4 + 1 maps 1 to 2, 2 to 3, 3 to 4, 4 to 1 and 5 to 2, so it never equals
        // fakePos. Joining around the wrong slot must therefore not rebuild the key.
        assertFalse(ApiClient.joinRsaPublicParts(answer, fakePos % 4 + 1).equals(key));
        // The rebuilt key must be usable: SignHelper.sign encrypts with it, and the private half
        // must recover the input.
        assertEquals("1700000000000abc", rsaDecrypt(pair.getPrivate(), SignHelper.sign(joined, "1700000000000abc")));
    }

    @Test
    public void parametersRequestSecurityEncryptsDecryptWithTheSameKeys() throws Exception {
        ApiClient.getInstance().initSafeSecurity();
        KeyPair pair = rsaKeyPair();
        // RequestSecurity signs with the test pair's public key, so the sign field can be checked
        // with its private half.
        RequestSecurity.getInstance().setRsaPublicKey(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        Map<String, String> params = new HashMap<>();
        params.put("id", "42");

        Map<String, String> fields = RequestSecurity.getInstance().encryptParams(params);

        String secret = EncryptionHelper.decryptContent(SecretKeyStore.INSTANCE.getSafeSecretKey());
        String code = safeCode(PackageIdentity.getInstance().getSignature(context));
        // Two AES layers: the outer one opens with the safeCode of this build's signature, and the
        // inner one with the stored secret, leaving the parameter JSON.
        String json = AesCipher.decrypt(secret, AesCipher.decrypt(code, fields.get("data")));
        assertEquals("42", GsonProvider.getGson().fromJson(json, JsonObject.class).get("id").getAsString());
        assertEquals("com.dandanaixc.android", fields.get("pkg"));
        // The signed text joins timestamp, random_str and the SHA-256 hex of the data field, in
        // that order.
        assertEquals(fields.get("timestamp") + fields.get("random_str") + RequestSecurity.sha256Hex(fields.get("data")),
                rsaDecrypt(pair.getPrivate(), fields.get("sign")));
    }

    @Test
    public void securityResponseDecryptsOnlyUnderTheSafeCodeOfThisBuildsSignature() throws Exception {
        String secret = EncryptionHelper.decryptContent(SecretKeyStore.INSTANCE.getSafeSecretKey());
        String json = "{\"list\":[{\"id\":7}]}";
        String ownCode = safeCode(PackageIdentity.getInstance().getSignature(context));
        ResponseDecodeManager.INSTANCE.resetSecurityState();

        // The answer is built like a request: JSON inside the secret's layer, and that layer
        // inside the own safeCode's layer.
        assertEquals(json, ResponseDecodeManager.INSTANCE.decodeResponse(AesCipher.encrypt(ownCode, AesCipher.encrypt(secret, json))));
        // a build signed with another certificate: its safeCode does not open the answer, the error path returns ""
        String otherCode = safeCode(OTHER_SIGNATURE);
        // Guards the check below: if both codes matched, the second decode would prove nothing.
        assertFalse(otherCode.equals(ownCode));
        assertEquals("", ResponseDecodeManager.INSTANCE.decodeResponse(AesCipher.encrypt(otherCode, AesCipher.encrypt(secret, json))));

        // with the security prompt configured, the error is shown on the screen in front, also once an earlier one closed
        ConfigManager.getInstance().setConfig(Collections.singletonList(new ConfigItem("/",
                "{\"enabled\":true,\"messageText\":\"请升级\",\"btnText\":\"升级\",\"jumpUrl\":\"https://example.org\"}", "1")));
        // Called after setConfig, so the prompt settings it reads are already in place.
        ResponseDecodeManager.INSTANCE.initSecurityConfig();
        String unreadable = AesCipher.encrypt(otherCode, AesCipher.encrypt(secret, json));
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ResponseDecodeManager.INSTANCE.decodeResponse(unreadable);
        // Idling the main looper runs anything decodeResponse posted to the main thread before the
        // dialog is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first.get(), ShadowDialog.getLatestDialog().getOwnerActivity());
        // The first activity is destroyed, so the next decode must find the new front activity and
        // not keep the closed one.
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ResponseDecodeManager.INSTANCE.decodeResponse(unreadable);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, ShadowDialog.getLatestDialog().getOwnerActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageCacheExpiresAtTheConfiguredTime() {
        // cacheTime 60 acts as seconds here: an entry 59 s old is still served, and one 61 s old
        // is not.
        ConfigManager.getInstance().setConfig(Collections.singletonList(new ConfigItem("config.system.cache",
                "{\"enabled\":true,\"cacheTime\":60,\"cacheItem\":\"index,rankList,relateViedo\"}", "1")));
        PageCacheConfigManager.INSTANCE.loadCacheConfig();
        PageCacheManager.INSTANCE.saveRankTabConfig("[{\"id\":1}]");

        // Rewriting rankTabConfig_time back-dates the saved entry without waiting in real time.
        KeyValueStore.getInstance().putLong("rankTabConfig_time", System.currentTimeMillis() - 59_000L);
        assertEquals("[{\"id\":1}]", PageCacheManager.INSTANCE.getRankTabConfig());
        KeyValueStore.getInstance().putLong("rankTabConfig_time", System.currentTimeMillis() - 61_000L);
        assertEquals("", PageCacheManager.INSTANCE.getRankTabConfig());
    }

}
