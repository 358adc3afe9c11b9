// Stand-in for Android-skin-support 4.0 (skin.support.design): the Material widget family.
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

/** Registers the Material widgets for skinning. */
public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
