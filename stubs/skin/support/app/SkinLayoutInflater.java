// Stand-in for Android-skin-support 4.0 (skin.support): a family of widgets registered with SkinCompatManager.
package skin.support.app;

/**
 * A widget family the app asks to be skinned. In this stand-in no view is swapped at inflation: views
 * that implement SkinCompatSupportable are re-skinned by SkinCompatManager walking the activities' views.
 */
public interface SkinLayoutInflater {
}
