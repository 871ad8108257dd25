/*
 * Scans QR codes from the camera preview and plays the course video they point to. The camera
 * opens only once the activity is resumed and the preview surface exists, through either onResume
 * or surfaceCreated. It is released in onPause, surfaceDestroyed and onDestroy. The first decoded
 * frame clears scanning, stores the text and starts task 1, which asks the server for a video URL
 * in the background. notifyTaskFinish then either opens Player with that URL and finishes, or
 * shows an error and sets scanning again so later frames are decoded.
 */
package com.dalrivo.pad.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.util.app.BaseActivity;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.CourseAction;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 二维码扫描：相机预览的每一帧用zxing解码，读到课程二维码后取视频地址（task 1）并播放
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "MipcaActivityCapture";
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * surfaceCreated sets this and surfaceDestroyed clears it; onResume opens the camera only
	 * while it is true.
	 */
	private boolean hasSurface = false;
	private boolean scanning = true;     // 取视频地址时不再解码
	private String scanText;             // 二维码内容
	private QRCodeReader reader = new QRCodeReader();
	private CourseAction courseA = new CourseAction();
	private UtilTools tools = new UtilTools();
	/**
	 * Holds task 1's reply, keyed by task id, between runTask on the worker thread and
	 * notifyTaskFinish on the main thread.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_capture);

		activities.add(this);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MipcaActivityCapture");
		MobclickAgent.onResume(this);
		// 预览画面已经存在时直接打开相机，否则等surfaceCreated
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
		MobclickAgent.onPageEnd("MipcaActivityCapture");
		MobclickAgent.onPause(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
		closeCamera();
	}

	/**
	 * 打开相机，在SurfaceView上预览，每一帧交给onPreviewFrame
	 */
	private void openCamera() {
		// Both onResume and surfaceCreated may call this in the same cycle, so an already open
		// camera is left as is.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// 没有相机或相机被占用
			Log.e(TAG, "openCamera", e);
			// Releases a camera that opened but failed a later step, leaving camera null so a
			// later call can try again.
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed first so that no more frames reach onPreviewFrame once the
			// camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (!scanning || data == null || cam == null) {
			return;
		}
		// The size is read from the current preview parameters, so decode reads the frame at the
		// size the camera actually delivers.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (!StringUtil.isEmpty(text)) {
			// scanning is cleared before the task starts, so later frames skip decoding and each
			// hit starts only one task 1.
			scanning = false;
			scanText = text;
			prepareTask(1, R.string.loadding);
		}
	}

	/**
	 * 解码一帧（NV21，亮度在前width*height个字节）
	 * @return 二维码内容，没有二维码时为null
	 */
	private String decode(byte[] data, int width, int height) {
		try {
			// The crop covers the whole frame from (0, 0), and false means no horizontal
			// mirroring; a 640x480 frame, for example, uses the first 307,200 bytes as luminance.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
					width, height, 0, 0, width, height, false);
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} catch (Exception e) {
			Log.e(TAG, "decode", e);
			return null;
		} finally {
			// The same reader is reused for every frame, so its state is reset after each attempt.
			reader.reset();
		}
	}

	@Override
	protected int runTask(int taskId) {
		try {
			switch (taskId) {
			case 1: // 取二维码课程的视频地址
				// Any exception here leaves no entry for task 1, so notifyTaskFinish works with a
				// null reply.
				String code = tools.getTwoCode(scanText);
				responseMap.put(taskId, courseA.IGetTwoCodeVideoUrlForServer(code));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// 不是课程二维码
			e.printStackTrace();
		}
		return taskId;
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			if (taskId == 1) {
				// remove rather than get, so a later scan never sees a stale reply.
				String returnObj = responseMap.remove(taskId);
				String url = courseA.getTwoCodeVideoUrl(returnObj);
				if (StringUtil.isEmpty(url)) {
					// When there is no URL, the server's errorText is shown if present, and
					// decoding resumes with the next frame.
					tools.toastShow(this, errorText(returnObj));
					scanning = true; // 继续扫描
				} else {
					Intent intent = new Intent(this, Player.class);
					intent.putExtra("url", url);
					startActivity(intent);
					// Finishing after starting Player means going back from the player does not
					// return to the scanner.
					this.finish();
				}
			}
		} catch (Exception e) {
			scanning = true;
		}
	}

	/**
	 * 服务器给的错误提示
	 */
	private String errorText(String returnObj) {
		try {
			// optString gives "" for a missing key, and a null or unparsable reply is caught; both
			// cases end in the fixed fallback message.
			String text = new JSONObject(returnObj).optString("errorText");
			if (!StringUtil.isEmpty(text)) {
				return text;
			}
		} catch (Exception e) {
		}
		return "无法识别该二维码";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeCamera();
		responseMap = null;
	}
}
