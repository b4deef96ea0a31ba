/*
 * Lets a driver view and edit their vehicle record: the saved vehicle from
 * mApplication.getMyself() fills the screen and is copied into curVehicle, which every picker,
 * dialog and checkbox then edits. The check state of the saved vehicle decides whether the screen
 * is editable. On submit the fields are validated and curVehicle is posted to the server.
 * onCallBack copies it back into the application's user on success. onCreate must run init,
 * initTitle, initView and initData in that order, because initData reads the views and the city
 * list built before it.
 */
package com.norsatra.delivery.activity;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.CarPlate;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.base.ui.ActionItem;
import com.norsatra.delivery.base.ui.MyCheckBoxView;
import com.norsatra.delivery.base.ui.dialog.EditTextDialog;
import com.norsatra.delivery.base.ui.dialog.PopGridMenuDialog;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.UserInfoResult;
import com.norsatra.delivery.response.entitys.UserInfo;
import com.norsatra.delivery.response.entitys.Vehicle;
import com.norsatra.delivery.util.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 车辆信息页
 */
public class CarInfoActivity extends CommonActivity implements View.OnClickListener, OnAjaxCallBack {

	/**
	 * Each entry pairs a car type id with its display name; findTypeName and the type picker both
	 * read from this list.
	 */
	private List<ActionItem> actionTypes = new ArrayList<ActionItem>(); // 车型信息
	/**
	 * Id of the chosen car type, or -1 while none is chosen; submit refuses to proceed at -1, and
	 * updateUI picks its checkbox rows from it.
	 */
	private int selected_cartype = -1;
	/**
	 * Source of the plate city names and their area letter arrays; the city index doubles as the
	 * index into getAreas().
	 */
	private CarPlate carPlate;
	/**
	 * Working copy that collects every edit and is what gets submitted; it only replaces the saved
	 * vehicle after the server accepts it.
	 */
	private Vehicle curVehicle = new Vehicle();
	/**
	 * Index of the chosen plate city in carCityList, or -1 while none is chosen; it gates both
	 * submission and the area picker.
	 */
	private int selected_pos = -1;
	private List<ActionItem> carCityList = new ArrayList<ActionItem>(); // 车牌城市简称信息
	private List<ActionItem> carAreaList = new ArrayList<ActionItem>(); // 车牌字母信息
	private LinearLayout.LayoutParams layoutParams;

	private LinearLayout lyCarType, lyCarBrand;
	private LinearLayout lyPlatePro1, lyPlatePro2, lyPlateNum;
	private TextView tvCarTypeName, tvCarBrand;
	private TextView tvPlatePro1, tvPlatePro2, tvPlateNum;
	private EditText etLength, etWidth, etHeight, etLoad, etVolume;
	private LinearLayout lyParent;

