/*
 * The activity's own handler on the main looper and decodeHandler on a worker looper both call
 * back into the one handleMessage, and which branch runs where depends on the handler the message
 * was sent to. The scan loop goes from surfaceCreated to the camera permission, then openCamera,
 * then a restart message that arms a one-shot preview callback, then a decode on the worker, and
 * on failure a re-arm for the next frame. Autofocus runs as its own loop beside it. Results leave
 * through the static fields, which other code reads after the activity ends.
 */
package com.melletor.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The QR scanner that QRCode drives: shows the camera preview, decodes one preview frame at a time
 * on a worker thread until a code is found, then beeps, stores the text in result, sets hasresult
 * and finishes. The message ids come from QDBHelper.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Camera.AutoFocusCallback, Handler.Callback {
	/**
	 * Cleared in onDestroy only while it still points here, so an older instance that ends late
	 * cannot clear a newer one.
	 */
	public static CaptureActivity instance = null;
	public static boolean hasresult = false;
	public static String result = "";

	Camera camera;
	private SurfaceHolder holder;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Reset on each start so a reader never sees the previous scan's text.
		hasresult = false;
		result = "";
		setContentView(QDBHelper.getRactivity_qr_scan());
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper(), this);
		((SurfaceView) findViewById(QDBHelper.getRcapture_preview())).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
			openCamera();
		else
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// holder is null if the surface went away during the permission prompt; then there is
		// nothing to preview on, so the scan ends.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && holder != null)
			openCamera();
		else
			finish();
	}

	private void openCamera() {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.autoFocus(this);
			handler.sendEmptyMessage(QDBHelper.getRrestart_preview());
		} catch (Exception e) {
			Log.e("CaptureActivity", "camera unavailable", e);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
		// Drops pending autofocus and re-arm messages so none of them reaches the camera after it
		// is released.
		handler.removeCallbacksAndMessages(null);
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		decodeHandler.obtainMessage(QDBHelper.getRdecode(), size.width, size.height, data).sendToTarget();
	}

	@Override
	public void onAutoFocus(boolean success, Camera cam) {
		// Focus repeats every 1500 ms, because each completion schedules the next autoFocus call.
		handler.sendEmptyMessageDelayed(QDBHelper.getRauto_focus(), 1500);
	}

	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		if (what == QDBHelper.getRdecode()) {
			// On the decode thread: the Y plane of the NV21 frame is the luminance.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) msg.obj,
					msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false);
			try {
				String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
				handler.obtainMessage(QDBHelper.getRdecode_succeeded(), text).sendToTarget();
			} catch (ReaderException e) {
				handler.sendEmptyMessage(QDBHelper.getRdecode_failed());
			}
		} else if (what == QDBHelper.getRrestart_preview() || what == QDBHelper.getRdecode_failed()) {
			// A one-shot callback delivers a single frame, so only one frame is decoded at a time.
			if (camera != null)
				camera.setOneShotPreviewCallback(this);
		} else if (what == QDBHelper.getRdecode_succeeded()) {
			beep();
			result = (String) msg.obj;
			hasresult = true;
			finish();
		} else if (what == QDBHelper.getRauto_focus()) {
			if (camera != null)
				camera.autoFocus(this);
		} else if (what == QDBHelper.getRquit()) {
			decodeThread.quit();
		}
		return true;
	}

	private void beep() {
		try {
			AssetFileDescriptor afd = getResources().openRawResourceFd(QDBHelper.getRbeep());
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// Closing here is fine once setDataSource has returned.
			afd.close();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			// A failed beep is only logged; the caller still stores the result and finishes.
			Log.e("CaptureActivity", "beep failed", e);
		}
	}

	@Override
	protected void onDestroy() {
		// The quit goes through the decode queue, so decode messages that are already queued are
		// handled before the thread stops.
		decodeHandler.sendEmptyMessage(QDBHelper.getRquit());
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
