/*
 * Contract for a scanning screen. Decoding code uses it to reach the viewfinder overlay and a
 * handler, to deliver a decoded result with its captured image, and to close the screen.
 */
package qrcode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.galvivo.third.qrcode.view.ViewfinderView;

public interface QrScanCallback {

    public ViewfinderView getViewfinderView();

    public Handler getHandler();

    /**
     * 处理扫描到的结果
     *
     * @param result
     * @param barcode 扫码到的图像
     */
    public void handleDecodeResult(Result result, Bitmap barcode);


    /**
     * Ends the scan session.
     */
    public void close();
}
