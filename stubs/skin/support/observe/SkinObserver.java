// Stand-in for Android-skin-support 4.0 (skin.support): told when the skin changes.
package skin.support.observe;

/** Told, on the main thread, that a skin was loaded; arg is its name, "" for the default skin. */
public interface SkinObserver {

    void updateSkin(SkinObservable observable, Object arg);
}
