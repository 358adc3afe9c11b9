// Stand-in for Android-skin-support 4.0 (skin.support): the AppCompat widget family.
package skin.support.app;

/** Registers the AppCompat widgets for skinning. */
public class SkinAppCompatViewInflater implements SkinLayoutInflater {
}
