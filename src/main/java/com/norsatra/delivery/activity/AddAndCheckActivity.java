/*
 * Lets a driver fill in and submit vehicle verification: real name, plate, car photos and
 * documents, each edited in a child activity started for result. The vehicle is held on
 * mApplication's current user. initData renders the cached copy at once, then queryVehicle (key 0)
 * reloads it from the server, and onCallBack re-renders it and stores it back. submitCheck checks
 * the cached check state and required fields before sending a verify request (key 1). On success
 * it marks the vehicle as check 1 locally and finishes, returning RESULT_OK only when opened with
 * isFromRegistSuc.
 */
package com.norsatra.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.BaseResult;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.VehicleResult;
import com.norsatra.delivery.response.entitys.Creds;
import com.norsatra.delivery.response.entitys.UserInfo;
import com.norsatra.delivery.response.entitys.Vehicle;
import com.norsatra.delivery.util.PreferencesUtil;
import com.norsatra.delivery.util.Util;


import net.tsz.afinal.http.AjaxParams;

public class AddAndCheckActivity extends CommonActivity implements OnAjaxCallBack {
	private LinearLayout lyRealName, lyDrivingAge, lyCarPhoto, lyPapers;
	private RelativeLayout lyCarInfo;
	private LinearLayout warnLayout;
	private TextView tvRealName, tvCarInfo, tvCarPhoto, tvPapers, txtAge;
	private TextView txtWarn;
	private Button btnCommit;

