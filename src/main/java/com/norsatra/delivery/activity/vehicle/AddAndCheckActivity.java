/*
 * Screen where a driver views and completes the vehicle record sent for review, and submits or
 * withdraws that review. On create it shows the vehicle cached on the application object, then
 * asks the server for a fresh copy. The load, submit and cancel replies all arrive in onCallBack,
 * told apart by the integer key passed to supportRequest. Row taps go through ActionClickListener,
 * which opens an editing screen for a result unless the vehicle is approved, and onActivityResult
 * then rereads the cached vehicle to refresh that row. The cached check state decides what the
 * commit button does, and each successful reply writes the new state back into the cached user
 * info.
 */
package com.norsatra.delivery.activity.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.base.ui.dialog.MessageTipDialog;
import com.norsatra.delivery.util.PreferencesUtil;
import com.norsatra.delivery.util.Util;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.BaseResult;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.VehicleResult;
import com.norsatra.delivery.response.entitys.Creds;
import com.norsatra.delivery.response.entitys.UserInfo;
import com.norsatra.delivery.response.entitys.Vehicle;

import net.tsz.afinal.http.AjaxParams;

import java.lang.ref.WeakReference;

/**
 * Each ServerSupport is built with this activity as its callback, so every server reply for this
 * screen lands in onCallBack.
 */
public class AddAndCheckActivity extends CommonActivity implements OnAjaxCallBack {
	private PreferencesUtil prefsHelper;
	private LinearLayout warnLayout;
	LinearLayout realNameLayout;
	private LinearLayout drivingAgeLayout;
	RelativeLayout carInfoLayout;
	LinearLayout carPhotoLayout;
	LinearLayout papersLayout;
	Button commitButton;

	private TextView drivingAgeText;
	private TextView warnText;
	private TextView realNameText;
	private TextView carInfoText;
	private TextView carPhotoText;
	private TextView papersText;
	private TextView tipText;
	TextView checkStateText;

