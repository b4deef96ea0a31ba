/*
 * Shows two photo slots for the current user's vehicle, in a mode chosen by the "type" extra.
 * CAR_PHOTO shows the positive and oblique pictures, and PLATE_PHOTO shows jiashi and xingshi from
 * the vehicle's Creds. Each slot shows a server image when a picture name is stored, and a gray
 * placeholder otherwise. Tapping a slot opens UploadPhotoActivity with the matching PhotoType,
 * title and a request code for that picture. On RESULT_OK that slot is redrawn from the vehicle
 * held by the application, and RESULT_OK is passed on to this screen's caller.
 */
package com.norsatra.delivery.activity.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.base.ui.RoundedImageView;
import com.norsatra.delivery.util.Util;
import com.norsatra.delivery.response.entitys.Creds;
import com.norsatra.delivery.response.entitys.Vehicle;

/**
 * 车辆照片,行驶证驾驶证
 * 
 */
public class CarPlatePhotoActivity extends CommonActivity implements
		View.OnClickListener {
	/**
	 * Carried in the "type" extra; it picks which layout block stays visible and which two
	 * pictures fill the slots.
	 */
	public static enum StartType {
		CAR_PHOTO, PLATE_PHOTO
	};

	private RoundedImageView firstPhotoView, secondPhotoView;
	private TextView firstCheckingLabel, secondCheckingLabel, firstTitleView,
			secondTitleView;
	private LinearLayout carPhotoLayout, platePhotoLayout;

	// 请求码
	private final int positiveRequestCode = 16, obliqueRequestCode = 17,
			jiashiRequestCode = 18, xingshiRequestCode = 19;
	/**
	 * onCreate overwrites this default with the extra, so callers must supply one; a null value
	 * would make the switches in bindViews throw NullPointerException.
	 */
	private StartType startType = StartType.CAR_PHOTO;// 传递过来的参数
	private boolean vehicleChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_plate_photo);
		startType = (StartType) this.getIntent()
				.getSerializableExtra("type");
		// True only when the vehicle's check status equals 1.
		vehicleChecked = (mApplication.getMyself().getVehicle().getCheck()) == 1;
		setupHeader();
		// Must run after startType is read, since bindViews switches on it.
		bindViews();
	}

	private void setupHeader() {
		initActionBar();
		actionBarMenu.setVisibility(View.GONE);
	}

	private void bindViews() {
		firstPhotoView = (RoundedImageView) findViewById(R.id.iv_pic_first);
		secondPhotoView = (RoundedImageView) findViewById(R.id.iv_pic_second);
		firstCheckingLabel = (TextView) findViewById(R.id.tv_in_checking_first);
		secondCheckingLabel = (TextView) findViewById(R.id.tv_in_checking_second);
		firstTitleView = (TextView) findViewById(R.id.tv_title_one);
		secondTitleView = (TextView) findViewById(R.id.tv_title_two);
		carPhotoLayout = (LinearLayout) findViewById(R.id.ly_car_photo);
		platePhotoLayout = (LinearLayout) findViewById(R.id.ly_plate_photo);

		// Both labels start hidden, and loadImage does not change their visibility.
		firstCheckingLabel.setVisibility(View.GONE);
		secondCheckingLabel.setVisibility(View.GONE);

		Vehicle vehicle = mApplication.getMyself().getVehicle();
		// Each branch hides the other mode's layout and fills both slots, with a different
		// placeholder per picture.
		switch (startType) {
		case CAR_PHOTO:
			setTitle(R.string.car_photo_title);
			firstTitleView.setText(R.string.car_photo_title_first);
			secondTitleView.setText(R.string.car_photo_title_second);
			platePhotoLayout.setVisibility(View.GONE);
			loadImage(vehicle.getPositive(), R.drawable.photo_zm_gray,
					firstPhotoView, firstCheckingLabel);
			loadImage(vehicle.getOblique(), R.drawable.photo_cm_gray,
					secondPhotoView, secondCheckingLabel);
			break;
		case PLATE_PHOTO:
			setTitle(R.string.plate_photo_title);
			firstTitleView.setText(R.string.plate_photo_title_first);
			secondTitleView.setText(R.string.plate_photo_title_second);
			carPhotoLayout.setVisibility(View.GONE);
			// Creds may be null; passing an empty name then makes loadImage fall back to the
			// placeholder.
			Creds creds = vehicle.getCreds();
			loadImage(creds == null ? "" : creds.getJiashi(),
					R.drawable.id_jsz_gray, firstPhotoView, firstCheckingLabel);
			loadImage(creds == null ? "" : creds.getXingshi(),
					R.drawable.id_xsz_gray, secondPhotoView,
					secondCheckingLabel);
			break;
		}

		firstPhotoView.setOnClickListener(this);
		secondPhotoView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String title = "";
		UploadPhotoActivity.PhotoType photoType = null;
		int code = 0;
		switch (startType) {
		case CAR_PHOTO:
			// Any clicked view other than the first slot is treated as the second, because only
			// these two views get this listener.
			if (v == firstPhotoView) {
				title = this.getString(R.string.car_photo_title_first);
				photoType = UploadPhotoActivity.PhotoType.positive;
				code = positiveRequestCode;
			} else {
				title = this.getString(R.string.car_photo_title_second);
				photoType = UploadPhotoActivity.PhotoType.oblique;
				code = obliqueRequestCode;
			}
			break;
		case PLATE_PHOTO:
			if (v == firstPhotoView) {
				title = this.getString(R.string.plate_photo_title_first);
				photoType = UploadPhotoActivity.PhotoType.jiashi;
				code = jiashiRequestCode;
			} else {
				title = this.getString(R.string.plate_photo_title_second);
				photoType = UploadPhotoActivity.PhotoType.xingshi;
				code = xingshiRequestCode;
			}
			break;
		}
		// UploadPhotoActivity reads "pictype" to know which picture to store and "title" for its
		// header.
		Intent intent = new Intent();
		intent.setClass(this, UploadPhotoActivity.class);
		intent.putExtra("pictype", photoType);
		intent.putExtra("title", title);
		// The request code comes back in onActivityResult and selects which slot to redraw, for
		// example 17 redraws the oblique slot.
		launchForResult(intent, code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed uploads leave the slots as they were.
		if (resultCode == RESULT_OK) {
			// The vehicle is read again because UploadPhotoActivity writes the new picture name
			// into the application's user info before returning.
			Vehicle vehicle = mApplication.getMyself().getVehicle();
			Creds creds = vehicle.getCreds();
			switch (requestCode) {
			case positiveRequestCode:
				loadImage(vehicle.getPositive(), R.drawable.photo_zm_gray,
						firstPhotoView, null);
				break;
			case obliqueRequestCode:
				loadImage(vehicle.getOblique(), R.drawable.photo_cm_gray,
						secondPhotoView, null);
				break;
			case jiashiRequestCode:
				loadImage(creds == null ? "" : creds.getJiashi(),
						R.drawable.id_jsz_gray, firstPhotoView, null);
				break;
			case xingshiRequestCode:
				loadImage(creds == null ? "" : creds.getXingshi(),
						R.drawable.id_xsz_gray, secondPhotoView, null);
				break;
			}
			// Tells the caller that a picture changed, so it can refresh its own view.
			setResult(RESULT_OK);
		}
	}

	/**
	 * An empty picture name shows the local drawable defId; otherwise the name is turned into a
	 * full address by MyConfigeration.getHttpImgUrl and loaded over HTTP.
	 */
	private void loadImage(String picName, int defId, ImageView imageView,
			TextView checkingLabel) {
		if (Util.isEmpty(picName)) {
			loadResourceImage(defId, imageView);
		} else {
			loadHttpImage(MyConfigeration.getHttpImgUrl(picName), imageView);
		}
	}
}
