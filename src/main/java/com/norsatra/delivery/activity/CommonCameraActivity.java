/*
 * Lets a subclass obtain an image from the camera or the gallery, optionally cropped, and receive
 * the resulting path through doImageBitmap. showImageDialog opens a two-item menu: item 1 calls
 * openCamera, which writes to a fresh file under Constant.ROOT_PICS, and item 2 calls openGallery.
 * onActivityResult routes the camera, gallery and crop results, and dealImage either sends the
 * image to PictureCropAcitvity or hands its path straight on. The current photo's file, URI and
 * path live in fields shared by all of these steps.
 */
package com.norsatra.delivery.activity;

import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.norsatra.delivery.Constant;
import com.norsatra.delivery.activity.gallery.PictureCropAcitvity;
import com.norsatra.delivery.base.ui.ActionItem;
import com.norsatra.delivery.base.ui.dialog.PopMenuDialog;
import com.norsatra.delivery.util.Util;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public abstract class CommonCameraActivity extends CommonActivity {
	/**
	 * The crop aspect ratio is passed to the crop screen as "aspectX" and "aspectY". The default
	 * is 1:1.
	 */
	private int mAspectX = 1; // the width ratio of the cutted picture,the
								// default is 1
	private int mAspectY = 1; // the height ratio of the cutted picture,the
								// default is 1
	private boolean mWidthFull = false; // if the width of the cutted picture is
										// the
										// full screen, the default is false
	private boolean mCanChange = true; // the length of the cutted picture can
										// be changed
	// configuart the show image menu: 1 camera, 2 gallery
	private ActionItem[] actionItems = { new ActionItem(1, "拍照"),
			new ActionItem(2, "本地相册") };
	private final String IMAGE_UNSPECIFIED = "image/*";
	protected Handler mHandler = new Handler();

	/**
	 * Request codes routed by onActivityResult below. Any other code is ignored here.
	 */
	private final int REQUESTCODE_CAMERA = 0;// 拍照获取图片
	private final int REQUESTCODE_GALLERY = 1;// 从图库获取图片
	private final int REQUESTCODE_ZOOM = 3;// 裁剪图片

	/**
	 * Every showImageDialog call overwrites this flag.
	 */
	protected boolean mNeedCutZoom = false;// true,裁剪,false,不裁剪

	protected boolean mScaleCutZoom = false;// true按照比例裁剪，false自由裁剪
	/**
	 * Set as soon as openCamera is called, even when the storage check then fails.
	 */
	protected boolean mHasOpenCamera = false;

	private Uri mCurrentPhotoFileUri = null;
	private File mCurrentPhotoFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public boolean isWidthFull() {
		return mWidthFull;
	}

	public void setWidthFull(boolean mWidthFull) {
		this.mWidthFull = mWidthFull;
	}

	public int getAspectX() {
		return mAspectX;
	}

	public void setAspectX(int mAspectX) {
		this.mAspectX = mAspectX;
	}

	public int getAspectY() {
		return mAspectY;
	}

	public void setAspectY(int mAspectY) {
		this.mAspectY = mAspectY;
	}

	public boolean isCanChange() {
		return mCanChange;
	}

	public void setCanChange(boolean mCanChange) {
		this.mCanChange = mCanChange;
	}

	public void setNeedCutZoom(boolean mNeedCutZoom) {
		this.mNeedCutZoom = mNeedCutZoom;
	}

	// the dialog show the image request
	private PopMenuDialog menuDialog = null;

	protected void showImageDialog(String title, boolean needCutZoom) {
		// The dialog and its listener are created once and reused on later calls. Only the title
		// and the menu items are reapplied each time.
		if (menuDialog == null) {
			menuDialog = new PopMenuDialog(this);
			menuDialog.setmClickListener(mClickListener);
		}
		mNeedCutZoom = needCutZoom;
		menuDialog.setTitle(title);
		menuDialog.setMenus(actionItems);
		menuDialog.show();
	}

	PopMenuDialog.OnActionItemClickListener mClickListener = new PopMenuDialog.OnActionItemClickListener() {

		@Override
		public void onActionItemClick(int id, String title) {
			// These ids match actionItems: 1 is the camera, 2 is the gallery.
			switch (id) {
			case 1:
				openCamera();
				break;
			case 2:
				openGallery();
				break;
			default:
				break;
			}
		}
	};

	public void setScaleCutZoom(boolean mScaleCutZoom) {
		this.mScaleCutZoom = mScaleCutZoom;
	}

	/**
	 * 启动相机
	 */
	protected void openCamera() {
		mHasOpenCamera = true;
		// Capturing requires writable external storage, as reported by the application.
		if (!mApplication.ismExternalStorageWriteable()) {
			showToast("SD卡不存在,不能使用该功能");
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app is asked to write into a new file named from Util.getNowTime(). For
			// that reason the camera result's data is never read, and useCamera works from these
			// fields instead.
			mCurrentPhotoFile = getOutPutPhotoFile();
			mCurrentPhotoFileUri = Uri.fromFile(mCurrentPhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoFileUri);
			startActivityForResult(intent, REQUESTCODE_CAMERA);
		}
	}

	// 开启相册
	protected void openGallery() {
		if (!mApplication.ismExternalStorageWriteable()) {
			showToast("SD卡不存在,不能使用该功能");
		} else {
			// Clears the last camera file and URI so that an earlier capture is not reused for a
			// gallery pick.
			resetProperty();
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(intent, REQUESTCODE_GALLERY);
		}
	}

	/**
	 * Subclasses that override this must call super, or these three results are never handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and doImageBitmap is not called for them.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_CAMERA) {
				useCamera();
			} else if (requestCode == REQUESTCODE_GALLERY) {
				if (data != null) {
					Uri uri = data.getData();
					// A file URI is opened as a path directly. Other schemes, such as content
					// URIs, are resolved through a MediaStore query in useGallery.
					if (uri.getScheme().equals("file")) {
						dealFilePath(uri);
					} else {
						useGallery(data.getData());
					}
				}
			} else if (requestCode == REQUESTCODE_ZOOM) {
				if (data != null) {
					useCutZoom(data);
				}
			}

		}
	}

	private void useCamera() {
		dealImage();
	}

	private void dealImage() {
		// Cropping works from the URI. Without cropping, the file path is passed on, or "" when no
		// file was set. Other paths below pass null instead, so doImageBitmap must accept both ""
		// and null.
		if (mNeedCutZoom) {
			cutZoomImage(mCurrentPhotoFileUri);
		} else {
			if (mCurrentPhotoFile != null) {
				doImageBitmap(mCurrentPhotoFile.getAbsolutePath());
			} else {
				doImageBitmap("");
			}
		}
	}

	/**
	 * cut the current image
	 * 
	 * @param uri
	 *            the uri of the current image
	 */
	private void cutZoomImage(Uri uri) {

		Intent intent = new Intent(this, PictureCropAcitvity.class);
		intent.setData(uri);
		intent.putExtra("CROP_IMAGE_W_SIDELENGTH_FULL", isWidthFull());
		intent.putExtra("aspectX", mAspectX);
		intent.putExtra("aspectY", mAspectY);
		// The "ScaleCutZoom" extra is added only when it is true, so otherwise the crop screen
		// sees no such extra at all.
		if (mScaleCutZoom) {
			intent.putExtra("ScaleCutZoom", mScaleCutZoom);
		}
		intent.putExtra("CROP_IMAGE_SIDELENGTH_CHANGED", isCanChange());
		startActivityForResult(intent, REQUESTCODE_ZOOM);
	}

	private String mCurrentPhotoPath;
	private String mCurrentPhotoName;

	/**
	 * The implementation for the operation to the image
	 * 
	 * @param path
	 */
	public abstract void doImageBitmap(String path);

	/**
	 * dealt with the cutted image
	 * 
	 * @param data
	 *            the data from the acitivity
	 */
	void useCutZoom(Intent data) {
		// The crop screen returns its output path in "CROP_IMAGE_PATH". An empty path shows a
		// toast, and no callback is made.
		mCurrentPhotoPath = data.getStringExtra("CROP_IMAGE_PATH");

		if (Util.isEmpty(mCurrentPhotoPath)) {
			showToast("请重新选择一张图片!");
		} else {
			doImageBitmap(mCurrentPhotoPath);
		}
	}

	/**
	 * Sets mCurrentPhotoName and mCurrentPhotoPath as a side effect before it builds the File.
	 */
	private File getOutPutPhotoFile() {
		initOutPutPhotoFile();
		return new File(mCurrentPhotoPath);
	}

	private void initOutPutPhotoFile() {
		File directory = new File(Constant.ROOT_PICS);
		if (!directory.exists()) {
			// Creates the whole folder chain when it is missing.
			directory.mkdirs();
		}
		// The name is "CUT_IMG_" followed by Util.getNowTime() and Constant.IMAGE_SUFFIX, inside
		// Constant.ROOT_PICS.
		mCurrentPhotoName = "CUT_IMG_" + Util.getNowTime() + Constant.IMAGE_SUFFIX;
		mCurrentPhotoPath = Constant.ROOT_PICS + "/" + mCurrentPhotoName;
	}

	void resetProperty() {
		mCurrentPhotoName = null;
		mCurrentPhotoName = null;
		mCurrentPhotoFile = null;
		mCurrentPhotoFileUri = null;
	}

	void dealFilePath(Uri uri) {
		try {
			mCurrentPhotoFileUri = uri;
			// The Android Uri is converted through java.net.URI to a File. A syntax error is only
			// logged, and no callback is made. A file that does not exist leads to
			// doImageBitmap(null).
			mCurrentPhotoFile = new File(new URI(uri.toString()));
			if (mCurrentPhotoFile.exists()) {
				dealImage();
			} else {
				doImageBitmap(null);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	void useGallery(Uri uri) {
		mCurrentPhotoFileUri = uri;
		// When no path can be resolved, the subclass receives null instead of a path.
		mCurrentPhotoPath = getPhotoPath(uri);
		if (mCurrentPhotoPath != null) {
			mCurrentPhotoFile = new File(mCurrentPhotoPath);
			dealImage();
		} else {
			// call None image
			doImageBitmap(null);
		}
	}

	public String getPhotoPath(Uri uri) {
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// Queries only the DATA column. Calling loadInBackground directly runs the query on the
		// current thread. An empty cursor makes getString throw, and the catch turns that into a
		// null path. The cursor is always closed in finally.
		CursorLoader cursorLoader = new CursorLoader(this, uri, proj, null, null, null);
		Cursor cursor = cursorLoader.loadInBackground();
		if (cursor != null) {
			try {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(columnIndex);
			} catch (Exception e) {

			} finally {
				cursor.close();
			}
		}

		return path;
	}

}
