// Stand-in for Android-skin-support 4.0 (skin.support.constraint): the ConstraintLayout family.
package skin.support.constraint.app;

import skin.support.app.SkinLayoutInflater;

/** Registers ConstraintLayout for skinning. */
public class SkinConstraintViewInflater implements SkinLayoutInflater {
}
