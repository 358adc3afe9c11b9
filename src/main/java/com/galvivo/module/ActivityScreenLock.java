/*
 * Fills the generic screen-lock activity with a new FragmentScreenLock on each createFragment
 * call.
 */
package com.galvivo.module;

import androidx.fragment.app.Fragment;

import com.galvivo.third.screen_lock.ScreenLockActivity;

/**
 * 锁屏页面
 *
 */
public class ActivityScreenLock extends ScreenLockActivity
{
    @Override
    protected Fragment createFragment()
    {
        return new FragmentScreenLock();
    }
}
