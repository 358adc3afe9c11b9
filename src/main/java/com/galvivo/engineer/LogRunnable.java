/*
 * Runnable that captures a message and an integer level when built and passes both to
 * LogDispatcher.dispatch when run.
 */
package com.galvivo.engineer;

public final class LogRunnable implements Runnable {
    public final String message;
    public final int level;

    public LogRunnable(String str, int i) {
        this.message = str;
        this.level = i;
    }

    @Override
    public final void run() {
        LogDispatcher.dispatch(this.message, this.level);
    }
}
