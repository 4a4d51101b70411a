/*
 * QR scanner: the camera is opened only once the preview surface exists, either directly in
 * onResume or from surfaceCreated, and it is released in onPause. Each preview frame is decoded
 * with a QR reader. The first successful decode releases the camera and finishes with RESULT_OK
 * and the text under result; failed frames reset the reader and wait for the next frame.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

import java.io.IOException;

/**
 * 二维码扫描: 读取相机预览帧, 识别出二维码后以 RESULT_OK 返回, 内容放在 "result" 中
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceView preview_view;
	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed; lets onResume open the camera directly
	 * when the surface survived a pause.
	 */
	private boolean hasSurface;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
		SurfaceHolder holder = preview_view.getHolder();
		// 预览画面出现后才能打开相机
		if (hasSurface) {
			initCamera(holder);
		} else {
			// The registered callback calls surfaceCreated later, which opens the camera.
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Frames go to onPreviewFrame until closeCamera clears this callback.
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before release so no further frame reaches onPreviewFrame
			// for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 每一帧预览(NV21)取亮度部分识别, 未识别出则等下一帧 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is the crop area, unrotated; only the first width*height bytes of NV21,
		// the luminance plane, are used.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Released before finishing so that no later frame produces a second result.
			closeCamera();
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", text);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		} catch (ReaderException e) {
			// Clears the reader's state before the next frame is tried.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
