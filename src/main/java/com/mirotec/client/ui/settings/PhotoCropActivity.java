/*
 * Loads a downsampled copy of the picture at image_path and previews it centre-cropped. When OK is
 * pressed it cuts the centred square, shrinks it to 640x640 if larger, and writes it as a JPEG at
 * quality 90 to crop_path. A missing picture or path cancels, and a write failure keeps the screen
 * open.
 */
package com.mirotec.client.ui.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture at image_path (a file or content uri) to its centred square, at most
 * 640x640, and writes it as JPEG to crop_path. OK returns RESULT_OK with crop_path.
 */
public class PhotoCropActivity extends BaseActivity implements View.OnClickListener {

	private static final int MAX_SIZE = 640;

	private Bitmap bitmap;
	private String cropPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.edit);
		setRightButtonText(R.string.ok);
		setRightButtonListener(this);
		cropPath = getIntent().getStringExtra("crop_path");
		bitmap = loadBitmap(getIntent().getStringExtra("image_path"));

		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
		setContentView(imageView);
	}

	/**
	 * Decodes in two passes. The first reads only the dimensions; the second decodes with a
	 * power-of-two inSampleSize. Example: 3000x2000 has a short side of 2000; 2000/2 = 1000 ≥ 640
	 * doubles the size to 2; 2000/4 = 500 < 640 stops, so the result is about 1500x1000. Returns
	 * null for a null uri or on an IOException.
	 */
	private Bitmap loadBitmap(String uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(Uri.parse(uri));
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Doubles the sample size only while the next step would still keep the short side at
			// least 640. A source whose short side is at least 640 therefore never decodes below
			// 640.
			while (Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
				options.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(Uri.parse(uri));
			Bitmap result = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return result;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// With no decoded picture or no target path, nothing can be written, and the screen
		// cancels instead.
		if (bitmap == null || cropPath == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square. For 1500x1000 the side is 1000, so x starts at 250 and y
		// at 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		// Scaling only shrinks. A square already 640 or smaller is written at its own size.
		if (side > MAX_SIZE) {
			square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
		}
		File file = new File(cropPath);
		// Parent directories are created first so the FileOutputStream can open a path in a folder
		// that does not exist yet.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// On a write failure the screen stays open and sets no result, so the user can try OK
			// again.
			showToast(R.string.format_error);
			return;
		}
		Intent data = new Intent();
		data.putExtra("crop_path", cropPath);
		setResult(RESULT_OK, data);
		finish();
	}
}
