/*
 * Holds the camera only while the screen is in the foreground and feeds every preview frame to a
 * QR reader. The camera (opened in onResume) and the surface (from surfaceCreated) can arrive in
 * either order, so each path starts the preview only when the other is already present. The first
 * frame that decodes sets the result and finishes the screen. Both onPause and a successful decode
 * release the camera through the same method.
 */
package com.pelreza.cuipingsale.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelreza.cuipingsale.R;
import com.pelreza.cuipingsale.activitys.WebViewActivity;

import java.io.IOException;

/**
 * 扫描二维码：相机预览的每一帧(NV21)都解码，找到文字后带着 "scanresult" 返回
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "MipcaActivityCapture";
    private Camera camera;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        // If the surface already exists, the preview starts now. Otherwise surfaceCreated starts
        // it once the surface arrives.
        if (holder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing holder makes the next onResume wait for surfaceCreated instead of binding to a
        // surface that is gone.
        holder = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview", e);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera's parameters on each frame. The luminance source uses
        // the first width*height bytes of the frame, which is the Y plane in NV21; for example,
        // 640x480 gives 307200 grey values. There is no crop and no horizontal mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws a ReaderException subtype when the frame holds no readable code. Any
            // successful decode takes its text straight away.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("scanresult", result.getText());
            setResult(WebViewActivity.SCAN_RESULT_CODE, intent);
            // The camera is released before finish, so no further frames call back into a screen
            // that is closing.
            releaseCamera();
            finish();
        } catch (ReaderException e) {
            // no code in this frame: the scan goes on
        }
    }

    /**
     * The null check lets onPause run after a successful decode has already released the camera.
     * The preview callback is cleared first, so the camera stops handing frames to this screen.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
