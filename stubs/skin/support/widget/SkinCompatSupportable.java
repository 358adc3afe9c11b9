// Stand-in for Android-skin-support 4.0 (skin.support): a view that redraws itself in the current skin.
package skin.support.widget;

/** A view that takes its skinned colours and drawables again; SkinCompatManager calls it when the skin changes. */
public interface SkinCompatSupportable {

    void applySkin();
}
