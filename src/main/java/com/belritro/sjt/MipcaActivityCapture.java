package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The home screen's QR scanner: shows the camera preview and decodes QR codes from its frames on a decode
 * thread. A decode returns RESULT_OK with the text in "result"; since the home screen does not read that result,
 * the scanner also acts on it as the home screen acts on a banner's link: a product guid opens ProductDetails2,
 * any other text is shown in a toast.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private HandlerThread decodeThread;
	private Handler decoder;
	private boolean decoding;
	private boolean paused;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.decode_succeeded:
				// 离开页面后才解出的结果不再处理
				if (!paused) {
					onDecoded((String) msg.obj);
				}
				break;
			case R.id.decode_failed:
				// 没有识别到二维码，继续预览
				decoding = false;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		decoding = false;
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decoder = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		try {
			camera = Camera.open();
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (RuntimeException e) {
			Toast.makeText(getApplicationContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		paused = true;
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		decodeThread.quit();
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (decoding || paused || data == null) {
			return;
		}
		decoding = true;
		Camera.Size size = cam.getParameters().getPreviewSize();
		decoder.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	private void onDecoded(String text) {
		setResult(RESULT_OK, new Intent().putExtra("result", text));
		if (text.length() == 36 && text.contains("-")) {
			Intent it = new Intent(getApplicationContext(), ProductDetails2.class);
			it.putExtra("guid", text);
			startActivity(it);
		} else {
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** Decodes a preview frame (NV21: the first width*height bytes are the luminance) on the decode thread. */
	private void decode(byte[] data, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			handler.obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
		} catch (Exception e) {
			handler.sendEmptyMessage(R.id.decode_failed);
		}
	}
}