	private PopGridMenuDialog popMenuDialog;
	private EditTextDialog mEditTextDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info);
		init();
		initTitle();
		initView();
		initData();
	}

	private void init() {
		// 车型信息初始化
		for (int i = 0, len = Constant.CAR_TYPE.length; i < len; i++) {
			actionTypes.add(new ActionItem(Constant.CAR_TYPE[i], Constant.CAR_TYPE_NAME[i]));
		}
		carPlate = new CarPlate();
		// 车牌城市信息初始化
		String[] cities = carPlate.getCity();
		for (int i = 0, len = cities.length; i < len; i++) {
			carCityList.add(new ActionItem(i, cities[i]));
		}

		// Applied to every checkbox row.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private void initTitle() {
		initActionBar();
		setTitle(R.string.car_info_title);
	}

	private void initView() {
		lyCarType = (LinearLayout) findViewById(R.id.ly_car_type);
		lyCarBrand = (LinearLayout) findViewById(R.id.ly_car_brand);
		lyPlatePro1 = (LinearLayout) findViewById(R.id.ly_plate_pro1);
		lyPlatePro2 = (LinearLayout) findViewById(R.id.ly_plate_pro2);
		lyPlateNum = (LinearLayout) findViewById(R.id.ly_plate_num);

		tvCarTypeName = (TextView) findViewById(R.id.tv_car_type);
		tvCarBrand = (TextView) findViewById(R.id.tv_car_brand);
		tvPlatePro1 = (TextView) findViewById(R.id.tv_plate_pro1);
		tvPlatePro2 = (TextView) findViewById(R.id.tv_plate_pro2);
		tvPlateNum = (TextView) findViewById(R.id.tv_plate_num);

		etLength = (EditText) findViewById(R.id.et_car_length);
		etWidth = (EditText) findViewById(R.id.et_car_width);
		etHeight = (EditText) findViewById(R.id.et_car_height);
		etLoad = (EditText) findViewById(R.id.et_car_load);
		etVolume = (EditText) findViewById(R.id.et_car_volume);
		lyParent = (LinearLayout) findViewById(R.id.ly_parent);
	}

	/**
	 * Wires the submit button and the row click listeners; it is only called for an editable or
	 * missing vehicle, so locked records get no pickers.
	 */
	private void setView() {
		actionBarMenu.setText(R.string.car_info_submit);
		actionBarMenu.setOnClickListener(this);
		actionBarMenu.setVisibility(View.VISIBLE);
		lyCarType.setOnClickListener(this);
		lyCarBrand.setOnClickListener(this);
		lyPlatePro1.setOnClickListener(this);
		lyPlatePro2.setOnClickListener(this);
		lyPlateNum.setOnClickListener(this);
	}

	private void initData() {
		Vehicle mVehicle = mApplication.getMyself().getVehicle();
		if (mVehicle != null) {
			// States 0 and 2 allow editing and states 1 and 3 lock the text fields and hide
			// submit; any other value does neither, leaving the fields enabled but the rows
			// unwired.
			switch (mVehicle.getCheck()) {
				case 0:
				case 2:// 可编辑
					setView();
					break;
				case 1:
				case 3:// 不可编辑
					actionBarMenu.setVisibility(View.INVISIBLE);
					etLength.setEnabled(false);
					etWidth.setEnabled(false);
					etHeight.setEnabled(false);
					etLoad.setEnabled(false);
					etVolume.setEnabled(false);
					break;
				default:
					break;
			}
			tvCarTypeName.setText(findTypeName(mVehicle.getType()));
			tvCarBrand.setText(Util.isEmpty(mVehicle.getBrand())? "": mVehicle.getBrand());
			String plate_pro = mVehicle.getPlate_pro();
			// A two-character prefix is split into city and area, so "AB" shows "A" and "B"; any
			// other length leaves both labels blank.
			if (!Util.isEmpty(plate_pro) && plate_pro.length() == 2) {
				tvPlatePro1.setText(plate_pro.substring(0, 1));
				tvPlatePro2.setText(plate_pro.substring(1));
			}
			String plateNum;
			if (Util.isEmpty(mVehicle.getPlate_num())){
				plateNum ="";
			}else {
				plateNum = mVehicle.getPlate_num();
			}
			tvPlateNum.setText(plateNum.toUpperCase() );
			// A stored 0 shows as an empty field, so a dimension never entered is not displayed as
			// "0.0".
			etLength.setText(mVehicle.getLength() == 0 ? "" : String.valueOf(mVehicle.getLength()));
			etWidth.setText(mVehicle.getWidth() == 0 ? "" : String.valueOf(mVehicle.getWidth()));
			etHeight.setText(mVehicle.getHeight() == 0 ? "" : String.valueOf(mVehicle.getHeight()));
			etLoad.setText(mVehicle.getDwt() == 0 ? "" : String.valueOf(mVehicle.getDwt()));
			etVolume.setText(mVehicle.getVolume() == 0 ? "" : String.valueOf(mVehicle.getVolume()));

			selected_cartype = mVehicle.getType();
			if (!Util.isEmpty(plate_pro)) {
				// Unlike the labels above, this runs for any non-empty prefix, using its first
				// character to find the city and rebuild the area list that the area picker needs.
				selected_pos = initSelectedPosByCity(plate_pro.substring(0, 1));

				if (selected_pos != -1) {
					String[] area = carPlate.getAreas().get(selected_pos);
					for (int i = 0, len = area.length; i < len; i++) {
						carAreaList.add(new ActionItem(i, area[i]));
					}
				}
			}
			updateUI(mVehicle);
			// Seeding curVehicle from the saved vehicle means fields the user does not touch are
			// resubmitted unchanged.
			updateVehicle(mVehicle, curVehicle);
		} else {
			// 未完善车辆信息,执行此操作
			setView();
		}
	}

	/**
	 * Returns the action id, which init set to the city's index, so the result can be used
	 * directly with carPlate.getAreas(); -1 means the city is not in the list.
	 */
	private int initSelectedPosByCity(String city) {
		for (ActionItem item : carCityList) {
			if (item.getTitle().equals(city)) {
				return item.getActionId();
			}
		}
		return -1;
	}

	// 提交车辆信息
	private void carInfoSubmit() {
		if (selected_cartype == -1) {
			showToast("请选择车型！");
			return;
		}
		// The brand is optional; an empty label keeps whatever brand curVehicle already holds.
		String value = tvCarBrand.getText().toString().trim();
		if (!Util.isEmpty(value)) {
			curVehicle.setBrand(value);
		}
		if (selected_pos == -1) {
			showToast("请选择车牌号前缀！");
			return;
		}
		// The label holds the upper-cased plate, so this overwrites the trimmed but not
		// upper-cased value the plate dialog stored.
		value = tvPlateNum.getText().toString();
		if (Util.isEmpty(value)) {
			showToast("请设置车牌号！");
			return;
		}
		curVehicle.setPlate_num(value);
		double len;
		value = etLength.getText().toString();
		if (Util.isEmpty(value)) {
			showToast("请填写车厢长度！");
			return;
		} else {
			// Text that is not a number counts as 0. A length of exactly 0 is rejected, so a
			// positive or negative value passes.
			len = Util.toDouble(value);

			if (len == 0) {
				showToast("请填写实际车厢长度！");
				return;
			}
			curVehicle.setLength(len);
		}
		// Width, height, load and volume are optional. An empty, non-numeric or non-positive entry
		// is skipped, so curVehicle keeps whatever value it already had rather than being reset to zero.
		value = etWidth.getText().toString();
		if (!Util.isEmpty(value)) {
			if (Util.toDouble(value) > 0) {
				curVehicle.setWidth(Util.toDouble(value));
			}
		}
		value = etHeight.getText().toString();
		if (!Util.isEmpty(value)) {
			if (Util.toDouble(value) > 0) {
				curVehicle.setHeight(Util.toDouble(value));
			}
		}
		value = etLoad.getText().toString();
		if (!Util.isEmpty(value)) {
			if (Util.toDouble(value) > 0) {
				curVehicle.setDwt(Util.toDouble(value));
			}
		}
		value = etVolume.getText().toString();
		if (!Util.isEmpty(value)) {
			if (Util.toDouble(value) > 0) {
				curVehicle.setVolume(Util.toDouble(value));
			}
		}

		// submit to server
		ServerSupport support = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		// type and plate_pro are not read from the screen here; they come from curVehicle as set
		// by initData or the pickers.
		params.put("type", String.valueOf(curVehicle.getType()));
		params.put("brand", curVehicle.getBrand());
		params.put("plate_pro", curVehicle.getPlate_pro());
		params.put("plate_num", curVehicle.getPlate_num());
		params.put("length", String.valueOf(curVehicle.getLength()));
		params.put("width", String.valueOf(curVehicle.getWidth()));
		params.put("height", String.valueOf(curVehicle.getHeight()));
		params.put("dwt", String.valueOf(curVehicle.getDwt()));
		params.put("volume", String.valueOf(curVehicle.getVolume()));
		params.put("open_top", String.valueOf(curVehicle.getOpen_top()));
		params.put("open_side", String.valueOf(curVehicle.getOpen_side()));
		params.put("tail_plate", String.valueOf(curVehicle.getTail_plate()));
		params.put("canopy", String.valueOf(curVehicle.getCanopy()));
		params.put("side_door", String.valueOf(curVehicle.getSide_door()));
		params.put("flywing", String.valueOf(curVehicle.getFlywing()));
		params.put("rain_proof", String.valueOf(curVehicle.getRain_proof()));

		// The reply arrives in onCallBack.
		support.supportRequest("http://app.freight.example/dapi/vehicle/edit", params, true, "", 0);
	}

	/**
	 * Resets only the compartment options; the type change handler calls it before redrawing the
	 * rows, so options that do not apply to the new type are not submitted.
	 */
	private void clearData() {
		// 清空车厢配置选项
		curVehicle.setOpen_top(0);
		curVehicle.setOpen_side(0);
		curVehicle.setTail_plate(0);
		curVehicle.setCanopy(0);
		curVehicle.setSide_door(0);
		curVehicle.setFlywing(0);
		curVehicle.setRain_proof(0);
	}

	/**
	 * Rebuilds the option rows from scratch for selected_cartype: type 1 gets five rows, types 3
	 * and 4 get three, type 5 gets two, and other types get none. Each row's id matches a case in
	 * listener. With a vehicle, rows start from its stored flags (1 means checked); with null,
	 * they are built without a stored state.
	 */
	private void updateUI(Vehicle mVehicle) {
		lyParent.removeAllViews();
		switch (selected_cartype) {
			case 1:
				if (mVehicle != null) {
					lyParent.addView(new MyCheckBoxView(this, 1, "开顶", mVehicle.getOpen_top() == 1, true, listener).getRootView(),
							layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 2, "开边", mVehicle.getOpen_side() == 1, true, listener).getRootView(),
							layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 5, "边门", mVehicle.getSide_door() == 1, true, listener).getRootView(),
							layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 3, "尾板", mVehicle.getTail_plate() == 1, true, listener).getRootView(),
							layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 7, "防雨", mVehicle.getRain_proof() == 1, false, listener).getRootView(),
							layoutParams);
				} else {
					lyParent.addView(new MyCheckBoxView(this, 1, "开顶", listener).getRootView(), layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 2, "开边", listener).getRootView(), layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 5, "边门", listener).getRootView(), layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 3, "尾板", listener).getRootView(), layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 7, "防雨", false, listener).getRootView(), layoutParams);
				}
				break;
			case 3:
			case 4:
				if (mVehicle != null) {
					lyParent.addView(new MyCheckBoxView(this, 2, "开边", mVehicle.getOpen_side() == 1, true, listener).getRootView(),
							layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 3, "尾板", mVehicle.getTail_plate() == 1, true, listener).getRootView(),
							layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 7, "防雨", mVehicle.getRain_proof() == 1, false, listener).getRootView(),
							layoutParams);
				} else {
					lyParent.addView(new MyCheckBoxView(this, 2, "开边", listener).getRootView(), layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 3, "尾板", listener).getRootView(), layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 7, "防雨", false, listener).getRootView(), layoutParams);
				}
				break;
			case 5:
				if (mVehicle != null) {
					lyParent.addView(new MyCheckBoxView(this, 3, "尾板", mVehicle.getTail_plate() == 1, true, listener).getRootView(),
							layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 7, "防雨", mVehicle.getRain_proof() == 1, false, listener).getRootView(),
							layoutParams);
				} else {
					lyParent.addView(new MyCheckBoxView(this, 3, "尾板", listener).getRootView(), layoutParams);
					lyParent.addView(new MyCheckBoxView(this, 7, "防雨", false, listener).getRootView(), layoutParams);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == lyCarType) {
			showPopMenuDialog(1, new PopGridMenuDialog.OnGridItemClickListener() {

				@Override
				public void onGridItemClick(int id, String title) {
					// Picking the current type again does nothing, so the stored compartment
					// options survive an accidental reselect.
					if (id != selected_cartype) {
						selected_cartype = id;
						tvCarTypeName.setText(title);
						// 更新信息
						curVehicle.setType(selected_cartype);
						curVehicle.setType_name(title);
						// 清空原有信息
						clearData();
						updateUI(null);
					}
				}
			});
		} else if (v == lyCarBrand) { // 车厂
			showEditTextDialog(getString(R.string.car_info_brand), tvCarBrand.getText().toString(), new EditTextDialog.DialogResultCallback() {

				@Override
				public void buttonResult(String result, boolean isSubmit) {
					if (isSubmit) {
						tvCarBrand.setText(result.trim());
						curVehicle.setBrand(result.trim());
					}
				}
			});

		} else if (v == lyPlatePro1) {
			showPopMenuDialog(2, new PopGridMenuDialog.OnGridItemClickListener() {

				@Override
				public void onGridItemClick(int id, String title) {
					// Choosing a new city rebuilds carAreaList and defaults the area to its first
					// entry, so the prefix is always city plus a valid area. For example, city
					// index 3 stores title + getAreas().get(3)[0]. This relies on each area array
					// having at least one entry.
					if (selected_pos != id) {
						selected_pos = id;
						carAreaList = new ArrayList<ActionItem>();
						String[] area = carPlate.getAreas().get(selected_pos);
						for (int i = 0, len = area.length; i < len; i++) {
							carAreaList.add(new ActionItem(i, area[i]));
						}

						tvPlatePro1.setText(title);
						tvPlatePro2.setText(area[0]);
						curVehicle.setPlate_pro(title + area[0]);
					}
				}
			});

		} else if (v == lyPlatePro2) {
			showPopMenuDialog(3, new PopGridMenuDialog.OnGridItemClickListener() {

				@Override
				public void onGridItemClick(int id, String title) {
					// Only reachable once a city is chosen, because showPopMenuDialog returns
					// early for type 3 while selected_pos is -1.
					tvPlatePro2.setText(title);
					String pro1 = tvPlatePro1.getText().toString();
					curVehicle.setPlate_pro(pro1 + title);
				}
			});
		} else if (v == lyPlateNum) {
			// A fresh dialog is created each time, with capital-letter input, rather than reusing
			// mEditTextDialog as the brand row does.
			EditTextDialog mDialog = new EditTextDialog(this);
			mDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			mDialog.showDialog(getString(R.string.car_info_bus_number), tvPlateNum.getText().toString(), "",
					new EditTextDialog.DialogResultCallback() {

						@Override
						public void buttonResult(String result, boolean isSubmit) {
							if (isSubmit) {
								tvPlateNum.setText(result.trim().toUpperCase());
								curVehicle.setPlate_num(result.trim());
							}
						}
					});
		} else if (v == actionBarMenu) {
			// 提交信息
			carInfoSubmit();
		}
	}

	// 弹出弹出框选项(车型，车牌号归属地，车牌号1)
	private void showPopMenuDialog(int type, PopGridMenuDialog.OnGridItemClickListener mItemClickListener) {
		// One dialog is reused for all three pickers; the listener, title, columns and menu are
		// reset on each call so a previous picker's settings do not carry over.
		if (popMenuDialog == null) {
			popMenuDialog = new PopGridMenuDialog(this);
		}
		popMenuDialog.setmClickListener(mItemClickListener);
		switch (type) {
			case 1:// 车型
				popMenuDialog.setTitle("选择车型");
				popMenuDialog.setColumns(3);
				popMenuDialog.setMenus(actionTypes);
				break;
			case 2:// 城市
				popMenuDialog.setTitle("选择车牌归属地");
				popMenuDialog.setColumns(6);
				popMenuDialog.setMenus(carCityList);
				break;
			case 3:// 区域
				if (selected_pos != -1) {
					// Area menus are as wide as their item count up to six, so 4 letters give 4
					// columns and 9 give 6 columns over two rows.
					int columns = carAreaList.size();
					if (columns > 6) {
						columns = 6;
					}
					popMenuDialog.setTitle("");
					popMenuDialog.setColumns(columns);
					popMenuDialog.setMenus(carAreaList);
				} else {
					return;
				}
				break;

			default:
				break;
		}

		popMenuDialog.show();
	}

	// 弹出Edittext输入框选项
	private void showEditTextDialog(String title, String text, EditTextDialog.DialogResultCallback mResultCallback) {
		if (mEditTextDialog == null) {
			mEditTextDialog = new EditTextDialog(this);
		}
		mEditTextDialog.showDialog(title, text, "", mResultCallback);
	}

	/**
	 * Maps each checkbox id to one compartment flag on curVehicle, stored as 1 for checked and 0
	 * for unchecked.
	 */
	private MyCheckBoxView.OnViewCheckListener listener = new MyCheckBoxView.OnViewCheckListener() {

		@Override
		public void onViewCheck(int id, boolean isChecked) {
			Log.d(TAG, "onViewCheck id :" + id);
			switch (id) {
				case 1:// 开顶
					curVehicle.setOpen_top(isChecked ? 1 : 0);
					break;
				case 2:// 开边
					curVehicle.setOpen_side(isChecked ? 1 : 0);
					break;
				case 3:// 尾板
					curVehicle.setTail_plate(isChecked ? 1 : 0);
					break;
				case 4:
					curVehicle.setCanopy(isChecked ? 1 : 0);
					break;
				case 5:// 边门
					curVehicle.setSide_door(isChecked ? 1 : 0);
					break;
				case 6:
					curVehicle.setFlywing(isChecked ? 1 : 0);
					break;
				case 7:// 防雨
					curVehicle.setRain_proof(isChecked ? 1 : 0);
					break;
			}
		}
	};

	/**
	 * Returns an empty string for an unknown type, so the type label shows blank rather than
	 * failing.
	 */
	private String findTypeName(int type) {
		for (ActionItem item : actionTypes) {
			if (type == item.getActionId()) {
				return item.getTitle();
			}
		}
		return "";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		carPlate = null;
		super.onDestroy();
	}

	/**
	 * Status 1 means a reply arrived; the server accepted the save only if its own status is 0,
	 * otherwise its message is shown. Status -1 shows the response text as the error, and other
	 * statuses are ignored.
	 */
	@Override
	public void onCallBack(int status, String response, int key) {
		if (status == 1) { // success
			UserInfoResult result = JSONUtil.fromJson(response, UserInfoResult.class);
			if (result == null) {
				showToast(R.string.to_server_failed);
			} else {
				if (result.getStatus() == 0) {
					showToast("保存成功");
					updateMySelf();
					// RESULT_OK tells the caller that the stored vehicle changed.
					setResult(RESULT_OK);
					finish();
				} else {
					showToast(result.getMessage());
				}
			}
		} else if (status == -1) {
			showToast(response);
		}
	}

	private void updateMySelf() {
		UserInfo myself = mApplication.getMyself();
		Vehicle myVehicle = myself.getVehicle();
		// A user without a vehicle receives the curVehicle object itself; otherwise its fields are
		// copied into the existing vehicle, which keeps that object in place.
		if (myVehicle == null) {
			myself.setVehicle(curVehicle);
		} else {
			updateVehicle(curVehicle, myVehicle);
		}
		mApplication.setMyself(myself);
	}

	/**
	 * Copies the sixteen submitted fields from src onto target; type_name is not among them, so it
	 * is left unchanged on the target.
	 */
	private void updateVehicle(Vehicle src, Vehicle target) {
		target.setType(src.getType());
		target.setBrand(src.getBrand());
		target.setPlate_pro(src.getPlate_pro());
		target.setPlate_num(src.getPlate_num());
		target.setLength(src.getLength());
		target.setWidth(src.getWidth());
		target.setHeight(src.getHeight());
		target.setDwt(src.getDwt());
		target.setVolume(src.getVolume());
		target.setOpen_top(src.getOpen_top());
		target.setOpen_side(src.getOpen_side());
		target.setTail_plate(src.getTail_plate());
		target.setCanopy(src.getCanopy());
		target.setSide_door(src.getSide_door());
		target.setFlywing(src.getFlywing());
		target.setRain_proof(src.getRain_proof());
	}
}
