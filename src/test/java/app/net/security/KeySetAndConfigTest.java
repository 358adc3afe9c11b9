/*
 * Checks the key set that AppKeys loads and ConfigManager's typed lookups. setUp hands the
 * Robolectric application to AppContext and loads the keys before each test. The first test shows
 * that the bootstrap OSS URL follows the server URL system property while other entries stay
 * fixed. The second shows how typed getters parse stored strings, fall back to defaults and record
 * the defaults used.
 */
package app.net.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvivo.request.net.data.HotWords;
import com.galvivo.request.net.data.SecurityConfig;
import com.galvivo.request.utils.EncryptionHelper;
import com.galvivo.request.utils.SecretKeyStore;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.utils.AppContext;
import app.utils.ConfigManager;
import app.utils.ConfigManager.ConfigItem;

@RunWith(RobolectricTestRunner.class)
public class KeySetAndConfigTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // The keys are loaded in each setUp because the first test reloads them under a different
        // server URL property.
        AppKeys.load(context);
    }

    @Test
    public void keySetBootstrapListFollowsTheServerUrlSetting() {
        // The previous value is saved so that the finally block can restore it and reload the
        // keys; later tests then see the usual key set even when the assert fails.
        String previous = System.getProperty(AppKeys.SERVER_URL_PROPERTY);
        System.setProperty(AppKeys.SERVER_URL_PROPERTY, "http://localhost:43210/");
        try {
            AppKeys.load(context);
            assertEquals("http://localhost:43210/oss/domain.json", EncryptionHelper.decryptContent(SecretKeyStore.INSTANCE.getOssUrls()));
        } finally {
            if (previous == null) {
                System.clearProperty(AppKeys.SERVER_URL_PROPERTY);
            } else {
                System.setProperty(AppKeys.SERVER_URL_PROPERTY, previous);
            }
            AppKeys.load(context);
        }
        // This entry is checked after the keys were reloaded under the restored property, so it
        // does not depend on the server URL setting.
        assertEquals("com.dandanaixc.android", EncryptionHelper.decryptContent(SecretKeyStore.INSTANCE.getMpn()));
    }

    @Test
    public void configManagerTypedValuesAndDefaults() {
        // Each ConfigItem holds a key, a string value and a version, as getVersion() returning "3"
        // shows; the getters parse these strings into typed values.
        ConfigManager.getInstance().setConfig(Arrays.asList(
                new ConfigItem("config.app.style", "2", "1"),
                new ConfigItem("config.app.screenlock", "true", "1"),
                new ConfigItem("config.invite.introduce", "邀请好友得会员", "1"),
                new ConfigItem("config.search.words", "{\"words\":[\"海\",\"山\"]}", "1"),
                new ConfigItem("config.domain.share.pools", "[\"http://s1\",\"http://s2\"]", "1"),
                new ConfigItem("config.api.cache.time", "300", "3")));
        // The assertions below pass on a new instance only if the items set through getInstance()
        // are visible to it.
        ConfigManager config = new ConfigManager();

        assertEquals(2, config.getInt("config.app.style", -1));
        assertTrue(config.getBoolean("config.app.screenlock", false));
        assertEquals("邀请好友得会员", config.getString("config.invite.introduce", ""));
        // A JSON object value is decoded into HotWords and a JSON array into a list of strings.
        assertEquals(Arrays.asList("海", "山"), config.getConfig("config.search.words", HotWords.class, null).getWords());
        assertEquals(Arrays.asList("http://s1", "http://s2"), config.getList("config.domain.share.pools", String.class, null));
        // A stored key returns its own value "300" rather than the 64000 default.
        assertEquals("300", String.valueOf(config.getValue("config.api.cache.time", 64000)));
        assertEquals("3", config.getConfigItem("config.api.cache.time").getVersion());

        assertEquals(64000, config.getValue("config.api.cache.missing", 64000));
        assertFalse(config.getBoolean("config.download.title.old", false));
        // No item has the key "/", so the supplied null default comes back.
        assertNull(config.getConfig("/", SecurityConfig.class, null));
        ConfigManager.getInstance().setConfig(Collections.singletonList(new ConfigItem("config.app.style", "wide", "2")));
        assertEquals(-1, ConfigManager.getInstance().getInt("config.app.style", -1));
        assertEquals(-1, ConfigManager.getInstance().getDefaultConfig().get("config.app.style"));
        assertEquals(64000, config.getDefaultConfig().get("config.api.cache.missing"));
    }
}
