/*
 * Tests that the QR scanner opens product details from a decoded camera frame. The scanner is
 * started from the home screen's scan button with request code 1, and the test reads its private
 * camera field by reflection to push preview frames. A uniform grey frame must produce no result.
 * A frame carrying a QR code of a product Guid must finish the scanner with RESULT_OK and that
 * Guid as the "result" extra, and must open ProductDetails2 for it.
 */
package com.belritro.sjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class MipcaActivityCaptureTest extends ServerTestBase {

	@Test
	public void productCodeOpensItsDetailsAndBlankFrameOpensNothing() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.erwei).performClick();
		assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
		Intent scan = shadowOf(main).getNextStartedActivity();
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();

		// A YUV 4:2:0 preview buffer is width*height luminance bytes plus half as many chroma
		// bytes; for example, 640x480 gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 200);
		shadowOf(camera).invokePreviewCallback(frame);
		settle();
		assertFalse(capture.isFinishing());
		assertNull(shadowOf(capture).getNextStartedActivity());

		String guid = server.list("products").get(0).getAsJsonObject().get("Guid").getAsString();
		// The code is drawn as a square in the top-left corner of the luminance plane, as large as
		// the shorter side allows.
		int side = Math.min(size.width, size.height);
		BitMatrix code = new QRCodeWriter().encode(guid, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// Each row of the frame is size.width bytes long; modules are drawn dark (20) on
				// light (235).
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 20 : 235);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		waitFor(capture::isFinishing);
		Intent details = shadowOf(capture).getNextStartedActivity();
		assertEquals(ProductDetails2.class.getName(), details.getComponent().getClassName());
		assertEquals(guid, details.getStringExtra("guid"));
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(guid, shadowOf(capture).getResultIntent().getStringExtra("result"));
	}
}
