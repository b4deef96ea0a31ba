/*
 * Shows one pair of vehicle images, either the front and side car photos or the two credential
 * pictures, chosen by the "type" extra, and lets the user tap either image to replace it. onCreate
 * reads the mode, and initView fills the two image slots from the vehicle held by the application.
 * onClick starts UploadPhotoActivity with a picture kind, a title and a request code. After a
 * successful upload, onActivityResult reads the new picture name back from the application's
 * vehicle and reloads only the slot that the request code names.
 */
package com.norsatra.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.base.ui.RoundedImageView;
import com.norsatra.delivery.response.entitys.Creds;
import com.norsatra.delivery.response.entitys.Vehicle;
import com.norsatra.delivery.util.Util;

public class CarPlatePhotoActivity extends CommonActivity implements View.OnClickListener {
	/**
	 * Request codes handed to launchForResult. Each one tells onActivityResult which picture kind,
	 * and so which of the two slots, a returning upload belongs to.
	 */
	private final int CODE_PHOTO_ZM = 16;// 车辆正面照
	private final int CODE_PHOTO_CM = 17;// 车辆侧面照
	private final int CODE_PHOTO_JIASHI = 18;// 驾驶证
	private final int CODE_PHOTO_XINGSHI = 19;// 行驶证

	/**
	 * Selects which pair of images the screen handles. It arrives as the serializable "type"
	 * extra.
	 */
	public enum StartType {
		CAR_PHOTO, PLATE_PHOTO
	}

