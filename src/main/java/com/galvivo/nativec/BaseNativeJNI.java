/*
 * Exposes the native functions of the BaseNativeJNI library through a lazily created singleton.
 * The library loads when the class initializes, before any native method can run.
 */
package com.galvivo.nativec;

import androidx.annotation.Keep;

/**
 * native c层面调用的
 */
@Keep
public class BaseNativeJNI {

    static {
        System.loadLibrary("BaseNativeJNI");
    }

    public static BaseNativeJNI getInstance() {
        if (sInstance == null) {
            sInstance = new BaseNativeJNI();
        }
        return sInstance;
    }

    public native String getAppSignature();

    public native String method01(String str);

    public native String method02(String str);

    public native void method03();

    public native void method04();

    private static BaseNativeJNI sInstance;
}
