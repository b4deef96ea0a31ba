/*
 * Loads the picture from the intent's data URI, scales it down while decoding, turns it upright
 * from its EXIF orientation, optionally crops it, and shows it. OK saves the shown bitmap and
 * finishes with its path, and Cancel finishes with RESULT_CANCELED. croppedBitmap is the one
 * bitmap the activity keeps, and onDestroy releases it. An unreadable picture or a failed save
 * still ends with RESULT_OK, but the path is an empty string.
 */
package com.norsatra.delivery.activity.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.activity.CommonActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture given as the intent's data to the largest centred rectangle of aspectX:aspectY
 * (when "ScaleCutZoom" is set; otherwise the whole picture is kept), saves it as a JPEG under
 * Constant.ROOT_PICS and returns its path as "CROP_IMAGE_PATH".
 */
public class PictureCropAcitvity extends CommonActivity implements View.OnClickListener {

	public static final String CROP_IMAGE_PATH = "CROP_IMAGE_PATH";
	/**
	 * Longest side allowed after decoding; loadBitmap doubles the sample size until the larger
	 * dimension fits.
	 */
	private static final int MAX_SIDE = 2048;

	private ImageView cropImage;
	private Button btnCancel;
	private Button btnOk;
	/**
	 * The bitmap on screen and the one saved on OK; it is null when loading failed.
	 */
	private Bitmap croppedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		cropImage = (ImageView) findViewById(R.id.crop_image);
		btnCancel = (Button) findViewById(R.id.btn_crop_cancel);
		btnOk = (Button) findViewById(R.id.btn_crop_ok);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		Intent intent = getIntent();
		Bitmap source = loadBitmap(intent.getData());
		if (source == null) {
			// With no picture, the activity finishes at once with an empty path, before any aspect
			// handling.
			finishWithPath("");
			return;
		}
		int aspectX = intent.getIntExtra("aspectX", 1);
		int aspectY = intent.getIntExtra("aspectY", 1);
		// Cropping needs the flag and two positive ratio sides, which also keeps cropCenter from
		// dividing by zero; both sides default to 1.
		if (intent.getBooleanExtra("ScaleCutZoom", false) && aspectX > 0 && aspectY > 0) {
			croppedBitmap = cropCenter(source, aspectX, aspectY);
			// cropCenter may hand back the source itself, so the source is recycled only when a
			// new bitmap replaced it.
			if (croppedBitmap != source) {
				source.recycle();
			}
		} else {
			croppedBitmap = source;
		}
		cropImage.setImageBitmap(croppedBitmap);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			// saveBitmap returns an empty string on any failure, and that string is passed back as
			// the path.
			finishWithPath(saveBitmap(croppedBitmap));
		} else if (v == btnCancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (cropImage != null) {
			// The view lets go of the bitmap before it is recycled, so it does not draw a recycled
			// bitmap.
			cropImage.setImageBitmap(null);
		}
		if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
			croppedBitmap.recycle();
		}
		croppedBitmap = null;
		super.onDestroy();
	}

	private void finishWithPath(String path) {
		Intent data = new Intent();
		data.putExtra(CROP_IMAGE_PATH, path);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Decodes in two passes, bounds first and pixels second, and reopens the URI each time because
	 * a consumed stream cannot be rewound. Any IO, permission or memory failure yields null.
	 */
	private Bitmap loadBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				in.close();
			}
			// A width or height of zero means the data could not be read as an image.
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			// Example: for 5000x3000, 5000 exceeds 2048 at size 1 and 2500 still does at size 2,
			// but 1250 fits at 4, so the picture decodes at about 1250x750.
			while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
				opts.inSampleSize *= 2;
			}
			Bitmap bitmap;
			in = getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				return null;
			}
			// The rotation comes from a third read of the same URI.
			return rotate(bitmap, readRotation(uri));
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees; mirrored or unknown values and any error
	 * count as 0.
	 */
	private int readRotation(Uri uri) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Zero degrees returns the input unchanged.
	 */
	private Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap may return the same object, which must then stay alive, so only a distinct
		// original is recycled.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * Finds the largest centred region of ratio aspectX:aspectY, trying full width first and
	 * falling back to full height when that region is too tall.
	 */
	private Bitmap cropCenter(Bitmap bitmap, int aspectX, int aspectY) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = width;
		// Long arithmetic keeps width*aspectY from overflowing int. Example: 1200x800 at 1:1 gives
		// a height of 1200, which exceeds 800, so the crop is 800x800 at offset (200,0).
		int cropHeight = (int) ((long) width * aspectY / aspectX);
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = (int) ((long) height * aspectX / aspectY);
		}
		// Integer division can reach 0: a 1x1 bitmap at 1:3 gives width 0, and the bitmap is then
		// kept uncropped.
		if (cropWidth <= 0 || cropHeight <= 0) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
	}

	/**
	 * Writes a JPEG at quality 90 to a file named from the current time, and returns its absolute
	 * path or an empty string.
	 */
	private String saveBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		File directory = new File(Constant.ROOT_PICS);
		// A missing folder that cannot be created ends the save with an empty path.
		if (!directory.exists() && !directory.mkdirs()) {
			return "";
		}
		File file = new File(directory, "CROP_IMG_" + System.currentTimeMillis() + Constant.IMAGE_SUFFIX);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				// A failed compress or write removes the partial file before returning.
				file.delete();
				return "";
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			file.delete();
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
