/*
 * Lets the user view, replace and upload one of four vehicle photo slots. onCreate reads the slot
 * from the intent, then initTitle wires the views, shows the slot's current server image or a
 * placeholder, and uses the vehicle's check status to decide whether the upload controls appear.
 * After the user picks a photo, doImageBitmap stores its local path, and the submit button sends
 * the file through uploadPhoto. onCallBack parses the reply, writes the returned file name into
 * the cached user's vehicle, and deletes the local file.
 */
package com.norsatra.delivery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.base.ui.RoundedImageView;
import com.norsatra.delivery.base.ui.dialog.MessageTipDialog;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.UploadServer;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.UploadPicResult;
import com.norsatra.delivery.response.entitys.Creds;
import com.norsatra.delivery.response.entitys.UserInfo;
import com.norsatra.delivery.response.entitys.Vehicle;
import com.norsatra.delivery.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

/**
 * The activity is its own click listener and upload callback, so the server replies arrive in
 * onCallBack below.
 */
public class UploadPhotoActivity extends CommonCameraActivity implements View.OnClickListener, OnAjaxCallBack {
	private RoundedImageView rivPic;
	private TextView tvInChecking;
	private Button btnCamera ,btnGallery;

	/**
	 * Set from the intent in onCreate. It selects the title, the placeholder, the upload "type"
	 * field and the vehicle field that updateUserInfo changes.
	 */
	private PhotoType pictype=PhotoType.positive;
	/**
	 * Stays empty until doImageBitmap runs, and while it is empty the submit button does nothing.
	 */
	private String imageLocalPath="";

