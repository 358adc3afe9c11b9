/*
 * dispatch maps a numeric level onto the app Logger under one tag. The debug-session calls keep an
 * address and a flag in volatile statics that any thread can read, and log at level 2 when a
 * session starts or ends.
 */
package com.galvivo.engineer;

import app.log.Logger;

/** Hands log lines to the app logger by level (0 verbose .. 4 error) and keeps the state of the scanned debug session. */
public class LogDispatcher {
    private static final String TAG = "Dispatcher";
    private static volatile boolean debugging;
    private static volatile String debugAddress;

    public static void dispatch(String message, int level) {
        switch (level) {
            case 0:
                Logger.log(TAG, message);
                break;
            case 1:
                Logger.debug(TAG, message);
                break;
            case 2:
                Logger.info(TAG, message);
                break;
            case 3:
                Logger.warn(TAG, message);
                break;
            // Any level other than 0 to 3, including negatives, is logged as an error.
            default:
                Logger.e(TAG, message);
                break;
        }
    }

    public static void startDebugging(String address) {
        // The address is written before the flag, so a thread that sees debugging as true also
        // sees this address.
        debugAddress = address;
        debugging = true;
        dispatch("debugging started: " + address, 2);
    }

    public static boolean isDebugging() {
        return debugging;
    }

    public static String getDebugAddress() {
        return debugAddress;
    }

    public static void stopDebugging() {
        // Only logs when a session was active; calling it again just resets the state.
        if (debugging) {
            dispatch("debugging stopped: " + debugAddress, 2);
        }
        debugging = false;
        debugAddress = null;
    }
}
