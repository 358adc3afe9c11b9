/*
 * Checks that the FlagCache singleton reports hasTypeOne only once type 1 has been added, not for
 * 2 or 3, and that clearAll resets it.
 */
package flags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class FlagCacheTest {

    @Test
    public void onlyRightTypeOneCountsAndClearAllForgetsIt() {
        FlagCache cache = FlagCache.getInstance();
        // Cleared first because the singleton may still hold types from an earlier test.
        cache.clearAll();
        cache.addTypes(Arrays.asList(2, 3));
        assertFalse(cache.hasTypeOne());
        cache.addTypes(Arrays.asList(1));
        assertTrue(cache.hasTypeOne());
        cache.clearAll();
        assertFalse(cache.hasTypeOne());
    }
}