	/**
	 * The constant's name is sent as the upload "type" value through toString.
	 */
	public enum PhotoType {positive,oblique,jiashi,xingshi}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_photo);
		// This has to run before initTitle, because both switches there read pictype.
		pictype=(PhotoType) getIntent().getSerializableExtra("pictype");
		initTitle();
	}
	
	private void initTitle(){
		initActionBar();
		actionBarMenu.setText(R.string.upload_photo_submit);
		// The intent title is replaced right away by the per-slot title in the switch below.
		setTitle(getIntent().getStringExtra("title"));
		rivPic=(RoundedImageView) findViewById(R.id.iv_pic);
		tvInChecking=(TextView) findViewById(R.id.tv_in_checking);
		btnCamera=(Button) findViewById(R.id.btn_take_photo);
		btnGallery=(Button) findViewById(R.id.btn_from_album);
		
		//控件设置
		tvInChecking.setVisibility(View.GONE);
		
		//设置监听
		actionBarMenu.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		
		UserInfo myself=mApplication.getMyself();
		Vehicle mVehicle=myself.getVehicle();
		
		switch (pictype) {
		case positive:
			setTitle(R.string.car_photo_title_first);
			loadImg(mVehicle.getPositive(), R.drawable.photo_zm);
			break;
		case oblique:
			setTitle(R.string.car_photo_title_second);
			loadImg(mVehicle.getOblique(),R.drawable.photo_cm);
			break;
		case jiashi:
			setTitle(R.string.plate_photo_title_first);
			Creds mCreds=mVehicle.getCreds();
			// When there are no creds, passing an empty name makes loadImg fall back to the
			// placeholder drawable.
			loadImg(mCreds==null?"":mCreds.getJiashi(), R.drawable.id_jsz);
			break;
		case xingshi:
			setTitle(R.string.plate_photo_title_second);
			Creds myCreds=mVehicle.getCreds();
			loadImg(myCreds==null?"":myCreds.getXingshi(), R.drawable.id_xsz);
			break;
		}
		
		//按车辆审核状态决定能否上传
		switch (mVehicle.getCheck()) {
		case 0:
		case 2:
			actionBarMenu.setVisibility(View.VISIBLE);
			break;
		case 1:
			tvInChecking.setVisibility(View.VISIBLE);
			actionBarMenu.setVisibility(View.INVISIBLE);
			btnCamera.setVisibility(View.INVISIBLE);
			btnGallery.setVisibility(View.INVISIBLE);
			break;
		case 3:
			actionBarMenu.setVisibility(View.INVISIBLE);
			btnCamera.setVisibility(View.INVISIBLE);
			btnGallery.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	private void loadImg(String picName,int drawable){
		if(Util.isEmpty(picName)){
			loadResourceImage(drawable, rivPic);
		}else{
			loadHttpImage(MyConfigeration.getHttpImgUrl(picName), rivPic);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The 3:2 crop settings are applied before every click, so the camera or gallery opened
		// next uses them.
		setAspectX(3);
		setAspectY(2);
		setNeedCutZoom(true);
		setScaleCutZoom(true);
	
		if(v==btnCamera){
			openCamera();
		}else if(v==btnGallery){
			openGallery();
		}else if(v==actionBarMenu&&!Util.isEmpty(imageLocalPath)){
			File file=new File(imageLocalPath);
			if(file.exists()){
				uploadPhoto();
			}
		}
	}
	
	@Override
	public void doImageBitmap(String imageLocalPath) {
		this.imageLocalPath=imageLocalPath;
		loadFileImage(this.imageLocalPath, rivPic);
	}
	
	/**
	 * Builds a confirmation text from the slot's title, and the upload starts only if the user
	 * confirms.
	 */
	private void showMsgDialog(){
		String content="";
		switch (pictype) {
		case positive:
			content="上传"+getString(R.string.car_photo_title_first)+"?";
			break;
		case oblique:
			content="上传"+getString(R.string.car_photo_title_second)+"?";
			break;
		case jiashi:
			content="上传"+getString(R.string.plate_photo_title_first)+"?";
			break;
		case xingshi:
			content="上传"+getString(R.string.plate_photo_title_second)+"?";
			break;
		}
		MessageTipDialog tipDialog=new MessageTipDialog(this);
		tipDialog.showDialog(content, "上传", "取消", new MessageTipDialog.DialogMsgCallback() {
			
			@Override
			public void buttonResult(boolean isSubmit) {
				if(isSubmit){
					uploadPhoto();
				}
			}
		});
	}

	@Override
	public void onCallBack(int status, String response, int key) {
		// Status 1 means a reply arrived and -1 means the request failed. A reply that can't be
		// parsed, or a success reply, deletes the local file, while a server error message keeps
		// it so the user can submit again.
		if(status==1){
			UploadPicResult result=JSONUtil.fromJson(response,UploadPicResult.class);
			if(result==null){
				showToast(R.string.to_server_failed);
				delLocalFile(imageLocalPath);
			}else if(result.getStatus()==0){
				showToast("照片保存成功");
				String photoName=result.getResults().getFile();
				if(Util.isEmpty(photoName)){
					delLocalFile(imageLocalPath);
				}else{
					updateUserInfo(photoName);
					delLocalFile(imageLocalPath);
					// RESULT_OK is set only when a file name came back and the cached vehicle was
					// updated.
					setResult(RESULT_OK);
				}
			}else{
				showToast(result.getMessage());
			}
		}else if(status==-1){
			delLocalFile(imageLocalPath);
			showToast(response);
		}
	}
	
	private void uploadPhoto(){
		UploadServer server=new UploadServer(this, this);
		try {
			AjaxParams params=new AjaxParams();
			params.put("type", pictype.toString());
			// The file is sent as a stream, with its local path used as the file name.
			params.put("file", new FileInputStream(new File(imageLocalPath)),imageLocalPath,"multipart/form-data");
			// The last argument, 0, is the key passed back to onCallBack, which does not read it.
			server.supportRequest("http://app.example/dapi/vehicle/upload", params,true,"","图片上传中,请稍后...",0);
		} catch (FileNotFoundException e) {
		}
	}
	
	/**
	 * Removes the local image after an upload attempt and does nothing if the file is already
	 * gone.
	 */
	private void delLocalFile(String imageLocalPath){
		File delFile=new File(imageLocalPath);
		if(delFile.exists()){
			delFile.delete();
		}
	}


	private void updateUserInfo(String photoName){
		UserInfo myself=mApplication.getMyself();
		Vehicle mVehicle=myself.getVehicle();
		
		// Makes sure a Creds object exists before the jiashi or xingshi setters below use it.
		if(mVehicle.getCreds()==null){
			mVehicle.setCreds(new Creds());
		}
		switch (pictype) {
		case positive:
			mVehicle.setPositive(photoName);
			break;
		case oblique:
			mVehicle.setOblique(photoName);
			break;
		case jiashi:
			mVehicle.getCreds().setJiashi(photoName);
			break;
		case xingshi:
			mVehicle.getCreds().setXingshi(photoName);
			break;
		}
		// Stores the changed user back in the application so later reads of getMyself see the new
		// photo name.
		mApplication.setMyself(myself);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
