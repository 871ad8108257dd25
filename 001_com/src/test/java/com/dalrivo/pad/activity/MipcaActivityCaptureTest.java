/*
 * Feeds the scanner screen a synthetic camera. The test fires the preview surface's callbacks
 * itself, reads the Camera the activity opened, and pushes frames through the shadow's preview
 * callback. frame draws a ZXing-made QR code into an NV21 buffer the size of the camera's preview,
 * so the scanner decodes it as it would a real frame. The scanner must then start the Player with
 * the course's first video, and release the camera once paused.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** A course's QR code in front of the camera plays that course's video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class MipcaActivityCaptureTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	/** a camera frame (NV21) showing the QR code of text in its middle, on white */
	static byte[] frame(String text, int width, int height) throws Exception {
		// The code takes three quarters of the shorter side, leaving a white margin around it; for
		// a 640x480 frame, side is 480*3/4 = 360.
		int side = Math.min(width, height) * 3 / 4;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution, so
		// it needs width*height*3/2 bytes; 640x480 gives 460800.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// The luma plane gets 235 for the white background, and the chroma plane gets 128, which
		// means no colour; modules are later set to 16, dark.
		Arrays.fill(nv21, 0, width * height, (byte) 235);
		Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
		// left and top centre the code, and integer division puts any odd spare pixel on the right
		// or bottom.
		int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					// Only the luma byte at row top+y and column left+x is written, so the chroma
					// stays neutral.
					nv21[(top + y) * width + left + x] = 16;
				}
			}
		}
		return nv21;
	}

	@Test
	public void courseQrCodePlaysItsVideo() throws Exception {
		ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
		MipcaActivityCapture scanner = controller.get();
		// the device creates the preview surface
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Each registered callback gets surfaceCreated by hand; the preview check below relies on
		// the activity having started the camera from this call.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// camera is a private field of the activity, so it is read by reflection.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		// Frames are built at the preview size the activity set, so their length matches what its
		// decoder reads.
		Camera.Size size = camera.getParameters().getPreviewSize();

		// a blank frame reads nothing; then the course's code
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		AppTestSupport.settle();
		// A zero-filled frame decodes to nothing and starts nothing, and the scanner must keep
		// taking frames after that failure.
		assertNull(shadowOf(scanner).getNextStartedActivity());
		shadowOf(camera).invokePreviewCallback(frame("http://www.coursehost.example/qr/course_vd53m113.html", size.width, size.height));
		AppTestSupport.settle();

		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(Player.class.getName(), next.getComponent().getClassName());
		// the first video of course 113 in the server's data
		assertEquals("http://www.eduapp.example/video/v113_01_1.mp4", next.getStringExtra("url"));
		// The scanner finishes after starting the Player, so it does not stay behind it.
		assertTrue(scanner.isFinishing());

		// Pausing must release the camera.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}
}
