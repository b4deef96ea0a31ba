/*
 * Lets a driver view and edit a vehicle record and post it to the server. The record covers type,
 * brand, a two-part plate prefix, plate number, sizes, feature flags and a home address. onCreate
 * builds the picker lists, binds views and fills the form from the cached user's vehicle; that
 * vehicle's check value decides whether the submit button and row click handlers are wired up.
 * Picker, dialog and checkbox callbacks write into the working `vehicle` field, and submitVehicle
 * validates the form and sends it. onCallBack, on status 0, writes the result back into the cached
 * user and finishes with RESULT_OK.
 */
package com.norsatra.delivery.activity.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.CarPlate;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.activity.MapLocationActivity;
import com.norsatra.delivery.base.ui.ActionItem;
import com.norsatra.delivery.base.ui.MyCheckBoxView;
import com.norsatra.delivery.base.ui.dialog.EditTextDialog;
import com.norsatra.delivery.base.ui.dialog.PopGridMenuDialog;
import com.norsatra.delivery.map.MLocation;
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
 * @description 车辆信息
 */
public class CarInfoActivity extends CommonActivity implements
		View.OnClickListener, OnAjaxCallBack {

	/**
	 * Row layouts become click targets only in setupSubmitButton, so in the read-only states none
	 * of the pickers or dialogs can be opened.
	 */
	private LinearLayout typeLayout; // 车型
	private LinearLayout brandLayout; // 品牌
	private LinearLayout plateProLayout1; // 车牌省份简称
	private LinearLayout plateProLayout2; // 车牌归属地
	private LinearLayout plateNumLayout; // 车牌号码
	private LinearLayout addressLayout; // 地址
	TextView typeText;
	TextView brandText;
	TextView plateProText1;
	TextView plateProText2;
	TextView plateNumText;
	private TextView addressText;

	private EditText lengthEdit;
	private EditText widthEdit;
	private EditText heightEdit;
	private EditText loadEdit;
	private EditText volumeEdit;
	private LinearLayout featureContainer; // 选装功能容器

	/**
	 * Car type choices; each item's id comes from Constant.CAR_TYPE and its title from the
	 * CAR_TYPE_NAME entry at the same position.
	 */
	private List<ActionItem> typeItems = new ArrayList<ActionItem>();
	/**
	 * Stays -1 until a type is known, which submitVehicle rejects; refreshFeatureViews also
	 * switches on it to choose which feature rows to show.
	 */
	int typeIndex = -1; // 车型索引
	/**
	 * Working copy that the form edits and submitVehicle sends; the cached user's vehicle is only
	 * changed after a successful save.
	 */
	Vehicle vehicle = new Vehicle();

	/** 车牌省份对象 */
	CarPlate plateProvinces;
	/** 第一个省份选择序号 */
	int plateProIndex = -1;
	/** 第一个省份选择列表 */
	private List<ActionItem> plateProItems = new ArrayList<ActionItem>();

	/** 归属地列表，和第一个省份匹配 */
	List<ActionItem> plateAreaItems = new ArrayList<ActionItem>();

	/** 车辆功能项的LayoutParams */
	private LinearLayout.LayoutParams itemParams;

	/**
	 * Both dialogs are created on first use and reused; each showPicker call replaces the picker's
	 * listener, title, columns and menu list.
	 */
	private PopGridMenuDialog picker;
	private EditTextDialog inputDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info);
		// Order matters: initData must fill typeItems and plateProItems before fillVehicleInfo
		// looks names and indexes up in them, and bindViews must run before fillVehicleInfo writes
		// to the views.
		initData();
		initTitle();
		bindViews();
		fillVehicleInfo();
	}

	/**
	 * @description 初始化数据
	 */
	private void initData() {
		// The loop is bounded by CAR_TYPE, so CAR_TYPE_NAME must be at least as long or the lookup
		// throws ArrayIndexOutOfBoundsException.
		int tot = Constant.CAR_TYPE.length;
		for ( int i = 0; i < tot; i++ ) {
			typeItems.add( new ActionItem( Constant.CAR_TYPE[i], Constant.CAR_TYPE_NAME[i] ) );
		}

		plateProvinces = new CarPlate();

		// Each province item gets its array position as id; for example the third entry gets id 2,
		// which later selects that province's list from getAreas().
		String[] loc = plateProvinces.getCity();
		int tot2 = loc.length;
		for ( int i = 0; i < tot2; i++ ) {
			plateProItems.add( new ActionItem( i, loc[i] ) );
		}

		// One params object is shared by every feature row: full width, height wrapping the row's
		// content.
		itemParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT );
	}

	/**
	 * @description 初始化标题
	 */
	private void initTitle() {
		initActionBar();
		setTitle( R.string.car_info_title );
	}

	/**
	 * @description 绑定view
	 */
	private void bindViews() {
		typeLayout = (LinearLayout) findViewById( R.id.ly_car_type );
		brandLayout = (LinearLayout) findViewById( R.id.ly_car_brand );
		plateProLayout1 = (LinearLayout) findViewById( R.id.ly_plate_pro1 );
		plateProLayout2 = (LinearLayout) findViewById( R.id.ly_plate_pro2 );
		plateNumLayout = (LinearLayout) findViewById( R.id.ly_plate_num );
		addressLayout = (LinearLayout) findViewById( R.id.ly_address );

		typeText = (TextView) findViewById( R.id.tv_car_type );
		brandText = (TextView) findViewById( R.id.tv_car_brand );
		plateProText1 = (TextView) findViewById( R.id.tv_plate_pro1 );
		plateProText2 = (TextView) findViewById( R.id.tv_plate_pro2 );
		plateNumText = (TextView) findViewById( R.id.tv_plate_num );
		addressText = (TextView) findViewById( R.id.tv_address );

		lengthEdit = (EditText) findViewById( R.id.et_car_length );
		widthEdit = (EditText) findViewById( R.id.et_car_width );
		heightEdit = (EditText) findViewById( R.id.et_car_height );
		loadEdit = (EditText) findViewById( R.id.et_car_load );
		volumeEdit = (EditText) findViewById( R.id.et_car_volume );

		featureContainer = (LinearLayout) findViewById( R.id.ly_parent );
	}

	/**
	 * @description 显示“提交”按钮并设置点击事件
	 */
	private void setupSubmitButton() {
		// This method is also the only place the row click listeners are registered, so editable
		// mode and clickable rows always come together.
		actionBarMenu.setText( R.string.car_info_submit );
		actionBarMenu.setOnClickListener( this );
		actionBarMenu.setVisibility( View.VISIBLE );
		typeLayout.setOnClickListener( this );
		brandLayout.setOnClickListener( this );
		plateProLayout1.setOnClickListener( this );
		plateProLayout2.setOnClickListener( this );
		plateNumLayout.setOnClickListener( this );
		addressLayout.setOnClickListener( this );
	}

	/**
	 * @description 填写车辆信息
	 */
	private void fillVehicleInfo() {
		// The local variable hides the field, so everything read in this method comes from the
		// cached user's vehicle until copyVehicle at the end.
		Vehicle vehicle = mApplication.getMyself().getVehicle();

		if ( vehicle != null ) {
			// Check values 0 and 2 make the form editable, and 1 and 3 make it read-only. Any
			// other value leaves the action bar button as it was and registers no click handlers.
			switch ( vehicle.getCheck() ) {
			case 0:
			case 2:
				// 显示‘提交’按钮，可编辑
				setupSubmitButton();
				break;
			case 1:
			case 3:
				// 不显示按钮，不可编辑
				actionBarMenu.setVisibility( View.INVISIBLE );
				// Only the five text fields need disabling; the picker rows are already inert
				// because no click listener was set.
				lengthEdit.setEnabled( false );
				widthEdit.setEnabled( false );
				heightEdit.setEnabled( false );
				loadEdit.setEnabled( false );
				volumeEdit.setEnabled( false );
				break;
			default:
			}

			// 如果车辆信息已经填写过了
			typeText.setText( findVehicleTypeName( vehicle.getType() ) );
			brandText.setText( Util.isEmpty( vehicle.getBrand() ) ? ""
					: vehicle.getBrand() );
			String plate_pr = vehicle.getPlate_pro();

			// The stored prefix is split only when it is exactly two characters, e.g. "XY" shows
			// "X" and "Y". Other lengths leave both labels blank, though plateProIndex is still
			// looked up from the first character below.
			if ( !Util.isEmpty( plate_pr ) && ( plate_pr.length() == 2 ) ) {
				plateProText1.setText( plate_pr.substring( 0, 1 ) );
				plateProText2.setText( plate_pr.substring( 1 ) );
			}
			String plate_num = Util.isEmpty( vehicle.getPlate_num() ) ? ""
					: vehicle.getPlate_num();
			plateNumText.setText( plate_num.toUpperCase() );
			// A stored zero is treated as unset and shown as empty text rather than "0".
			lengthEdit.setText( vehicle.getLength() == 0 ? "" : String
					.valueOf( vehicle.getLength() ) );
			widthEdit.setText( vehicle.getWidth() == 0 ? "" : String
					.valueOf( vehicle.getWidth() ) );
			heightEdit.setText( vehicle.getHeight() == 0 ? "" : String
					.valueOf( vehicle.getHeight() ) );
			loadEdit.setText( vehicle.getDwt() == 0 ? "" : String
					.valueOf( vehicle.getDwt() ) );
			volumeEdit.setText( vehicle.getVolume() == 0 ? "" : String
					.valueOf( vehicle.getVolume() ) );
			// Must be set before refreshFeatureViews, which picks the feature rows from typeIndex.
			typeIndex = vehicle.getType();
			if ( !Util.isEmpty( plate_pr ) ) {
				plateProIndex = findPlateProIndex( plate_pr.substring( 0, 1 ) );
				if ( plateProIndex != -1 ) {
					// The region list is indexed by the province's position in getProvinces(),
					// which is also the ActionItem id given in initData, so the two arrays must stay
					// in the same order.
					String[] loc = plateProvinces.getAreas().get( plateProIndex );
					// The area list is still empty here, so the ids become 0 to n-1 in the order
					// getAreas() gives them.
					int idx = 0;
					for ( String s : loc ) {
						plateAreaItems.add( new ActionItem( idx++, s ) );
					}
				}
			}

			// The address label is only made visible when an address exists.
			if ( vehicle.getAddress() != null ) {
				addressText.setVisibility( View.VISIBLE );
				addressText.setText( vehicle.getAddress().getAddress() );
			}
			// Passes the cached vehicle so each checkbox starts from its saved flag.
			refreshFeatureViews( vehicle );

			// From here on the form edits this.vehicle; the cached object is only updated by
			// saveVehicle after the server accepts the save.
			copyVehicle( vehicle, this.vehicle );
		} else {
			// With no cached vehicle the form starts empty and editable, and no feature rows are
			// shown because typeIndex is still -1.
			setupSubmitButton();
		}
	}

	/**
	 * @description 获取车牌省份的索引
	 */
	private int findPlateProIndex( String plate_pr ) {
		// Returns the ActionItem id, which equals the array position given in initData, so it can
		// index getRegionCodes directly; -1 means the character is not a known province.
		for ( ActionItem i : plateProItems ) {
			// Exact match against the one-character province title; the first matching item wins.
			if ( i.getTitle().equals( plate_pr ) ) {
				return i.getActionId();
			}
		}
		return -1;
	}

	/**
	 * @description 提交车辆信息
	 */
	private void submitVehicle() {
		// The checks run in form order and stop at the first failure with a toast. Brand and plate
		// number may already be written into the working vehicle when a later check fails. The
		// type itself is not set here; it comes from the type picker or from copyVehicle.
		if ( typeIndex == -1 ) {
			showToast( "请选择车型！" );
			return;
		}

		// An empty brand leaves whatever brand the working vehicle already had.
		String brand = brandText.getText().toString().trim();
		if ( !Util.isEmpty( brand ) ) {
			vehicle.setBrand( brand );
		}

		// Both halves of the prefix must be chosen; the combined value is written to the vehicle
		// by the area picker callback, not here.
		if ( plateProIndex == -1 || Util.isEmpty( plateProText2.getText().toString() ) ) {
			showToast( "请选择车牌号前缀！" );
			return;
		}

		String plate = plateNumText.getText().toString();
		if ( Util.isEmpty( plate ) ) {
			showToast( "请设置车牌号！" );
			return;
		}
		vehicle.setPlate_num( plate );

		// This checks the label text, which is only filled together with the vehicle's address.
		if ( Util.isEmpty( addressText.getText().toString() ) ) {
			showToast( "请设置车辆常驻地址！" );
			return;
		}

		String length = lengthEdit.getText().toString();
		if ( Util.isEmpty( length ) ) {
			showToast( "请填写车厢长度！" );
			return;
		}
		// Text that is not numeric counts as zero; only empty text and zero are rejected with a
		// toast.
		double l = Util.toDouble( length );
		// For example "4.2" is stored as the length, while "0" or "0.0" is rejected.
		if ( l == 0 ) {
			showToast( "请填写实际车厢长度！" );
			return;
		}
		vehicle.setLength( l );

		String width = widthEdit.getText().toString();
		// Optional sizes are stored only when positive; empty, non-numeric, zero or negative input
		// keeps the value already in the working vehicle instead of clearing it.
		if ( !Util.isEmpty( width )
				&& ( Util.toDouble( width ) > 0 ) ) {
			vehicle.setWidth( Util.toDouble( width ) );
		}

		String height = heightEdit.getText().toString();
		if ( !Util.isEmpty( height )
				&& ( Util.toDouble( height ) > 0 ) ) {
			vehicle.setHeight( Util.toDouble( height ) );
		}

		String load = loadEdit.getText().toString();
		if ( !Util.isEmpty( load )
				&& ( Util.toDouble( load ) > 0 ) ) {
			vehicle.setDwt( Util.toDouble( load ) );
		}

		String volume = volumeEdit.getText().toString();
		if ( !Util.isEmpty( volume )
				&& ( Util.toDouble( volume ) > 0 ) ) {
			vehicle.setVolume( Util.toDouble( volume ) );
		}

		// 提交车辆信息到服务器
		ServerSupport request = new ServerSupport( this, this );
		AjaxParams params = new AjaxParams();

		// The optional sizes and all seven feature flags are always sent, even when never set.
		params.put( "type", String.valueOf( vehicle.getType() ) );// 车型
		params.put( "brand", vehicle.getBrand() ); // 品牌
		params.put( "plate_pro", vehicle.getPlate_pro() ); // 车牌号前缀
		params.put( "plate_num", vehicle.getPlate_num() ); // 车牌号
		params.put( "length", String.valueOf( vehicle.getLength() ) ); // 车厢长度
		params.put( "width", String.valueOf( vehicle.getWidth() ) ); // 可选传入
		params.put( "height", String.valueOf( vehicle.getHeight() ) ); // 可选传入
		params.put( "dwt", String.valueOf( vehicle.getDwt() ) ); // 最大载重（可选）
		params.put( "volume", String.valueOf( vehicle.getVolume() ) ); // 最大容量（可选）
		params.put( "open_top", String.valueOf( vehicle.getOpen_top() ) ); // 0/1，是否有开顶功能

		params.put( "open_side", String.valueOf( vehicle.getOpen_side() ) ); // 0/1，是否有开边功能
		params.put( "tail_plate", String.valueOf( vehicle.getTail_plate() ) ); // 0/1，尾板
		params.put( "canopy", String.valueOf( vehicle.getCanopy() ) ); // 0/1，雨棚
		params.put( "side_door", String.valueOf( vehicle.getSide_door() ) ); // 0/1，边门
		params.put( "flywing", String.valueOf( vehicle.getFlywing() ) ); // 0/1，飞翼门
		params.put( "rain_proof", String.valueOf( vehicle.getRain_proof() ) ); // 0/1，防雨
		// The location keys are added only when the working vehicle holds an address.
		if ( vehicle.getAddress() != null ) {
			params.put( "address", vehicle.getAddress().getAddress() ); // 地址
			params.put( "address_title", vehicle.getAddress().getPoi() ); // 简短的地址
			params.put( "city", vehicle.getAddress().getCity() ); // 城市
			params.put( "lng", String.valueOf( vehicle.getAddress()
					.getLongitude() ) ); // 地址对应经度
			params.put( "lat", String.valueOf( vehicle.getAddress()
					.getLatitude() ) ); // 地址对应纬度
		}

		// The result arrives in onCallBack; a SUCCESS reply is handled as the save result.
		request.supportRequest( MyConfigeration.URL_CAR_INFO, params, true, "", 0 );
	}

	/**
	 * 清空车辆功能标记
	 */
	final void clearFeatureFlags() {
		// Clears all seven flags, including canopy and flywing, which no checkbox row shows, so a
		// type change always leaves those two at 0.
		vehicle.setOpen_top( 0 );
		vehicle.setOpen_side( 0 );
		vehicle.setTail_plate( 0 );
		vehicle.setCanopy( 0 );
		vehicle.setSide_door( 0 );
		vehicle.setFlywing( 0 );
		vehicle.setRain_proof( 0 );
	}

	/**
	 * @description 刷新车辆功能View
	 * @param vehicle
	 *            已有的车辆信息，为null时显示默认状态
	 */
	private void refreshFeatureViews( Vehicle vehicle ) {
		// Rows are rebuilt from scratch on every call. Type ids 1 and 2 get five rows, ids 3, 4, 6
		// and 7 get three, and id 5 gets two; any other id, including -1, leaves the container
		// empty. A null vehicle builds the rows without stored states; this is used after a type
		// change, once the flags have just been cleared.
		featureContainer.removeAllViews();
		// 车型
		switch ( typeIndex ) {
		// The first MyCheckBoxView argument is the index that featureListener maps to a flag
		// field, so each row's number must match the case for its flag there.
		case 1:
		case 2:
			// 显示开顶、开边、边门、尾板、防雨

			if ( vehicle != null ) {
				featureContainer.addView(
						new MyCheckBoxView( this, 1, "开顶", vehicle
								.getOpen_top() == 1, true, featureListener ).getRootView(),
						itemParams );
				featureContainer.addView(
						new MyCheckBoxView( this, 2, "开边", vehicle
								.getOpen_side() == 1, true, featureListener )
								.getRootView(), itemParams );
				featureContainer.addView(
						new MyCheckBoxView( this, 5, "边门", vehicle
								.getSide_door() == 1, true, featureListener )
								.getRootView(), itemParams );
				featureContainer.addView(
						new MyCheckBoxView( this, 3, "尾板", vehicle
								.getTail_plate() == 1, true, featureListener )
								.getRootView(), itemParams );
				featureContainer.addView(
						new MyCheckBoxView( this, 7, "防雨", vehicle
								.getRain_proof() == 1, false, featureListener )
								.getRootView(), itemParams );
			} else {
				featureContainer.addView(
						new MyCheckBoxView( this, 1, "开顶", featureListener )
								.getRootView(), itemParams );
				featureContainer
						.addView(
								new MyCheckBoxView( this, 2, "开边",
										featureListener ).getRootView(), itemParams );
				featureContainer
						.addView(
								new MyCheckBoxView( this, 5, "边门",
										featureListener ).getRootView(), itemParams );
				featureContainer
						.addView(
								new MyCheckBoxView( this, 3, "尾板",
										featureListener ).getRootView(), itemParams );
				featureContainer
						.addView(
								new MyCheckBoxView( this, 7, "防雨", false,
										featureListener ).getRootView(), itemParams );
			}
			break;
		case 3:
		case 4:
		case 6:
		case 7:
			// 显示开边、尾板、防雨

			if ( vehicle != null ) {
				featureContainer
						.addView(
								new MyCheckBoxView( this, 2, "开边", vehicle
										.getOpen_side() == 1, true,
										featureListener ).getRootView(), itemParams );
				featureContainer
						.addView(
								new MyCheckBoxView( this, 3, "尾板", vehicle
										.getTail_plate() == 1, true,
										featureListener ).getRootView(), itemParams );
				featureContainer
						.addView(
								new MyCheckBoxView( this, 7, "防雨", vehicle
										.getRain_proof() == 1, false,
										featureListener ).getRootView(), itemParams );
			} else {
				featureContainer
						.addView(
								new MyCheckBoxView( this, 2, "开边",
										featureListener ).getRootView(), itemParams );
				featureContainer
						.addView(
								new MyCheckBoxView( this, 3, "尾板",
										featureListener ).getRootView(), itemParams );
				featureContainer
						.addView(
								new MyCheckBoxView( this, 7, "防雨", false,
										featureListener ).getRootView(), itemParams );
			}
			break;
		case 5:
			// 显示尾板、防雨

			if ( vehicle != null ) {
				featureContainer
						.addView(
								new MyCheckBoxView( this, 3, "尾板", vehicle
										.getTail_plate() == 1, true,
										featureListener ).getRootView(), itemParams );
				featureContainer
						.addView(
								new MyCheckBoxView( this, 7, "防雨", vehicle
										.getRain_proof() == 1, false,
										featureListener ).getRootView(), itemParams );
			} else {
				featureContainer
						.addView(
								new MyCheckBoxView( this, 3, "尾板",
										featureListener ).getRootView(), itemParams );
				featureContainer
						.addView(
								new MyCheckBoxView( this, 7, "防雨", false,
										featureListener ).getRootView(), itemParams );
			}
			break;
		}
	}

	/**
	 * Writes to the working field, not to the vehicle that refreshFeatureViews was given; checked
	 * maps to 1 and unchecked to 0, and an index with no case is ignored.
	 */
	private MyCheckBoxView.OnViewCheckListener featureListener = new MyCheckBoxView.OnViewCheckListener() {

		@Override
		public void onViewCheck( int index, boolean checked ) {
			switch ( index ) {
			case 1:
				vehicle.setOpen_top( checked ? 1 : 0 );
				break;
			case 2:
				vehicle.setOpen_side( checked ? 1 : 0 );
				break;
			case 3:
				vehicle.setTail_plate( checked ? 1 : 0 );
				break;
			case 4:
				vehicle.setCanopy( checked ? 1 : 0 );
				break;
			case 5:
				vehicle.setSide_door( checked ? 1 : 0 );
				break;
			case 6:
				vehicle.setFlywing( checked ? 1 : 0 );
				break;
			case 7:
				vehicle.setRain_proof( checked ? 1 : 0 );
				break;
			}
		}
	};

	@Override
	public void onClick( View v ) {
		// Views are matched by identity against the bound layouts and the action bar button.
		if ( v == typeLayout ) {
			showPicker( 1, new PopGridMenuDialog.OnGridItemClickListener() {

				@Override
				public void onGridItemClick( int id, String title ) {
					typeText.setText( title );
					// The picked id is the CAR_TYPE value, so typeIndex holds a type id rather
					// than a list position. Picking any type, even the current one, clears every
					// feature flag and rebuilds the rows with nothing stored.
					typeIndex = id;
					vehicle.setType( typeIndex );

					// 车型变化后重置功能选项
					clearFeatureFlags();
					refreshFeatureViews( null );
				}
			} );
		}

		// 品牌
		else if ( v == brandLayout ) {
			showInputDialog(
					getString( R.string.car_info_brand ),
					brandText.getText().toString(),
					new EditTextDialog.DialogResultCallback() {

						@Override
						public void buttonResult( String value, boolean isConfirm ) {
							// The label takes the returned value whatever isConfirm is; the brand
							// only reaches the vehicle in submitVehicle.
							brandText.setText( value );
						}
					} );

		}

		// 车牌号前缀
		else if ( v == plateProLayout1 ) {
			showPicker( 2, new PopGridMenuDialog.OnGridItemClickListener() {

				@Override
				public void onGridItemClick( int id, String title ) {
					plateProText1.setText( title );
					// The province id is its position in the province array, so it can index
					// getAreas() directly. The old area label and list are reset, and the
					// vehicle's prefix keeps its previous value until a new area is picked.
					plateProIndex = id;
					plateProText2.setText( "" );
					// A fresh list replaces the old one, and the next area picker call hands this
					// new list to the dialog.
					plateAreaItems = new ArrayList<ActionItem>();

					String[] loc = plateProvinces.getAreas().get( plateProIndex );
					int idx = 0;
					for ( String s : loc ) {
						plateAreaItems.add( new ActionItem( idx++, s ) );
					}
				}
			} );
		}

		// 车牌号前缀归属地
		else if ( v == plateProLayout2 ) {
			showPicker( 3, new PopGridMenuDialog.OnGridItemClickListener() {

				@Override
				public void onGridItemClick( int id, String title ) {
					plateProText2.setText( title );
					// The two titles are joined into the stored prefix, e.g. "X" and "Y" give
					// "XY", the same two-character form that fillVehicleInfo splits.
					vehicle.setPlate_pro( plateProText1.getText().toString() + title );
				}
			} );
		}

		// 车牌号
		else if ( v == plateNumLayout ) {
			// A new dialog is made here instead of reusing inputDialog, so the capital-letters
			// input type set here never carries over to the brand dialog. The result is still
			// upper-cased in case the keyboard ignores the flag.
			EditTextDialog editDialog = new  EditTextDialog(this);
			editDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);		
			editDialog.showDialog(getString( R.string.car_info_bus_number ), plateNumText.getText().toString(), "", new EditTextDialog.DialogResultCallback() {
				
				@Override
				public void buttonResult(String value, boolean isConfirm) {
					plateNumText.setText( value.toUpperCase() );	
				}
			});
		}

		else if ( v == actionBarMenu ) {
			submitVehicle();
		}

		else if ( v == addressLayout ) {
			Intent intent = new Intent( this, MapLocationActivity.class );
			// Request code 110 is the one onActivityResult checks for.
			startActivityForResult( intent, 110 );
		}
	}

	/**
	 * Type 1 shows car types, type 2 shows provinces and type 3 shows the chosen province's areas;
	 * the listener is set before the type is checked.
	 */
	private void showPicker(int type, PopGridMenuDialog.OnGridItemClickListener callback) {
		if (picker == null) {
			picker = new PopGridMenuDialog(this);
		}
		picker.setmClickListener(callback);
		switch (type) {
		case 1:
			picker.setTitle("选择车型");
			picker.setColumns(3);
			picker.setMenus(typeItems);

			break;
		case 2:
			picker.setTitle("选择车牌归属地");
			picker.setColumns(6);
			picker.setMenus(plateProItems);
			break;
		case 3:
			// The area picker does not open until a province has been chosen, because
			// plateAreaItems is only filled from plateProIndex.
			if (plateProIndex == -1) {
				return;
			}

			final int tot = plateAreaItems.size();
			// At most six columns, e.g. 4 areas give 4 columns and 10 areas give 6.
			int showCount = tot <= 6 ? tot : 6;
			picker.setTitle("");
			picker.setColumns(showCount);
			picker.setMenus(plateAreaItems);
			break;
		}
		
		picker.show();
	}

	private void showInputDialog(String title, String value, EditTextDialog.DialogResultCallback listener) {
		if (inputDialog == null) {
			inputDialog = new EditTextDialog(this);
		}
		// The current label text is passed in so the dialog opens with it filled in.
		inputDialog.showDialog(title, value, "", listener);
	}

	/**
	 * @description 根据类型编号返回类型名称
	 */
	private String findVehicleTypeName(int type) {
		// Linear scan with the first match winning; an unknown id gives an empty string.
		for (ActionItem i : typeItems) {
			if (type == i.getActionId()) {
				return i.getTitle();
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
		// Drops the plate data when the activity is torn down.
		plateProvinces = null;
		super.onDestroy();
	}

	@Override
	public void onCallBack(int resultCode, String json, int key) {
		// SUCCESS is the save reply and FAILED carries an error message in json; any other code is
		// ignored. Status 0 is the only success.
		if ( resultCode == OnAjaxCallBack.SUCCESS ) {
			UserInfoResult rslt = JSONUtil.fromJson( json,
					UserInfoResult.class );
			// A reply that cannot be parsed is reported the same way as a failed connection.
			if ( rslt == null ) {
				showToast( R.string.to_server_failed );
			} else if ( rslt.getStatus() == 0 ) {
				showToast( "保存成功" );
				// The cache is updated before RESULT_OK and finish, so the caller sees the saved
				// vehicle in the cached user.
				saveVehicle();
				setResult(RESULT_OK);
				finish();
			} else {
				showToast( rslt.getMessage() );
			}
		} else if ( resultCode == OnAjaxCallBack.FAILED ) {
			showToast( json );
		}
	}

	/**
	 * @description 重新保存车辆信息到缓存
	 */
	private void saveVehicle() {
		UserInfo user = mApplication.getMyself();

		Vehicle veh = user.getVehicle();
		// With no cached vehicle the working object itself becomes the user's vehicle; otherwise
		// the form's fields are copied into the cached one, keeping what was saved elsewhere.
		if ( veh == null ) {
			// When the cache has no vehicle, the working object itself is stored, so later edits
			// to the field would also reach the cache.
			user.setVehicle( vehicle );
		} else {
			copyVehicle( vehicle, veh );
		}

		// Writes the updated user back through the application object.
		mApplication.setMyself( user );
	}

	/**
	 * @description 拷贝车辆信息
	 * @param src
	 * @param des
	 */
	private void copyVehicle( Vehicle src, Vehicle des ) {
		// Copies the 17 listed fields one by one; any other Vehicle field, such as the check
		// value, stays as it was in the destination.
		des.setType( src.getType() );
		des.setBrand( src.getBrand() );
		des.setPlate_pro( src.getPlate_pro() );
		des.setPlate_num( src.getPlate_num() );
		des.setLength( src.getLength() );
		des.setWidth( src.getWidth() );
		des.setHeight( src.getHeight() );
		des.setDwt( src.getDwt() );
		des.setVolume( src.getVolume() );
		des.setOpen_top( src.getOpen_top() );

		des.setOpen_side( src.getOpen_side() );
		des.setTail_plate( src.getTail_plate() );
		des.setCanopy( src.getCanopy() );
		des.setSide_door( src.getSide_door() );
		des.setFlywing( src.getFlywing() );
		des.setRain_proof( src.getRain_proof() );
		des.setAddress( src.getAddress() );
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		switch ( requestCode ) {
		case 110:
			if ( resultCode == RESULT_OK ) {
				// Expects a serializable MLocation under the key "Location". Only the label and
				// the working vehicle change, not the cache; a result other than RESULT_OK leaves
				// both as they were.
				MLocation address = (MLocation) data.getSerializableExtra( "Location" );
				addressText.setVisibility( View.VISIBLE );
				addressText.setText( address.getAddress() );
				vehicle.setAddress( address );
			}

		}
	}
}