	private RoundedImageView rvFirst, rvSecond;
	private TextView tvInCheckingOne, tvInCheckingTwo, tvOne, tvTwo;
	private LinearLayout lyCarPhoto, lyPlatePhoto;
	private StartType type = StartType.CAR_PHOTO;
	private boolean isInChecking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_plate_photo);
		// Callers must supply the "type" extra, because the switches in initView and onClick use
		// this value directly.
		type = (StartType) getIntent().getSerializableExtra("type");
		isInChecking = mApplication.getMyself().getVehicle().getCheck() == 1;
		initTitle();
		initView();
	}

	private void initTitle() {
		initActionBar();
		// Hides the text menu in the shared action bar that initActionBar has just looked up.
		actionBarMenu.setVisibility(View.GONE);
	}

	private void initView() {
		rvFirst = (RoundedImageView) findViewById(R.id.iv_pic_first);
		rvSecond = (RoundedImageView) findViewById(R.id.iv_pic_second);
		tvInCheckingOne = (TextView) findViewById(R.id.tv_in_checking_first);
		tvInCheckingTwo = (TextView) findViewById(R.id.tv_in_checking_second);
		tvOne = (TextView) findViewById(R.id.tv_title_one);
		tvTwo = (TextView) findViewById(R.id.tv_title_two);

		lyCarPhoto = (LinearLayout) findViewById(R.id.ly_car_photo);
		lyPlatePhoto = (LinearLayout) findViewById(R.id.ly_plate_photo);

		// Both in-checking labels start hidden.
		tvInCheckingOne.setVisibility(View.GONE);
		tvInCheckingTwo.setVisibility(View.GONE);

		Vehicle mVehicle = mApplication.getMyself().getVehicle();
		// rvFirst and rvSecond are reused by both modes. Each case hides the other mode's layout
		// and loads its own pair of pictures, with a gray placeholder for each.
		switch (type) {
		case CAR_PHOTO:
			setTitle(R.string.car_photo_title);
			tvOne.setText(R.string.car_photo_title_first);
			tvTwo.setText(R.string.car_photo_title_second);
			lyPlatePhoto.setVisibility(View.GONE);

			loadImg(mVehicle.getPositive(), R.drawable.photo_zm_gray, rvFirst, tvInCheckingOne);
			loadImg(mVehicle.getOblique(), R.drawable.photo_cm_gray, rvSecond, tvInCheckingTwo);
			break;
		case PLATE_PHOTO:
			setTitle(R.string.plate_photo_title);
			tvOne.setText(R.string.plate_photo_title_first);
			tvTwo.setText(R.string.plate_photo_title_second);
			lyCarPhoto.setVisibility(View.GONE);
			Creds creds = mVehicle.getCreds();
			// The credentials object may be absent. In that case the empty name makes loadImg show
			// the placeholder: no Creds gives "" and then the id_jsz_gray drawable.
			loadImg(creds == null ? "" : creds.getJiashi(), R.drawable.id_jsz_gray, rvFirst, tvInCheckingOne);
			loadImg(creds == null ? "" : creds.getXingshi(), R.drawable.id_xsz_gray, rvSecond, tvInCheckingTwo);
			break;
		}

		rvFirst.setOnClickListener(this);
		rvSecond.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than rvFirst counts as the second slot. CAR_PHOTO maps first to positive
		// and 16, second to oblique and 17. PLATE_PHOTO maps first to jiashi and 18, second to
		// xingshi and 19.
		UploadPhotoActivity.PhotoType picType = null;
		int requestCode = 0;
		String title = "";
		switch (type) {
		case CAR_PHOTO:
			if (v == rvFirst) {
				title = getString(R.string.car_photo_title_first);
				picType = UploadPhotoActivity.PhotoType.positive;
				requestCode = CODE_PHOTO_ZM;
			} else {
				title = getString(R.string.car_photo_title_second);
				picType = UploadPhotoActivity.PhotoType.oblique;
				requestCode = CODE_PHOTO_CM;
			}
			break;
		case PLATE_PHOTO:
			if (v == rvFirst) {
				title = getString(R.string.plate_photo_title_first);
				picType = UploadPhotoActivity.PhotoType.jiashi;
				requestCode = CODE_PHOTO_JIASHI;
			} else {
				title = getString(R.string.plate_photo_title_second);
				picType = UploadPhotoActivity.PhotoType.xingshi;
				requestCode = CODE_PHOTO_XINGSHI;
			}
			break;
		}
		// UploadPhotoActivity receives the picture kind as the "pictype" extra and the heading
		// text as "title".
		Intent mIntent = new Intent(this, UploadPhotoActivity.class);
		mIntent.putExtra("pictype", picType);
		mIntent.putExtra("title", title);
		launchForResult(mIntent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful upload refreshes anything. The new name is read from the application's
		// vehicle rather than from data, so the upload screen must have updated that shared object
		// before it returns.
		if (resultCode == RESULT_OK) {
			Vehicle mVehicle = mApplication.getMyself().getVehicle();
			Creds creds = mVehicle.getCreds();
			switch (requestCode) {
			case CODE_PHOTO_ZM:
				loadImg(mVehicle.getPositive(), R.drawable.photo_zm_gray, rvFirst, null);
				break;
			case CODE_PHOTO_CM:
				loadImg(mVehicle.getOblique(), R.drawable.photo_cm_gray, rvSecond, null);
				break;
			case CODE_PHOTO_JIASHI:
				loadImg(creds == null ? "" : creds.getJiashi(), R.drawable.id_jsz_gray, rvFirst, null);
				break;
			case CODE_PHOTO_XINGSHI:
				loadImg(creds == null ? "" : creds.getXingshi(), R.drawable.id_xsz_gray, rvSecond, null);
				break;
			}
			// Marks this screen's own result as OK once any upload succeeds. A later cancelled
			// upload does not reset it.
			setResult(RESULT_OK);
		}
	}

	/**
	 * Picks the picture source. A name that Util.isEmpty reports as empty shows the local drawable
	 * through loadResourceImage. Any other name becomes a URL from MyConfigeration.getHttpImgUrl
	 * and is loaded with the shared display options.
	 */
	private void loadImg(String picName, int drawable, ImageView imageView, TextView tvInChecking) {
		if (Util.isEmpty(picName)) {
			loadResourceImage(drawable, imageView);
		} else {
			loadHttpImage(MyConfigeration.getHttpImgUrl(picName), imageView);
		}
	}

}
