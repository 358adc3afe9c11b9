/*
 * Saves a bitmap to a path as a JPEG at quality 50 and returns whether the write completed. Any
 * existing file at the path is deleted first.
 */
package app.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.utils.IoUtils;
import app.log.Logger;

public class BitmapUtils {
    public static boolean saveBitmap(String filePath, Bitmap bitmap) {
        boolean ret = false;
        if (TextUtils.isEmpty(filePath) || bitmap == null) {
            return ret;
        }

        if (new File(filePath).exists()) {
            new File(filePath).delete();
        }

        FileOutputStream fos = null;
        ByteArrayOutputStream bos = null;

        try {

            bos = new ByteArrayOutputStream();
            fos = new FileOutputStream(filePath);
            // The whole image is compressed into memory first and then written to the file in a
            // single call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            fos.write(bos.toByteArray());
            fos.flush();
            ret = true;
        } catch (IOException e) {
            if (Logger.isDebugEnabled()) {
                Logger.e("UserProtocolController", "saveBitmap error:" + e.getMessage());
            }
        } finally {
            // Both streams are closed on every path, including after a failed write.
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(fos);
        }
        return ret;
    }
}
