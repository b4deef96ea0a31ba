/*
 * Collects the vehicle owner's real name and ID card number and posts them to URL_OWNER.
 * setupViews fills the fields from any stored Owner. Editing and the submit menu are allowed for
 * check status 0 or 2 and locked for 1 or 3. The menu calls submit, which strips spaces and
 * validates both values before sending. On status 0, onCallBack saves the submitted values as the
 * new Owner in the application's user info, returns RESULT_OK and closes.
 */
package com.norsatra.delivery.activity.vehicle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.util.Util;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.BaseResult;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.response.entitys.Owner;
import com.norsatra.delivery.response.entitys.UserInfo;
import com.norsatra.delivery.response.entitys.Vehicle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxParams;

public class RealNameActivity extends CommonActivity implements
		OnAjaxCallBack {

	EditText nameEdit;
	EditText idCardEdit;
	String name = "";
	String idCard = "";

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_real_name);
		setupViews();
	}

	private void setupViews() {
		initActionBar();
		setTitle(R.string.real_name_title);
		actionBarMenu.setText(R.string.real_name_menu);
		actionBarMenu.setOnClickListener(new SubmitClickListener(this));
		nameEdit = (EditText) findViewById(R.id.et_name);
		idCardEdit = (EditText) findViewById(R.id.et_identification_card);
		idCardEdit.addTextChangedListener(new IdCardTextWatcher(this));

		Vehicle vehicle = mApplication.getMyself().getVehicle();
		Owner owner = vehicle.getOwner();
		if (owner != null) {
			// Null or empty owner fields are shown as empty text.
			nameEdit.setText(Util.isEmpty(owner.getName()) ? "" : owner.getName());
			idCardEdit.setText(Util.isEmpty(owner.getIdcard()) ? "" : owner.getIdcard());
		}
		// Any other check value matches no case and leaves the views as the layout defines them.
		switch (vehicle.getCheck()) {
		case 0:
		case 2:
			actionBarMenu.setVisibility(View.VISIBLE);
			nameEdit.setEnabled(true);
			idCardEdit.setEnabled(true);
			break;
		case 1:
		case 3:
			actionBarMenu.setVisibility(View.INVISIBLE);
			nameEdit.setEnabled(false);
			idCardEdit.setEnabled(false);
			break;
		}

	}

	/**
	 * 判断身份证是否有效
	 */
	public boolean isValidIdCard(String text) {
		// Each pattern must match the whole string: 15 digits, 18 digits, or 17 digits followed by
		// X, Y or Z. For example, 17 digits plus "X" passes, while 16 digits plus "X" fails.
		if (text.matches("[0-9]{17}X") || text.matches("[0-9]{15}")
				|| text.matches("[0-9]{18}") || text.matches("[0-9]{17}Y")
				|| text.matches("[0-9]{17}Z")) {
			return true;
		}
		return false;
	}

	public boolean isChineseName(String str) {
		// Re-encodes the text with the platform default charset before matching. find() succeeds
		// if any character lies in the CJK range, so submit checks one character at a time.
		str = new String(str.getBytes());
		String regEx = "[\u4e00-\u9fa5]+";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	public void submit() {
		// 提交前的各种检查
		// 检查姓名
		name = nameEdit.getText().toString();
		// Only ASCII spaces are removed; tabs or full-width spaces remain and then fail the
		// per-character check.
		name = name.replace(" ", "");
		if (Util.isEmpty(name)) {
			showToast(R.string.real_name_empty_name);
			return;
		}
		// The length is checked after space removal, so 2 to 10 characters pass; a single
		// character or 11 characters are rejected.
		if (name.length() < 2 || name.length() > 10) {
			showToast(R.string.register_toast_illegal_name);
			return;
		}

		// Each character must be in the CJK range on its own, so a name with one Latin letter or
		// digit is rejected.
		for (int i = 0; i < name.length(); i++) {
			CharSequence s = name.subSequence(i, i + 1);
			if (!isChineseName(s.toString())) {
				showToast(R.string.register_toast_illegal_name);
				return;
			}
		}
		// 检查身份证号
		idCard = idCardEdit.getText().toString();
		// Spaces are stripped before the pattern check; a lowercase "x" has already been
		// uppercased by IdCardTextWatcher.
		idCard = idCard.replace(" ", "");
		if (!isValidIdCard(idCard)) {
			showToast(R.string.real_name_invalide_idcard);
			return;
		}

		// 网络请求
		ServerSupport request = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		params.put("name", name);
		params.put("idcard", idCard);
		// The tag is 0. The name and idCard fields keep the submitted values, so onCallBack
		// can cache exactly what was sent.
		request.supportRequest(MyConfigeration.URL_OWNER, params, true,
				getString(R.string.real_name_wait_msg), 0);

	}

	@Override
	public void onCallBack(int resultCode, String result, int tag) {
		if (resultCode == OnAjaxCallBack.SUCCESS) {
			// An unparseable response body is reported as a generic server failure.
			BaseResult baseResult = JSONUtil.fromJson(result, BaseResult.class);
			if (baseResult == null) {
				showToast(R.string.to_server_failed);
				return;
			}
			switch (baseResult.getStatus()) {
			case 0: // 保存成功
				showToast("保存成功");
				UserInfo info = mApplication.getMyself();
				// The Owner is built from the fields set in submit, so it holds exactly the values
				// that were sent.
				info.getVehicle().setOwner(new Owner(name, idCard));
				// Writes the changed user info back to the application so other screens see the
				// new owner.
				mApplication.setMyself(info);
				setResult(RESULT_OK);
				finish();
				break;
			default:
				showToast(baseResult.getMessage());
				break;
			}
		} else if (resultCode == OnAjaxCallBack.FAILED) {
			showToast(result);
		}
	}

	private static class SubmitClickListener implements View.OnClickListener {
		private final RealNameActivity activity;

		public SubmitClickListener(RealNameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.submit();
		}
	}

	/**
	 * The field takes a lowercase x, while isValidIdCard accepts only the uppercase letter.
	 */
	private static class IdCardTextWatcher implements TextWatcher {

		public IdCardTextWatcher(RealNameActivity activity) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// The whole text is replaced by its uppercase copy. That replace fires
			// afterTextChanged again, but no "x" remains then, so the recursion stops after one
			// pass.
			if (text.contains("x")) {
				s.replace(0, s.length(), text.toUpperCase());
			}
		}
	}
}
