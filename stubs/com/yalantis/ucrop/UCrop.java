// Stand-in for uCrop (com.yalantis.ucrop): the request code and the result of the crop screen.
package com.yalantis.ucrop;

import android.content.Intent;
import android.net.Uri;

/** Reads the cropped image from the crop screen's result. */
public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    /** The Uri of the cropped image, or null. */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