	/**
	 * The four request codes are passed to startActivityForResult by the click listener and
	 * matched in onActivityResult, so they must stay distinct; being final with literal values
	 * also lets them serve as switch case labels.
	 */
	private final int realNameRequestCode = 16;
	private final int plateRequestCode = 17;
	private final int carPhotoRequestCode = 18;
	private final int papersRequestCode = 19;
	/**
	 * 该窗口是否从注册界面进入，从注册界面进入则贯穿注册流程
	 */
	private boolean fromRegistration = false;
	/**
	 * Holds the label last written by showVehicle; for state 3 it holds the button text rather
	 * than the status text.
	 */
	String checkStatus = "";
	/**
	 * One listener instance is shared by the four rows and the commit button and tells them apart
	 * by view id.
	 */
	private View.OnClickListener clickListener = new ActionClickListener(AddAndCheckActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_and_check);
		fromRegistration = getIntent().getBooleanExtra("isFromRegistSuc", false);
		prefsHelper = new PreferencesUtil(this);
		setupTitle();
		bindViews();
		// The cached vehicle is drawn at once; the reply to loadVehicle (key 0) later redraws the
		// screen and replaces the cache.
		showVehicle(mApplication.getMyself().getVehicle());
		loadVehicle();
	}

	private void setupTitle() {
		initActionBar();
		// Both plate parts are joined before the empty check, so the "add" title shows when no
		// vehicle is cached or both are empty.
		if (mApplication.getMyself().getVehicle() == null || Util.isEmpty(mApplication.getMyself().getVehicle().getPlate_pro() + mApplication.getMyself().getVehicle().getPlate_num())) {
			setTitle(R.string.add_car_title);
		} else {
			setTitle("我的车辆");
		}
		actionBarMenu.setVisibility(View.GONE);
	}

	private void bindViews() {
		warnLayout = (LinearLayout) findViewById(R.id.warn_layout);
		realNameLayout = (LinearLayout) findViewById(R.id.ly_real_name);
		drivingAgeLayout = (LinearLayout) findViewById(R.id.ly_driving_age);
		carInfoLayout = (RelativeLayout) findViewById(R.id.ly_car_info);
		carPhotoLayout = (LinearLayout) findViewById(R.id.ly_car_photo);
		papersLayout = (LinearLayout) findViewById(R.id.ly_papers);
		commitButton = (Button) findViewById(R.id.btn_commit);

		drivingAgeText = (TextView) findViewById(R.id.tv_age);
		warnText = (TextView) findViewById(R.id.textWarn);
		realNameText = (TextView) findViewById(R.id.tv_real_name);
		carInfoText = (TextView) findViewById(R.id.tv_car_info);
		carPhotoText = (TextView) findViewById(R.id.tv_car_photo);
		papersText = (TextView) findViewById(R.id.tv_papers);
		tipText = (TextView) findViewById(R.id.textView1);
		checkStateText = (TextView) findViewById(R.id.tv_check_state);

		// The driving age row stays hidden until showVehicle sees an approved vehicle.
		drivingAgeLayout.setVisibility(View.GONE);
		realNameLayout.setOnClickListener(clickListener);
		carInfoLayout.setOnClickListener(clickListener);
		carPhotoLayout.setOnClickListener(clickListener);
		papersLayout.setOnClickListener(clickListener);
		commitButton.setOnClickListener(clickListener);
	}

	/**
	 * 显示从本地或后台获取的车辆信息
	 * @param vehicle
	 */
	private void showVehicle(Vehicle vehicle) {
		if (vehicle != null) {
			realNameText.setText(vehicle.getOwner().getName());
			String plate = vehicle.getPlate_pro() + vehicle.getPlate_num();

			if (!Util.isEmpty(plate)) {
				carInfoText.setText(plate.toUpperCase());
			} else {
				// A row hidden here is made visible again only by a plate result in
				// onActivityResult.
				carInfoText.setVisibility(View.GONE);
			}
			// Check states are 0 unverified, 1 waiting, 2 rejected and 3 approved. Any other value
			// leaves the status views unchanged; 0 also clears what an approved state showed.
			checkStateText.setVisibility(View.VISIBLE);
			switch (vehicle.getCheck()) {
			case 0:
				checkStatus = "未认证";
				commitButton.setText("提交认证");
				checkStateText.setText(checkStatus);
				tipText.setVisibility(View.GONE);
				drivingAgeLayout.setVisibility(View.GONE);
				break;
			case 1:
				checkStatus = "等待审核";
				// Only the button and status text change here; the tip, warning and driving age
				// rows keep whatever they showed before.
				commitButton.setText("取消审核");
				checkStateText.setText(checkStatus);

				break;
			case 2:
				checkStatus = "审核未通过";
				checkStateText.setText(checkStatus);
				warnLayout.setVisibility(View.VISIBLE);
				// The rejection reason is read from the "Preferences_CHECKWARN" preference; when
				// it is empty, the status label is shown as the warning instead.
				String checkWarn = prefsHelper.getString("Preferences_CHECKWARN", "");
				if (!Util.isEmpty(checkWarn)) {
					warnText.setText(checkWarn);
				} else {
					warnText.setText(checkStatus);
				}

				break;
			case 3:
				tipText.setText("您的车辆已经通过了审核，可以接单了!");
				tipText.setVisibility(View.VISIBLE);
				checkStateText.setText("审核通过");
				checkStatus = "撤销审核";
				commitButton.setText(checkStatus);
				drivingAgeLayout.setVisibility(View.VISIBLE);
				// The age is shown only when it is not negative, with the year suffix appended,
				// e.g. 5 becomes "5年".
				if (vehicle.getDriving_age() >= 0) {
					drivingAgeText.setText(vehicle.getDriving_age() + "年");
				}
				break;
			}

			// Photos count as uploaded only when both the positive and oblique entries are
			// non-empty.
			if (Util.isEmpty(vehicle.getPositive()) || Util.isEmpty(vehicle.getOblique())) {
				carPhotoText.setText("尚未上传");
			} else {
				carPhotoText.setText("已上传");
			}

			Creds creds = vehicle.getCreds();
			// Papers count as uploaded only when creds exist and both the jiashi and xingshi
			// entries are non-empty.
			if (creds != null && !Util.isEmpty(creds.getJiashi()) && !Util.isEmpty(creds.getXingshi())) {
				papersText.setText("已上传");
			} else {
				papersText.setText("尚未上传");
			}
		}
	}

	/**
	 * 从网络加载车辆信息
	 */
	private void loadVehicle() {
		// Sends empty params; the reply comes back to onCallBack with key 0.
		ServerSupport apiRequest = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		apiRequest.supportRequest(MyConfigeration.URL_QUERY_VEHICLE, params, false, "", 0);
	}

	/**
	 * Both handled states end in a URL_CANCEL_CHECK request with key 2: an approved vehicle first
	 * needs the dialog's confirmation, a waiting one is cancelled directly. Any other state does
	 * nothing.
	 */
	private void handleCheckAction(Vehicle vehicle) {
		if (vehicle.getCheck() == 3) {
			MessageTipDialog confirmDialog = new MessageTipDialog(this);
			confirmDialog.showDialog("确定要撤销审核此辆车辆吗？撤销审核后此车无法接单。", "确定", "取消", new CancelCheckListener(this));
		} else if (vehicle.getCheck() == 1) {
			// For state 1 the button and status text are reset only once the server has cancelled.
			ServerSupport apiRequest = new ServerSupport(this, this);
			AjaxParams params = new AjaxParams();
			apiRequest.supportRequest(MyConfigeration.URL_CANCEL_CHECK, params, true, "", 2);
		}
	}

	/**
	 * For example, a vehicle with an ID card number but an empty plate number stops at the vehicle
	 * info toast and sends no request.
	 */
	final void validateAndSubmit() {
		Vehicle vehicle = mApplication.getMyself().getVehicle();
		// Submission is blocked while waiting (1) or approved (3). Other states, and no cached
		// vehicle, must pass each field check in order, and the first missing field stops the
		// submit with its own message.
		switch (vehicle == null ? 0 : vehicle.getCheck()) {
		case 1:
			showToast("等待审核！");
			break;
		case 3:
			showToast("审核已通过，不能更改信息！");
			break;
		default:
			if (vehicle == null || Util.isEmpty(vehicle.getOwner().getIdcard())) {
				showToast("请填写实名认证！");
				return;
			}
			if (Util.isEmpty(vehicle.getPlate_num())) {
				showToast("请填写车辆信息！");
				return;
			}
			if ((Util.isEmpty(vehicle.getPositive())) || (Util.isEmpty(vehicle.getOblique()))) {
				showToast("请上传车辆照片！");
				return;
			}
			Creds creds = vehicle.getCreds();
			if (creds == null || Util.isEmpty(creds.getJiashi()) || Util.isEmpty(creds.getXingshi())) {
				showToast("请上传证件照片！");
				return;
			}
			ServerSupport apiRequest = new ServerSupport(this, this);
			AjaxParams params = new AjaxParams();
			// Reaching here means every field check passed; the reply returns with key 1.
			apiRequest.supportRequest(MyConfigeration.URL_SUBMIT_CHECK, params, true, "", 1);
			break;
		}
	}

	/**
	 * Results other than RESULT_OK are ignored. The cached vehicle is read without a null check,
	 * so a vehicle must be cached whenever a child screen returns RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Vehicle vehicle = mApplication.getMyself().getVehicle();
			switch (requestCode) {
			case realNameRequestCode:
				realNameText.setText(vehicle.getOwner().getName());
				break;
			case plateRequestCode:
				String plate = vehicle.getPlate_pro() + vehicle.getPlate_num();
				carInfoText.setVisibility(View.VISIBLE);
				carInfoText.setText(plate.toUpperCase());

				break;
			// Both request codes fall through to one branch that refreshes both the photo and
			// papers rows.
			case carPhotoRequestCode:
			case papersRequestCode:
				if (!Util.isEmpty(vehicle.getPositive()) && !Util.isEmpty(vehicle.getOblique())) {
					carPhotoText.setText("已上传");
				} else {
					carPhotoText.setText("尚未上传");
				}
				Creds creds = vehicle.getCreds();
				if (creds != null && !Util.isEmpty(creds.getJiashi()) && !Util.isEmpty(creds.getXingshi())) {
					papersText.setText("已上传");
				} else {
					papersText.setText("尚未上传");
				}
				break;
			}
		}
	}

	@Override
	public void onCallBack(int resultCode, String content, int key) {
		BaseResult baseResult;
		VehicleResult vehicleResult;
		// The key tells the three requests apart: 0 loads the vehicle, 1 submits for review, 2
		// cancels review. The keys must match the last argument passed to supportRequest().
		switch (key) {
		case 0:// 获取车辆信息
			// SUCCESS means a body came back, and content then holds the JSON. FAILED means content
			// holds a message to show the user.
			if (resultCode == OnAjaxCallBack.SUCCESS) {
				vehicleResult = JSONUtil.fromJson(content, VehicleResult.class);
				if (vehicleResult != null) {
					if (vehicleResult.getStatus() == 0) {
						// The results object is read without a null check, so a status of 0 is
						// taken to mean that results are present.
						Vehicle vehicle = vehicleResult.getResults().getVehicle();
						showVehicle(vehicle);
						UserInfo userInfo = mApplication.getMyself();
						// Writing the server copy into the cache makes later clicks,
						// validateAndSubmit and onActivityResult see the server state.
						userInfo.setVehicle(vehicle);
						mApplication.setMyself(userInfo);
					} else {
						showToast(vehicleResult.getMessage());
					}
				} else {
					showToast(R.string.to_server_failed);
				}
			} else if (resultCode == OnAjaxCallBack.FAILED) {
				showToast(content);
			}
			break;
		case 1:// 提交认证
			if (resultCode == OnAjaxCallBack.SUCCESS) {
				baseResult = JSONUtil.fromJson(content, BaseResult.class);
				if (baseResult != null) {
					if (baseResult.getStatus() == 0) {
						showToast("提交成功，我们将在3个工作日内验证您提交的相关信息！");
						UserInfo userInfo = mApplication.getMyself();
						// The cached state is set to waiting locally instead of being reloaded, so
						// reopening the screen shows "等待审核" straight from the cache.
						userInfo.getVehicle().setCheck(1);
						mApplication.setMyself(userInfo);

						// Only a caller from registration gets RESULT_OK; the screen finishes
						// after any successful submit.
						if (fromRegistration) {
							setResult(RESULT_OK);
						}
						finish();
					} else {
						showToast(baseResult.getMessage());
					}
				} else {
					showToast(R.string.to_server_failed);
				}
			} else if (resultCode == OnAjaxCallBack.FAILED) {
				showToast(content);
			}
			break;
		case 2:// 撤销认证
			if (resultCode == OnAjaxCallBack.SUCCESS) {
				baseResult = JSONUtil.fromJson(content, BaseResult.class);
				if (baseResult != null) {
					if (baseResult.getStatus() == 0) {
						UserInfo userInfo = mApplication.getMyself();
						// On a successful cancel the cached state returns to 0 and the screen
						// shows it.
						userInfo.getVehicle().setCheck(0);
						mApplication.setMyself(userInfo);
						showVehicle(userInfo.getVehicle());
					} else {
						showToast(baseResult.getMessage());
					}
				} else {
					showToast(R.string.to_server_failed);
				}
			} else if (resultCode == OnAjaxCallBack.FAILED) {
				showToast(content);
			}
			break;
		}
	}

	/**
	 * Static and holding the activity only weakly, so a pending listener does not keep a destroyed
	 * activity alive; if it has been collected, the click is ignored.
	 */
	private static class ActionClickListener implements View.OnClickListener {
		private WeakReference<AddAndCheckActivity> weakReference;

		public ActionClickListener(AddAndCheckActivity activity) {
			weakReference = new WeakReference<AddAndCheckActivity>(activity);
		}

		@Override
		public void onClick(View v) {
			AddAndCheckActivity activity = weakReference.get();
			if (activity != null) {
				Intent intent;
				switch (v.getId()) {
				case R.id.ly_real_name:
					UserInfo userInfo = activity.mApplication.getMyself();
					// Each row can be edited unless the cached vehicle is approved (state 3); with
					// no vehicle cached, editing is allowed.
					if (userInfo.getVehicle() == null
							|| userInfo.getVehicle().getCheck() != 3) {
						intent = new Intent(activity, RealNameActivity.class);
						activity.startActivityForResult(intent, activity.realNameRequestCode);
					} else {
						activity.showToast("审核已通过，不能更改实名认证！");
					}
					break;
				case R.id.ly_car_info:
					userInfo = activity.mApplication.getMyself();
					if (userInfo.getVehicle() == null
							|| userInfo.getVehicle().getCheck() != 3) {
						intent = new Intent(activity, CarInfoActivity.class);
						activity.startActivityForResult(intent, activity.plateRequestCode);
					} else {
						activity.showToast("审核已通过，不能更改车辆信息！");
					}
					break;
				case R.id.ly_car_photo:
					userInfo = activity.mApplication.getMyself();
					if (userInfo.getVehicle() == null
							|| userInfo.getVehicle().getCheck() != 3) {
						intent = new Intent(activity, CarPlatePhotoActivity.class);
						// The same photo screen serves both rows; the "type" extra picks the mode
						// and the distinct request codes tell the results apart.
						intent.putExtra("type", CarPlatePhotoActivity.StartType.CAR_PHOTO);
						activity.startActivityForResult(intent, activity.carPhotoRequestCode);
					} else {
						activity.showToast("审核已通过，不能更改车辆照片！");
					}
					break;
				case R.id.ly_papers:
					userInfo = activity.mApplication.getMyself();
					if (userInfo.getVehicle() == null
							|| userInfo.getVehicle().getCheck() != 3) {
						intent = new Intent(activity, CarPlatePhotoActivity.class);
						intent.putExtra("type", CarPlatePhotoActivity.StartType.PLATE_PHOTO);
						activity.startActivityForResult(intent, activity.papersRequestCode);
					} else {
						activity.showToast("审核已通过，不能更改证件照片！");
					}
					break;
				case R.id.btn_commit:
					// Reads the cached vehicle, not the one shown on screen; with none cached it
					// goes to the submit checks like an unverified one.
					userInfo = activity.mApplication.getMyself();
					// A waiting or approved vehicle goes to the cancel path; any other state, e.g.
					// 2 after a rejection, runs the submit checks again.
					switch (userInfo.getVehicle() == null ? 0 : userInfo.getVehicle().getCheck()) {
					case 1:
						activity.handleCheckAction(activity.mApplication.getMyself().getVehicle());
						return;
					case 3:
						activity.handleCheckAction(activity.mApplication.getMyself().getVehicle());
						return;
					default:
						activity.validateAndSubmit();
						break;
					}
				}
			}
		}
	}

	/**
	 * Confirm button of the cancel dialog, which sends the cancel request with key 2.
	 */
	private static class CancelCheckListener implements MessageTipDialog.DialogMsgCallback {
		private WeakReference<AddAndCheckActivity> weakReference;

		public CancelCheckListener(AddAndCheckActivity activity) {
			weakReference = new WeakReference<AddAndCheckActivity>(activity);
		}

		@Override
		public void buttonResult(boolean isConfirm) {
			AddAndCheckActivity activity = weakReference.get();
			if (activity != null) {
				// The activity serves as both the context and the callback, so the reply reaches
				// onCallBack with key 2, which resets the cached state to 0.
				ServerSupport apiRequest = new ServerSupport(activity, activity);
				AjaxParams params = new AjaxParams();
				apiRequest.supportRequest(MyConfigeration.URL_CANCEL_CHECK, params, true, "", 2);
			}
		}
	}
}
