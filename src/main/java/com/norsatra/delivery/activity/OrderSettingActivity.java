/*
 * Shows the order-taking preferences as checkboxes and keeps each one in PreferencesUtil under a
 * fixed key followed by the current user's id. onCreate must run initView before loadSettings,
 * because loadSettings reads through the settingStore that initView creates. Every checkbox change
 * saves its key and then re-applies the visibility rules of the apply* methods. Tapping the voice
 * row opens SoundSettingActivity for a result, and on RESULT_OK the chosen tone label is read
 * again.
 */
package com.norsatra.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.adapter.RingtoneAdapter;
import com.norsatra.delivery.util.PreferencesUtil;
import com.norsatra.delivery.util.Util;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 接单设置
 */
public class OrderSettingActivity extends CommonActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@ViewInject(id = R.id.cb_setting)
	private CheckBox cbSetting;
	@ViewInject(id = R.id.cb_inform)
	private CheckBox cbInform;
	@ViewInject(id = R.id.cb_onwer)
	private CheckBox cbOwner;

	@ViewInject(id = R.id.txt_tip)
	private TextView txtTip;

	@ViewInject(id = R.id.ly_onwer)
	private RelativeLayout layoutOwner;
	@ViewInject(id = R.id.line_inform)
	private View lineInform;
	@ViewInject(id = R.id.ly_all)
	private LinearLayout layoutAll;
	@ViewInject(id = R.id.ly_apart)
	private LinearLayout layoutApart;

	@ViewInject(id = R.id.tv_time_inform_voice)
	private TextView tvTimeInformVoice;

	@ViewInject(id = R.id.ly_inform_voice)
	private RelativeLayout layoutInformVoice;

	@ViewInject(id = R.id.cb_voice)
	private CheckBox cbVoice;
	@ViewInject(id = R.id.cb_shaking)
	private CheckBox cbShaking;

	@ViewInject(id = R.id.ly_voice_all)
	private LinearLayout layoutVoiceAll;

	private PreferencesUtil settingStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_setting_layout);
		initActionBar();
		initView();
		// The listeners are attached in initView, so a setChecked here that changes a box's state
		// also runs onCheckedChanged, which saves the same value back and applies it a second
		// time.
		loadSettings();
	}

	public void initView() {
		setTitle("接单设置");
		actionBarMenu.setVisibility(View.GONE);
		cbSetting.setOnCheckedChangeListener(OrderSettingActivity.this);
		cbInform.setOnCheckedChangeListener(OrderSettingActivity.this);
		cbOwner.setOnCheckedChangeListener(OrderSettingActivity.this);
		cbShaking.setOnCheckedChangeListener(OrderSettingActivity.this);
		cbVoice.setOnCheckedChangeListener(OrderSettingActivity.this);

		settingStore = new PreferencesUtil(OrderSettingActivity.this);

		layoutInformVoice.setOnClickListener(OrderSettingActivity.this);
	}

	private void loadSettings() {
		// The one-element array is the default when nothing is stored: true for setting, owner,
		// inform and voice, false for shaking.
		applySettingState(settingStore.getBoolean(
				"ACTTION_SETTING" + mApplication.getMyself().getUser_id(),
				new Boolean[] { true }));
		 // Owner is applied before inform because applyInformState reads cbOwner.isChecked() when
		 // inform is off.
		 applyOwnerState( settingStore.getBoolean(
		 "ACTTION_ONWER"+mApplication.getMyself().getUser_id(), new Boolean[] { true }) );
		 applyInformState( settingStore.getBoolean(
		 "ACTTION_INFORM"+mApplication.getMyself().getUser_id(), new Boolean[] { true }) );
		
		 applyVoiceState( settingStore.getBoolean(
		 "CLIENT_VOICE"+mApplication.getMyself().getUser_id(), new Boolean[] { true }) );
		 applyShakingState( settingStore.getBoolean(
		 "CLIENT_SHAKING"+mApplication.getMyself().getUser_id(), new Boolean[] { false }) );

		loadVoiceTips();
	}

	/**
	 * Off hides the whole settings group and shows the tip text; on only shows the group again.
	 */
	private void applySettingState(boolean checked) {
			cbSetting.setChecked(checked);
			if (checked) {
				layoutAll.setVisibility(View.VISIBLE);
			} else {
				layoutAll.setVisibility(View.GONE);
				txtTip.setVisibility(View.VISIBLE);
			}
	}

	/**
	 * Inform on hides the owner row and its line and forces layoutApart visible; inform off shows
	 * the owner row and hides layoutApart only when the owner box is also off.
	 */
	private void applyInformState(boolean checked) {
			cbInform.setChecked(checked);
			if (checked) {
				lineInform.setVisibility(View.GONE);
				layoutOwner.setVisibility(View.GONE);
				layoutApart.setVisibility(View.VISIBLE);
			} else {
				lineInform.setVisibility(View.VISIBLE);
				layoutOwner.setVisibility(View.VISIBLE);
				if (!cbOwner.isChecked()) {
					layoutApart.setVisibility(View.GONE);
				}
			}
	}

	/**
	 * Owner off hides layoutApart and shows the voice group; owner on only shows layoutApart.
	 */
	private void applyOwnerState(boolean checked) {
			cbOwner.setChecked(checked);
			if (checked) {
				layoutApart.setVisibility(View.VISIBLE);
			} else {
				layoutApart.setVisibility(View.GONE);
				layoutVoiceAll.setVisibility(View.VISIBLE);
			}
	
	}

	private void applyVoiceState(boolean checked) {
			cbVoice.setChecked(checked);
	}

	private void applyShakingState(boolean checked) {
			cbShaking.setChecked(checked);
	}

	/**
	 * A RingtoneAdapter is built only to look up the label at the stored index (default 0); an
	 * empty label leaves the current text unchanged.
	 */
	private void loadVoiceTips() {
		String voiceTips = new RingtoneAdapter(this, 0).getItem(settingStore.getInt(
				"ACTTION_VOICE_INDEX" + mApplication.getMyself().getUser_id(), 0));
		if (!Util.isEmpty(voiceTips)) {
			tvTimeInformVoice.setText(voiceTips);
		}
	}

	/**
	 * Request code matched in onActivityResult to tell the sound picker's result apart.
	 */
	private  final static int REQUEST_SOUND =142;
	
	@Override
	public void onClick(View v) {
		if (v == layoutInformVoice) {
			this.launchForResult(SoundSettingActivity.class, REQUEST_SOUND);
		}
	}

	/**
	 * Each box saves its own key first and then applies its state, so the stored value and the
	 * layout stay in step; the key strings must match those read in loadSettings.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == cbSetting) {
			settingStore.saveBoolean("ACTTION_SETTING"+mApplication.getMyself().getUser_id(),isChecked);
			applySettingState(isChecked);
		}
		if (buttonView == cbInform) {
			settingStore.saveBoolean("ACTTION_INFORM"+mApplication.getMyself().getUser_id(),isChecked);
			applyInformState(isChecked);
		}
		if (buttonView == cbOwner) {
			settingStore.saveBoolean("ACTTION_ONWER"+mApplication.getMyself().getUser_id(),isChecked);
			applyOwnerState(isChecked);
		}
		if (buttonView == cbVoice) {
			settingStore.saveBoolean("CLIENT_VOICE"+mApplication.getMyself().getUser_id(),isChecked);
			applyVoiceState(isChecked);
		}
		if (buttonView == cbShaking) {
			settingStore.saveBoolean("CLIENT_SHAKING"+mApplication.getMyself().getUser_id(),isChecked);
			applyShakingState(isChecked);
		}
	}

	/**
	 * SoundSettingActivity has already saved the index on each tap, so RESULT_OK only needs to
	 * refresh the label; other results leave it as it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SOUND) {
			if (resultCode == RESULT_OK) {
				loadVoiceTips();
			}
		}
	}
}
