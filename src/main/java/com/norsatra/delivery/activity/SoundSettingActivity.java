/*
 * Lists notification tones for the order alert; tapping a row plays it, marks it and saves its
 * position at once under the per-user key read by OrderSettingActivity. The save action only
 * returns RESULT_OK so that the caller reloads the label. Position 0 is the system default
 * notification tone, and position n above 0 is entry n-1 of the RingtoneManager notification list.
 */
package com.norsatra.delivery.activity;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.adapter.RingtoneAdapter;
import com.norsatra.delivery.util.PreferencesUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用户接单提示音
 */
public class SoundSettingActivity extends CommonActivity {
	@ViewInject(id = R.id.lv_sound)
	private ListView soundList;

	PreferencesUtil settingStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soundset_layout);
		initActionBar();
		initHeader();
		initList();
	}

	private void initHeader() {
		setTitle("接单提示音");
		actionBarMenu.setVisibility(View.VISIBLE);
		actionBarMenu.setText("保存");
		actionBarMenu.setOnClickListener(saveClickListener);
	}

	RingtoneAdapter soundAdapter;

	private void initList() {
		settingStore = new PreferencesUtil(SoundSettingActivity.this);

		// The stored position, 0 when unset, is passed to the adapter as the preselected row.
		int checkIndex = settingStore.getInt("ACTTION_VOICE_INDEX"
				+ mApplication.getMyself().getUser_id(), 0);
		soundAdapter = new RingtoneAdapter(SoundSettingActivity.this,
				checkIndex);
		soundList.setAdapter(soundAdapter);
		soundList.setOnItemClickListener(itemClickListener);

	}

	/**
	 * Position 0 plays the default notification tone; for example position 3 plays getRingtone(2).
	 * getCursor loads the list that getRingtone(int) reads, and only this branch catches
	 * exceptions.
	 */
	private void playRingtone(int index) {
		if (index == 0) {
			RingtoneManager.getRingtone(
					SoundSettingActivity.this,
					RingtoneManager.getActualDefaultRingtoneUri(
							SoundSettingActivity.this,
							RingtoneManager.TYPE_NOTIFICATION)).play();
		} else {
			try {
				RingtoneManager rm = new RingtoneManager(
						SoundSettingActivity.this);
				rm.setType(RingtoneManager.TYPE_NOTIFICATION);
				rm.getCursor();
				rm.getRingtone(index - 1).play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Nothing is written here, since each tap already saved its position.
	 */
	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(RESULT_OK);
			finish();
		}
	};

	/**
	 * Playing, marking and saving happen on every tap, so the last tapped tone is kept even if the
	 * screen is left with back.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			playRingtone(position);
			soundAdapter.setSelectedIndex(position);
			settingStore.saveInt("ACTTION_VOICE_INDEX"
					+ mApplication.getMyself().getUser_id(), position);
		}
	};

}
