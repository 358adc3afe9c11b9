package app.utils;

/** Turns analytics (Umeng) reporting on once the SDK is initialised. */
public class FeatureSwitch {

    public static boolean enabled;
}
