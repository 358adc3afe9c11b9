/*
 * Checks two storage helpers under Robolectric. KeyValueStore hands back an object and a long from
 * the keys they were stored under. ConfigStore returns a stored object only when it is read with
 * the signature it was stored with, and returns nothing after the entry is removed.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.utils.AppContext;
import app.utils.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    static class Tab {
        String name;
        List<Integer> ids;
    }

    @Before
    public void setUp() {
        // Both stores reach Android storage through AppContext, so the Robolectric application is
        // installed before each test.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void objectsComeBackFromTheKeyTheyWerePutUnder() {
        Tab tab = new Tab();
        tab.name = "home";
        tab.ids = Arrays.asList(3, 5);
        KeyValueStore.getInstance().put(tab, "homeTabConfig");

        Tab read = KeyValueStore.getInstance().get(Tab.class, "homeTabConfig");
        assertEquals("home", read.name);
        assertEquals(Arrays.asList(3, 5), read.ids);
        // Another key gives null, even though "home" is a prefix of the stored key, so lookups
        // match the exact key only.
        assertNull(KeyValueStore.getInstance().get(Tab.class, "home"));

        // The long goes under its own key; the default 0 would come back only if nothing were
        // stored there.
        KeyValueStore.getInstance().putLong("homeTabConfig_time", 42L);
        assertEquals(42L, KeyValueStore.getInstance().getLong("homeTabConfig_time", 0L));
    }

    @Test
    public void configStoreReturnsOnlyWhatWasSignedWithTheSameSignature() {
        Tab tab = new Tab();
        tab.name = "engineer";
        ConfigStore.put(null, "engineer_config", tab, "sig-1");

        assertEquals("engineer", ConfigStore.get(null, "engineer_config", Tab.class, "sig-1").name);
        // A wrong signature and a null signature both read as absent, yet the entry stays readable
        // with "sig-1" until remove deletes it.
        assertNull(ConfigStore.get(null, "engineer_config", Tab.class, "sig-2"));
        assertNull(ConfigStore.get(null, "engineer_config", Tab.class, null));
        ConfigStore.remove(null, "engineer_config");
        assertNull(ConfigStore.get(null, "engineer_config", Tab.class, "sig-1"));
    }
}
