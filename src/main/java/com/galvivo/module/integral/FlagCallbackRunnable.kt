/*
 * A Runnable that, when run, passes its shared boolean flag and completion listener to
 * IntegralTaskManager.handleTimeout.
 */
package com.galvivo.module.integral

import kotlin.jvm.internal.Ref

class FlagCallbackRunnable(
    @JvmField val flag: Ref.BooleanRef,
    @JvmField val listener: IntegralTaskManager.OnCompleteListener
) : Runnable {
    override fun run() {
        IntegralTaskManager.handleTimeout(flag, listener)
    }
}