	/**
	 * Distinct request codes route child results in onActivityResult. The car-photo and papers
	 * codes share one handler.
	 */
	private final int REQUEST_REALNAME = 16;
	private final int REQUEST_CARINFO = 17;
	private final int REQUEST_CARPHOTO = 18;
	private final int REQUEST_PAPERS = 19;
	private PreferencesUtil mPreferencesUtil;
	private boolean isFromRegister = false;
	/**
	 * Status text set by initData's switch and appended to the upload rows. Values outside 0 to 3
	 * leave the previous text in place.
	 */
	String checkStatus = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_and_check);
		isFromRegister = getIntent().getBooleanExtra("isFromRegistSuc", false);
		mPreferencesUtil = new PreferencesUtil(this);
		initTitle();
		initView();
		initData(mApplication.getMyself().getVehicle());
		queryVehicle();
	}

	private void initTitle() {
		initActionBar();
		// Joins the province part and the number part of the plate. An empty result selects the
		// "add car" title resource.
		String carInfo = mApplication.getMyself().getVehicle().getPlate_pro() + mApplication.getMyself().getVehicle().getPlate_num();
		if (Util.isEmpty(carInfo)) {
			setTitle(R.string.add_car_title);
		} else {
			setTitle("我的车辆");
		}
		actionBarMenu.setVisibility(View.GONE);
	}

	private void initView() {
		warnLayout = (LinearLayout)findViewById(R.id.warn_layout);
		lyRealName = (LinearLayout) findViewById(R.id.ly_real_name);
		lyDrivingAge = (LinearLayout) findViewById(R.id.ly_driving_age);
		lyCarInfo = (RelativeLayout) findViewById(R.id.ly_car_info);
		lyCarPhoto = (LinearLayout) findViewById(R.id.ly_car_photo);
		lyPapers = (LinearLayout) findViewById(R.id.ly_papers);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		txtAge = (TextView) findViewById(R.id.tv_age);
		txtWarn = (TextView) findViewById(R.id.textWarn);
		tvRealName = (TextView) findViewById(R.id.tv_real_name);
		tvCarInfo = (TextView) findViewById(R.id.tv_car_info);
		tvCarPhoto = (TextView) findViewById(R.id.tv_car_photo);
		tvPapers = (TextView) findViewById(R.id.tv_papers);
		// The driving-age row stays hidden unless initData sees check state 3.
		lyDrivingAge.setVisibility(View.GONE);

		lyRealName.setOnClickListener(mOnClickListener);
		lyCarInfo.setOnClickListener(mOnClickListener);
		lyCarPhoto.setOnClickListener(mOnClickListener);
		lyPapers.setOnClickListener(mOnClickListener);
		btnCommit.setOnClickListener(mOnClickListener);

	}

	/**
	 * A null vehicle leaves every view as the layout defines it.
	 */
	private void initData(Vehicle vehicle) {
		if (vehicle != null) {
			tvRealName.setText(vehicle.getOwner().getName());
			String num = vehicle.getPlate_pro() + vehicle.getPlate_num();
			if (!Util.isEmpty(num)) {
				tvCarInfo.setText(num.toUpperCase());
				tvCarInfo.setVisibility(View.VISIBLE);
			} else {
				tvCarInfo.setVisibility(View.GONE);
			}
			
			// 0 enables submit. 1 disables it and shows the waiting label. 2 enables it and shows
			// the warning stored in preferences, or the status text if none is stored. 3 disables
			// it and reveals driving age, leaving the age text untouched when the age is 0.
			switch (vehicle.getCheck()) {
			case 0:
				checkStatus = "未认证";
				btnCommit.setEnabled(true);
				break;
			case 1:
				checkStatus = "等待审核";
				btnCommit.setText(checkStatus);
				btnCommit.setEnabled(false);
				break;
			case 2:
				checkStatus = "审核未通过";
				btnCommit.setText("提交认证");
				warnLayout.setVisibility(View.VISIBLE);
				String warn = mPreferencesUtil.getString(Constant.Preferences_CHECKWARN,"");
				if (!Util.isEmpty(warn)) {
					txtWarn.setText(warn);
				}else {
					txtWarn.setText(checkStatus);
				}
				btnCommit.setEnabled(true);
				break;
			case 3:
				checkStatus = "审核通过";
				btnCommit.setText(checkStatus);
				btnCommit.setEnabled(false);
				lyDrivingAge.setVisibility(View.VISIBLE);
				if (vehicle.getDriving_age() != 0) {
					txtAge.setText(vehicle.getDriving_age() + "年");
				}				
				
				break;

			default:
				break;
			}

			// A photo row counts as uploaded only when both the positive and the oblique images
			// are set.
			if (!Util.isEmpty(vehicle.getPositive()) && !Util.isEmpty(vehicle.getOblique())) {
				tvCarPhoto.setText("已上传,"+checkStatus);
			} else {
				tvCarPhoto.setText("尚未上传");
			}
			
			Creds creds = vehicle.getCreds();
			
			// Both document fields must be set; a null Creds counts as not uploaded.
			if (creds != null && !Util.isEmpty(creds.getJiashi()) && !Util.isEmpty(creds.getXingshi())) {
				tvPapers.setText("已上传,"+checkStatus);
			} else {
				tvPapers.setText("尚未上传");
			}
		}
	}

	/**
	 * 查询车辆信息
	 */
	private void queryVehicle() {
		ServerSupport serverSupport = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		// Empty params and an empty progress message; key 0 routes the reply to the load branch of
		// onCallBack.
		serverSupport.supportRequest("http://app.delivery.example/dapi/vehicle/load", params, true, "", 0);
	}

	/**
	 * 提交车辆审核
	 */
	private void submitCheck() {
		Vehicle myVehicle = mApplication.getMyself().getVehicle();
		// States 1 and 3 block submission outright. Every other state runs the field checks in
		// order (ID card, plate number, photos, documents), and the first missing item shows its
		// toast and returns.
		switch (myVehicle.getCheck()) {
		case 1:
			showToast("等待审核！");
			return;
		case 3:
			showToast("审核已通过，不能更改信息！");
			return;
		default:
			if (Util.isEmpty(myVehicle.getOwner().getIdcard())) {
				showToast("请填写实名认证！");
				return;
			}

			if (Util.isEmpty(myVehicle.getPlate_num())) {
				showToast("请填写车辆信息！");
				return;
			}

			if (Util.isEmpty(myVehicle.getPositive()) || Util.isEmpty(myVehicle.getOblique())) {
				showToast("请上传车辆照片！");
				return;
			}

			Creds creds = myVehicle.getCreds();
			if (creds == null || Util.isEmpty(creds.getJiashi()) || Util.isEmpty(creds.getXingshi())) {
				showToast("请上传证件照片！");
				return;
			}

			ServerSupport serverSupport = new ServerSupport(this, this);
			AjaxParams params = new AjaxParams();
			// No parameters are sent; key 1 routes the reply to the verify branch of onCallBack.
			serverSupport.supportRequest("http://app.delivery.example/dapi/vehicle/verify", params, true, "", 1);
			break;
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == lyRealName) {
				launchForResult(RealNameActivity.class, REQUEST_REALNAME);

			} else if (v == lyCarInfo) {
				launchForResult(CarInfoActivity.class, REQUEST_CARINFO);
			} else if (v == lyCarPhoto) {
				Intent mIntent = new Intent(AddAndCheckActivity.this, CarPlatePhotoActivity.class);
				mIntent.putExtra("type", CarPlatePhotoActivity.StartType.CAR_PHOTO);
				launchForResult(mIntent, REQUEST_CARPHOTO);
			} else if (v == lyPapers) {
				Intent mIntent = new Intent(AddAndCheckActivity.this, CarPlatePhotoActivity.class);
				mIntent.putExtra("type", CarPlatePhotoActivity.StartType.PLATE_PHOTO);
				launchForResult(mIntent, REQUEST_PAPERS);
			} else if (v == btnCommit) {
				submitCheck();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK refreshes the rows. The values are read from mApplication's cached
		// vehicle, not from the returned Intent.
		if (resultCode == RESULT_OK) {
			Vehicle vehicle = mApplication.getMyself().getVehicle();
			switch (requestCode) {
			case REQUEST_REALNAME:
				tvRealName.setText(vehicle.getOwner().getName());
				break;
			case REQUEST_CARINFO:
				// For example, "x" + "ab12" is shown as "XAB12".
				String num = vehicle.getPlate_pro() + vehicle.getPlate_num();
				tvCarInfo.setText(num.toUpperCase());
				tvCarInfo.setVisibility(View.VISIBLE);
				break;
			case REQUEST_CARPHOTO:
			case REQUEST_PAPERS:
				if (!Util.isEmpty(vehicle.getPositive()) && !Util.isEmpty(vehicle.getOblique())) {
					tvCarPhoto.setText("已上传,"+checkStatus);
				} else {
					tvCarPhoto.setText("尚未上传");
				}
				
				Creds creds = vehicle.getCreds();
				
				if (creds != null && !Util.isEmpty(creds.getJiashi()) && !Util.isEmpty(creds.getXingshi())) {
					tvPapers.setText("已上传,"+checkStatus);
				} else {
					tvPapers.setText("尚未上传");
				}
				
				break;
			}
		}
	}

	@Override
	public void onCallBack(int status, String response, int key) {
		// The key separates the load reply (0) from the verify reply (1). Status 1 means a
		// response body to parse and -1 means error text to show. Any other status is ignored.
		switch (key) {
		case 0:
			if (status == 1) {
				VehicleResult result = JSONUtil.fromJson(response, VehicleResult.class);
				if (result == null) {
					showToast(R.string.to_server_failed);
				} else if (result.getStatus() == 0) {

					// Storing the fresh vehicle back on the user means a later submitCheck
					// validates against the server's data rather than the stale cached copy.
					Vehicle mVehicle = result.getResults().getVehicle();
					initData(mVehicle);
					UserInfo myself = mApplication.getMyself();
					myself.setVehicle(mVehicle);
					mApplication.setMyself(myself);
				} else {
					showToast(result.getMessage());
				}
			} else if (status == -1) {
				showToast(response);
			}
			break;
		case 1:
			if (status == 1) {
				BaseResult result = JSONUtil.fromJson(response, BaseResult.class);
				if (result == null) {
					showToast(R.string.to_server_failed);
				} else if (result.getStatus() == 0) {
					showToast("提交成功，我们将在3个工作日内验证您提交的相关信息！");
					UserInfo myself = mApplication.getMyself();
					// Marks the cached vehicle as waiting, so anything reading the cached user
					// afterwards sees state 1.
					myself.getVehicle().setCheck(1);
					mApplication.setMyself(myself);
					// When the screen was not opened from registration, no result is set, so the
					// caller receives Android's default canceled result.
					if(isFromRegister){
						setResult(RESULT_OK);
					}
					finish();
				} else {
					showToast(result.getMessage());
				}
			} else if (status == -1) {
				showToast(response);
			}
			break;
		}
	}

}
