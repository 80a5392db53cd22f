/*
 * Runs a QR scan from start to end. A page asks for a scan over the bridge, and the capture screen
 * is built from the intent that request started. Frames are pushed through the camera's preview
 * callback. The screen's result is then handed back to the page, whose evaluated script must carry
 * the scanned text.
 */
package com.pelreza.cuipingsale;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelreza.cuipingsale.activitys.WebViewActivity;
import com.pelreza.cuipingsale.zxing.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ScanTest extends PageTestBase {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /** A preview frame (NV21) of the camera's preview size, white, with this QR code in it. */
    private static byte[] frame(String text) throws Exception {
        // NV21 is a full Y plane followed by a half-size chroma plane: 640*480 = 307200 luma bytes
        // plus 153600 chroma bytes, 460800 in all. Luma 0xFF is white and chroma 0x80 is neutral,
        // so the frame is plain white.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 0x80);
        if (text != null) {
            // The 400x400 code is drawn black into the luma plane at x 120 to 519 and y 40 to 439.
            // That centres it in 640x480, with (640-400)/2 = 120 on each side and (480-400)/2 = 40
            // above and below.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    if (code.get(x, y)) {
                        nv21[(y + 40) * WIDTH + x + 120] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void scannedTextReachesThePageCallbackAndABlankFrameGivesNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebViewActivity page = startPage(PAGE);
        WebView web = page.findViewById(R.id.webview);
        pageLoaded(web, PAGE);
        pageCalls(web, "qrcodescan", "null");
        Intent scan = nextStarted();
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        // The activity's private camera field is read by reflection to reach the shadow camera
        // that delivers frames.
        Field opened = MipcaActivityCapture.class.getDeclaredField("camera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(capture);

        // A blank frame decodes to nothing, so the screen stays open. The frame with the code
        // finishes the screen and releases the camera.
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertFalse(capture.isFinishing());
        String text = "https://www.salesapp.example/m/shop.html?id=7";
        shadowOf(camera).invokePreviewCallback(frame(text));
        assertTrue(capture.isFinishing());
        ShadowActivity result = shadowOf(capture);
        assertTrue(shadowOf(camera).isReleased());
        shadowOf(page).receiveResult(scan, result.getResultCode(), result.getResultIntent());
        // The text reaches the script JSON-escaped and then quoted once more, so each / appears as
        // three backslashes followed by the slash.
        assertTrue(lastScript(web), lastScript(web).contains(text.replace("/", "\\\\\\/")));
    }
}
