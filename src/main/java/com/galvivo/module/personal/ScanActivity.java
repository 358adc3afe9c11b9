/*
 * Scans QR codes from the camera preview and acts on the decoded text. The camera opens only once
 * the surface exists, the permission is granted and the screen is not finished. openCamera is
 * called from onResume, from surfaceCreated and from the permission result, and it opens the
 * camera only on the call where all three conditions first hold. Frames are asked for one at a
 * time with a one-shot preview callback and decoded on a background executor. The result is posted
 * back to the main handler, which either retries after RETRY_MS or handles the text and closes.
 * releaseCamera empties the handler queue, so no pending frame request reaches a released camera.
 */
package com.galvivo.module.personal;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.engineer.LogDispatcher;
import com.galvivo.third.qrcode.view.ViewfinderView;
import com.galvivo.third.web.ActivityCommonWeb;
import com.galvivo.views.widgets.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import qrcode.QrScanCallback;
import thread.util.BackgroundExecutor;

/** Scans a QR code with the camera: web links open in the built-in browser, ws:// links start a debug session, other text is copied. */
public class ScanActivity extends BaseActivity implements QrScanCallback, SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * The request code that onRequestPermissionsResult checks, so results for other requests are
     * ignored.
     */
    private static final int REQUEST_CAMERA = 0x51;
    /**
     * Wait in milliseconds before asking for another frame after a frame with no QR code.
     */
    private static final long RETRY_MS = 300L;

    /**
     * Runs on the main looper. It schedules frame requests and carries decode results back, so the
     * camera field is only read and changed on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One reader is reused for every frame and reset after each decode.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private ViewfinderView viewfinderView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private boolean surfaceReady;
    /**
     * True while a frame is being decoded, so requestFrame does not ask for another frame in the
     * meantime.
     */
    private volatile boolean decoding;
    /**
     * Set by close. It stops openCamera from reopening the camera and makes later decode results
     * do nothing.
     */
    private boolean finished;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        viewfinderView = findViewById(R.id.viewfinder_view);
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        findViewById(R.id.iv_back).setOnClickListener(v -> close());
        // If the permission is already granted, nothing happens here; onResume or surfaceCreated
        // opens the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults array, which a cancelled request gives, counts as a denial and
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtils.show("需要相机权限才能扫码");
            close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // Every condition must hold, so the first caller that finds them all true opens the
        // camera, and the other calls return at once.
        if (camera != null || !surfaceReady || finished
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                ToastUtils.show("没有可用的相机");
                return;
            }
            // Turns the preview 90 degrees so it shows upright on the portrait screen.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous-picture focus is set only where the camera supports it; otherwise the
            // default focus mode stays.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            viewfinderView.drawViewfinder();
            // The first frame is asked for at once; later frames come through the retry delay.
            requestFrame(0);
        } catch (IOException | RuntimeException e) {
            // Releasing on failure leaves camera null, so a later openCamera can try again.
            releaseCamera();
            ToastUtils.show("打开相机失败");
        }
    }

    private void releaseCamera() {
        // Drops pending frame requests and decode results, so nothing runs against a released
        // camera.
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame(long delay) {
        handler.postDelayed(() -> {
            // Checked when the task runs, not when it was posted, because the camera may have been
            // released in between.
            if (camera != null && !decoding) {
                camera.setOneShotPreviewCallback(this);
            }
        }, delay);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // A frame that arrives after releaseCamera set camera to null is dropped.
        if (data == null || camera == null) {
            return;
        }
        // The preview size is read here on the main thread, before the frame goes to the
        // background. PlanarYUVLuminanceSource reads the first width × height bytes as brightness,
        // so a 640 × 480 preview uses 307200 bytes.
        Camera.Size size = cam.getParameters().getPreviewSize();
        decoding = true;
        BackgroundExecutor.getInstance().execute(() -> {
            Result result = null;
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false);
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException notFound) {
                result = null;
            } finally {
                reader.reset();
            }
            final Result found = result;
            // Goes back to the main thread, so decoding, requestFrame and handleDecodeResult run
            // there together with the camera calls.
            handler.post(() -> {
                decoding = false;
                if (found != null) {
                    handleDecodeResult(found, null);
                } else {
                    requestFrame(RETRY_MS);
                }
            });
        });
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void handleDecodeResult(Result result, Bitmap barcode) {
        // Ignores a second result once the screen is closing.
        if (finished) {
            return;
        }
        // The camera path passes null here, so the bitmap is drawn only when a caller supplies
        // one.
        if (barcode != null) {
            viewfinderView.drawResultBitmap(barcode);
        }
        // A null text becomes empty, which falls through to the copy branch.
        String text = result.getText() == null ? "" : result.getText().trim();
        // The scheme is matched without regard to case, but the original text is what gets passed
        // on.
        String lower = text.toLowerCase();
        if (lower.startsWith("ws://") || lower.startsWith("wss://")) {
            LogDispatcher.startDebugging(text);
            ToastUtils.show("已开启调试");
        } else if (lower.startsWith("http://") || lower.startsWith("https://")) {
            ActivityCommonWeb.start(this, text);
        } else {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("qrcode", text));
            }
            ToastUtils.show("已复制：" + text);
        }
        // Every branch ends by closing the scanner.
        close();
    }

    @Override
    public void close() {
        // Set before the release, so an onResume or surfaceCreated during finishing cannot reopen
        // the camera.
        finished = true;
        releaseCamera();
        finish();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // openCamera needs a ready surface because it attaches the preview to surfaceHolder.
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The preview cannot outlive its surface, so the camera is released with it.
        surfaceReady = false;
        releaseCamera();
    }
}
