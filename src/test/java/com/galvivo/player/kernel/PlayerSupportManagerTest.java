/*
 * Feeds three support strings through the shared manager's init and checks which kernel
 * getPlayerKernelCode gives for an asked one, and whether the GSY video player counts as enabled.
 */
package com.galvivo.player.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerSupportManagerTest {

    @Test
    public void askedKernelIsKeptWhenSupportedElseThePreferredSupportedOne() {
        PlayerSupportManager manager = PlayerSupportManager.getInstance();
        // The same instance is reused, and later cases expect other answers, so each init must
        // replace what the one before it set.
        manager.init("4#3#");
        assertEquals(PlayKernelCode.EXO, manager.getPlayerKernelCode(PlayKernelCode.EXO));
        assertEquals(PlayKernelCode.IJK, manager.getPlayerKernelCode(PlayKernelCode.TX));
        assertTrue(manager.isGSYVideoPlayerEnable());

        manager.init("1#");
        assertEquals(PlayKernelCode.TX, manager.getPlayerKernelCode(PlayKernelCode.SYS));
        assertFalse(manager.isGSYVideoPlayerEnable());

        // An empty string still leaves the manager able to answer, here with SYS for an asked Ali.
        manager.init("");
        assertEquals(PlayKernelCode.SYS, manager.getPlayerKernelCode(PlayKernelCode.Ali));
    }
}
