/*
 * Lets the user take or pick one vehicle picture of the PhotoType given in "pictype", crop it, and
 * upload it to URL_UPLOAD_FILE. The path of the latest capture is kept in photoPath and in
 * preferences, under a key made of "preferences_PhotoType", the user id and the type. This lets an
 * unsent capture reappear when no server picture exists. CommonCameraActivity delivers the capture
 * to doImageBitmap, and the submit menu uploads it. On success with a file name, the name goes
 * into the application's vehicle, the local file is deleted, and RESULT_OK is returned.
 */
package com.norsatra.delivery.activity.vehicle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.activity.CommonCameraActivity;
import com.norsatra.delivery.base.ui.RoundedImageView;
import com.norsatra.delivery.util.PreferencesUtil;
import com.norsatra.delivery.util.Util;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.UploadServer;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.UploadPicResult;
import com.norsatra.delivery.response.entitys.Creds;
import com.norsatra.delivery.response.entitys.UserInfo;
import com.norsatra.delivery.response.entitys.Vehicle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

/**
 * 拍照或者选择照片并上传服务器
 * 
 */
public class UploadPhotoActivity extends CommonCameraActivity implements
		View.OnClickListener, OnAjaxCallBack {
	/**
	 * The constant names are sent as the upload "type" value and form part of the preferences key.
	 */
	public static enum PhotoType {
		positive, oblique, jiashi, xingshi
	};

	private RoundedImageView photoView;
	private TextView checkingLabel;
	private Button takePhotoButton, albumButton;

	private PhotoType photoType = PhotoType.positive; // 图片的类型
	/**
	 * Stays empty until showPhoto loads a saved path or doImageBitmap receives a new capture.
	 */
	private String photoPath = "";
	private PreferencesUtil preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_photo);
		// Callers must pass a PhotoType; the switch in setupViews cannot handle null.
		photoType = (PhotoType) this.getIntent().getSerializableExtra(
				"pictype");
		preferences = new PreferencesUtil(this);
		setupViews();
	}

	private void setupViews() {
		initActionBar();
		actionBarMenu.setText(R.string.upload_photo_submit);
		// The switch below replaces this title with the string resource for the photo type.
		setTitle(this.getIntent().getStringExtra("title"));

		photoView = (RoundedImageView) this.findViewById(R.id.iv_pic);
		checkingLabel = (TextView) this.findViewById(R.id.tv_in_checking);
		takePhotoButton = (Button) this.findViewById(R.id.btn_take_photo);
		albumButton = (Button) this.findViewById(R.id.btn_from_album);

		checkingLabel.setVisibility(View.GONE);
		actionBarMenu.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);

		Vehicle vehicle = mApplication.getMyself().getVehicle();
		switch (photoType) {
		case positive:
			setTitle(R.string.car_photo_title_first);
			showPhoto(vehicle.getPositive(), R.drawable.photo_zm);
			break;
		case oblique:
			setTitle(R.string.car_photo_title_second);
			showPhoto(vehicle.getOblique(), R.drawable.photo_cm);
			break;
		case jiashi:
			setTitle(R.string.plate_photo_title_first);
			Creds creds = vehicle.getCreds();
			showPhoto(creds == null ? "" : creds.getJiashi(), R.drawable.id_jsz);
			break;
		case xingshi:
			setTitle(R.string.plate_photo_title_second);
			creds = vehicle.getCreds();
			showPhoto(creds == null ? "" : creds.getXingshi(),
					R.drawable.id_xsz);
			break;
		}
		// Status 1 also shows the checking label. Statuses 1 and 3 hide submit, camera and album,
		// and values outside 0–3 change nothing here.
		switch (vehicle.getCheck()) {
		case 0:
		case 2:
			actionBarMenu.setVisibility(View.VISIBLE);
			break;
		case 1:
			checkingLabel.setVisibility(View.VISIBLE);
			actionBarMenu.setVisibility(View.INVISIBLE);
			takePhotoButton.setVisibility(View.INVISIBLE);
			albumButton.setVisibility(View.INVISIBLE);
			break;
		case 3:
			actionBarMenu.setVisibility(View.INVISIBLE);
			takePhotoButton.setVisibility(View.INVISIBLE);
			albumButton.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void showPhoto(String picURLName, int placeHolderId) {
		// A picture already on the server takes priority over any local capture.
		if (!Util.isEmpty(picURLName)) {
			loadHttpImage(MyConfigeration.getHttpImgUrl(picURLName),
					photoView);
		} else {
			// 没有上传过的照片时显示本地保存的照片或占位图
			photoPath = preferences.getString(
					"preferences_PhotoType"
							+ mApplication.getMyself().getUser_id() + photoType,
					"");
			// The key has the form "preferences_PhotoType" + user id + type, for example user 42
			// and oblique give "preferences_PhotoType42oblique". If the saved file no longer
			// exists, the placeholder is shown.
			if (Util.fileExists(photoPath)) {
				loadFileImage(photoPath, photoView);
			} else {
				loadResourceImage(placeHolderId,
						photoView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The 3 by 2 aspect ratio and crop flags are given to CommonCameraActivity on every click,
		// before the camera or gallery is opened.
		setAspectX(3);
		setAspectY(2);
		setNeedCutZoom(true);
		setScaleCutZoom(true);
		if (v == takePhotoButton) {
			// Removes the previous capture, possibly one restored from preferences, before a new
			// photo is taken.
			if (Util.fileExists(photoPath)) {
				deletePhotoFile(photoPath);
			}
			openCamera();
		} else if (v == albumButton) {
			openGallery();
		} else if (v == actionBarMenu) {
			// Submit does nothing unless a local capture file exists.
			if (!Util.isEmpty(photoPath) && new File(photoPath).exists()) {
				uploadPhoto();
			}
		}
	}

	@Override
	public void doImageBitmap(String photoPath) {
		// The path is kept both here and in preferences, so the capture survives leaving and
		// reopening the screen.
		this.photoPath = photoPath;
		preferences.saveString("preferences_PhotoType"
				+ mApplication.getMyself().getUser_id() + photoType, photoPath);
		loadFileImage(this.photoPath, photoView);
	}

	@Override
	public void onCallBack(int resultCode, String result, int tag) {
		if (resultCode == OnAjaxCallBack.SUCCESS) {
			UploadPicResult baseResult = JSONUtil.fromJson(result,
					UploadPicResult.class);
			if (baseResult == null) {
				showToast(R.string.to_server_failed);
				return;
			}
			switch (baseResult.getStatus()) {
			case 0: // 保存成功
				showToast("照片保存成功");
				String fileResult = baseResult.getResults().getFile();
				// The saved path is cleared on any success status, even when no file name comes
				// back.
				preferences.saveString("preferences_PhotoType"
						+ mApplication.getMyself().getUser_id() + photoType, "");
				// With an empty file name the local file is deleted, but the screen stays open and
				// no result is set.
				if (!Util.isEmpty(fileResult)) {
					savePhotoToVehicle(fileResult);// fileResult不为空情况下

					deletePhotoFile(this.photoPath);// 上传成功图片不再存储
					this.setResult(RESULT_OK);
					this.finish();
				} else {
					deletePhotoFile(this.photoPath);
				}
				break;
			default:
				// A non-zero status shows the server message and keeps both the file and the saved
				// path.
				showToast(baseResult.getMessage());
			}
		} else if (resultCode == OnAjaxCallBack.FAILED) { // 失败
			showToast(result);
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadPhoto() {
		UploadServer aRequest = new UploadServer(this, this);
		try {
			AjaxParams params = new AjaxParams();
			// The enum name, for example "xingshi", tells the server which picture this is.
			params.put("type", photoType.toString());
			// The full local path is sent as the file name of the multipart part.
			params.put("file", new FileInputStream(new File(photoPath)),
					photoPath, "multipart/form-data");
			aRequest.supportRequest(MyConfigeration.URL_UPLOAD_FILE, params, true,
					"",
					"图片上传中,请稍后...", 0);
		} catch (FileNotFoundException e) {
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 */
	private void deletePhotoFile(String path) {
		File f = new File(path);
		// The result of delete is not checked.
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * 上传照片完成,将照片存入车辆信息
	 * 
	 * @param picName
	 */
	private void savePhotoToVehicle(String picName) {
		UserInfo info = mApplication.getMyself();
		Vehicle vehicle = info.getVehicle();
		// Creds may be null, as the display code allows; an empty one is set first so the jiashi
		// and xingshi cases can store the name.
		if (vehicle.getCreds() == null) {
			vehicle.setCreds(new Creds());
		}
		switch (photoType) {
		case positive:
			vehicle.setPositive(picName);
			break;
		case oblique:
			vehicle.setOblique(picName);
			break;
		case jiashi:
			vehicle.getCreds().setJiashi(picName);
			break;
		case xingshi:
			vehicle.getCreds().setXingshi(picName);
			break;
		}
		// Writes the updated user info back, so CarPlatePhotoActivity reads the new name when it
		// receives the result.
		mApplication.setMyself(info);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
