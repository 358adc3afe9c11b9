/*
 * Renders text as a QR code bitmap. ZXing encodes the text into a bit matrix of the requested
 * size, each cell is mapped to the foreground or background color, and the pixels are copied into
 * an ARGB_8888 bitmap. Null is returned for empty input or an encoding error.
 */
package qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeEncoder {

    /**
     * 二维码
     *
     * @param msg      码的内容
     * @param bgColor  背景颜色
     * @param fgColor  内容颜色
     * @param qrWidth  二维码宽
     * @param qrHeight 二维码高
     */
    public static Bitmap encodeQrCode(String msg, int bgColor, int fgColor, int qrWidth, int qrHeight) {
        Bitmap bitmap = null;
        try {
            // Null or empty text yields null before any encoding work.
            if (msg == null || "".equals(msg) || msg.length() < 1) {
                return null;
            }
            // 参数
            Hashtable hst = new Hashtable();
            // UTF-8 lets non-ASCII text encode. Margin 0 drops the quiet zone, so the code fills
            // the whole bitmap.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.MARGIN, 0);
            // ZXing scales the symbol to the requested width and height.
            BitMatrix matrix = new QRCodeWriter().encode(msg, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);

            // 像素数组
            int[] pixels = new int[qrWidth * qrHeight];
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major index: with width 200, cell x=3, y=2 lands at 2*200+3 = 403.
                        pixels[y * qrWidth + x] = fgColor;
                    } else {
                        pixels[y * qrWidth + x] = bgColor;
                    }
                }
            }
            // 生成二维码位图
            bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            // Stride is qrWidth because each row in the array is exactly qrWidth pixels.
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
