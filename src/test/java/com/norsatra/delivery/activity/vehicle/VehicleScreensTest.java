/*
 * Tests the vehicle certification screens against per-phone vehicle records and check states kept
 * by the test server. They also check the vehicle cached in transportApp().getMyself(). COMPLETE
 * is a full vehicle record that stops after "check". Tests append a check value and the closing
 * brace, and blank a field with replace to make it incomplete. The flows covered are the summary
 * and submit or cancel screen, owner name and id validation, the vehicle form with its home
 * address chosen on the map picker, and a licence photo passed from album pick to crop to upload.
 */
package com.norsatra.delivery.activity.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.AppTestBase;
import com.norsatra.delivery.map.MLocation;
import com.norsatra.delivery.response.entitys.Vehicle;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VehicleScreensTest extends AppTestBase {

	/**
	 * Used with check values 0, 1 and 3. Each call must add the value and the closing brace.
	 */
	private static final String COMPLETE = "{'plate_pro':'粤B','plate_num':'12345','type':1,'length':4.2,"
			+ "'owner':{'name':'张三','idcard':'440301199001011234'},'positive':'p.jpg','oblique':'o.jpg',"
			+ "'creds':{'jiashi':'j.jpg','xingshi':'x.jpg'},'check':";

	/**
	 * Clicks the given grid position in whichever dialog was shown most recently, passing a null
	 * view, so it must follow the click that opens the picker.
	 */
	private void pick(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		((GridView) d.findViewById(R.id.gridView)).performItemClick(null, position, 0);
	}

	@Test
	public void vehiclePageLoadsStartsItsFormsAndSubmitsOnlyComplete() {
		login("13900010001");
		// Blanking the positive photo makes the record incomplete even though every other field is
		// present.
		server.setVehicle("13900010001", COMPLETE.replace("'p.jpg'", "''") + "0}");
		// Clearing the cached vehicle makes the screen fill itself from the server record.
		transportApp().getMyself().setVehicle(null);
		AddAndCheckActivity a = open(AddAndCheckActivity.class);
		waitFor(() -> text(a, R.id.tv_car_info).equals("粤B12345"));
		assertEquals("未认证 |", texts(a.findViewById(R.id.tv_check_state)));
		assertEquals("尚未上传", text(a, R.id.tv_car_photo));
		click(a, R.id.ly_real_name);
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RealNameActivity.class.getName(), next.intent.getComponent().getClassName());
		// Real-name editing is started for result 16 and papers for result 19, and the papers
		// screen is opened in plate photo mode.
		assertEquals(16, next.requestCode);
		click(a, R.id.ly_papers);
		next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CarPlatePhotoActivity.StartType.PLATE_PHOTO, next.intent.getSerializableExtra("type"));
		assertEquals(19, next.requestCode);

		click(a, R.id.btn_commit);
		assertEquals("请上传车辆照片！", ShadowToast.getTextOfLatestToast());
		// An incomplete vehicle is refused locally, so the server's check value stays 0.
		assertEquals(0, server.getCheck("13900010001"));

		server.setVehicle("13900010001", COMPLETE + "0}");
		AddAndCheckActivity b = open(AddAndCheckActivity.class);
		waitFor(() -> text(b, R.id.tv_car_photo).equals("已上传"));
		click(b, R.id.btn_commit);
		waitFor(b::isFinishing);
		assertEquals(1, server.getCheck("13900010001"));
		// A successful submit sets check to 1 on both the server and the cached vehicle, and the
		// screen closes.
		assertEquals(1, transportApp().getMyself().getVehicle().getCheck());
	}

	@Test
	public void cancelReviewAtOnceWhileWaitingAndAfterConfirmOnceApproved() {
		login("13900010002");
		server.setVehicle("13900010002", COMPLETE + "1}");
		AddAndCheckActivity a = open(AddAndCheckActivity.class);
		waitFor(() -> text(a, R.id.btn_commit).equals("取消审核"));
		// While the check value is 1, cancelling takes effect at once with no confirmation.
		click(a, R.id.btn_commit);
		waitFor(() -> transportApp().getMyself().getVehicle().getCheck() == 0);
		assertEquals("未认证 |", texts(a.findViewById(R.id.tv_check_state)));
		assertEquals(0, server.getCheck("13900010002"));

		server.setVehicle("13900010002", COMPLETE + "3}");
		AddAndCheckActivity b = open(AddAndCheckActivity.class);
		waitFor(() -> text(b, R.id.btn_commit).equals("撤销审核"));
		assertEquals("您的车辆已经通过了审核，可以接单了! |", texts(b.findViewById(R.id.textView1)));
		click(b, R.id.ly_car_info);
		// Once approved, editing the car info is refused with a toast.
		assertEquals("审核已通过，不能更改车辆信息！", ShadowToast.getTextOfLatestToast());
		click(b, R.id.btn_commit);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// Until the dialog is confirmed nothing is sent, so the server still holds 3.
		assertEquals(3, server.getCheck("13900010002"));
		confirm.findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> transportApp().getMyself().getVehicle().getCheck() == 0);
		assertEquals("未认证 | 提交认证", texts(b.findViewById(R.id.tv_check_state)) + " " + text(b, R.id.btn_commit));
		assertEquals("", texts(b.findViewById(R.id.textView1)));
		assertEquals(0, server.getCheck("13900010002"));
	}

	@Test
	public void realNameTakesTwoToTenChineseCharactersAndAValidIdCard() {
		login("13900010003");
		RealNameActivity a = open(RealNameActivity.class);
		String[][] refused = { { "张", "440301199001011234", "姓名须为2-10个汉字" },
				{ "张三a", "440301199001011234", "姓名须为2-10个汉字" },
				{ "张三", "4403011990010112", "请输入正确的身份证号码" } };
		for (String[] r : refused) {
			type(a, R.id.et_name, r[0]);
			type(a, R.id.et_identification_card, r[1]);
			click(a, R.id.actionbar_menu);
			// Each case passes name plus id as the message, so a failure shows which input was
			// wrongly accepted. The cases are a one-character name, a name with a Latin letter and
			// a 16-digit id.
			assertEquals(r[0] + r[1], r[2], ShadowToast.getTextOfLatestToast());
		}
		// Refused inputs must leave the server owner name empty.
		assertTrue(server.getVehicle("13900010003").contains("\"name\":\"\""));

		type(a, R.id.et_name, "张 三");
		type(a, R.id.et_identification_card, "44030119900101123x");
		click(a, R.id.actionbar_menu);
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The accepted name loses its inner space and the trailing x of the id is stored in upper
		// case, on the server and in the cache.
		assertTrue(server.getVehicle("13900010003").contains("\"name\":\"张三\",\"idcard\":\"44030119900101123X\""));
		assertEquals("44030119900101123X", transportApp().getMyself().getVehicle().getOwner().getIdcard());
		// The owner request path must not appear in what the server recorded as heard in clear
		// text.
		assertFalse(server.getHeardInClear().contains("/dapi/vehicle/owner"));
	}

	@Test
	public void vehicleFormNeedsAndSavesTheHomeAddress() {
		login("13900010004");
		// The owner is set first so the saved vehicle can be checked for the owner name as well.
		RealNameActivity r = open(RealNameActivity.class);
		type(r, R.id.et_name, "王建国");
		type(r, R.id.et_identification_card, "51010719851203457X");
		click(r, R.id.actionbar_menu);
		waitFor(r::isFinishing);
		CarInfoActivity a = open(CarInfoActivity.class);
		click(a, R.id.ly_car_type);
		pick(2);
		assertEquals("厢式车", text(a, R.id.tv_car_type));
		// Choosing the third type also shows extra body options, among them one labelled "开顶".
		assertTrue(texts(a.findViewById(R.id.ly_parent)).contains("开顶"));
		click(a, R.id.ly_plate_pro1);
		pick(25);
		click(a, R.id.actionbar_menu);
		// Choosing only the first prefix part is not enough; the second picker completes the
		// prefix "粤B".
		assertEquals("请选择车牌号前缀！", ShadowToast.getTextOfLatestToast());
		click(a, R.id.ly_plate_pro2);
		pick(1);
		click(a, R.id.ly_plate_num);
		// The plate number is typed in lower case and later saved as "A1234".
		input("a1234");
		type(a, R.id.et_car_length, "4.2");
		click(a, R.id.actionbar_menu);
		assertEquals("请设置车辆常驻地址！", ShadowToast.getTextOfLatestToast());

		click(a, R.id.ly_address);
		IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.norsatra.delivery.activity.MapLocationActivity", map.intent.getComponent().getClassName());
		// The address comes from the map picker, started for result 110 and answered here with an
		// MLocation.
		assertEquals(110, map.requestCode);
		MLocation home = new MLocation(22.54, 113.94);
		home.setAddress("广东省深圳市南山区科技园");
		home.setPoi("科技园");
		home.setCity("深圳市");
		shadowOf(a).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("Location", home));
		assertEquals("广东省深圳市南山区科技园", text(a, R.id.tv_address));
		type(a, R.id.et_car_length, ".");
		click(a, R.id.actionbar_menu);
		// A bare "." is refused as the body length, but the same value for width does not block
		// saving.
		assertEquals("请填写实际车厢长度！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_car_length, "4.2");
		type(a, R.id.et_car_width, ".");
		click(a, R.id.actionbar_menu);
		waitFor(a::isFinishing);

		String saved = server.getVehicle("13900010004");
		assertTrue(saved, saved.contains("\"plate_pro\":\"粤B\",\"plate_num\":\"A1234\""));
		// The saved address holds latitude, longitude, address, city and poi in that order.
		assertTrue(saved, saved.contains("\"address\":{\"latitude\":22.54,\"longitude\":113.94,"
				+ "\"address\":\"广东省深圳市南山区科技园\",\"city\":\"深圳市\",\"poi\":\"科技园\"}"));
		Vehicle cached = transportApp().getMyself().getVehicle();
		assertEquals("科技园", cached.getAddress().getPoi());
		assertEquals("王建国", cached.getOwner().getName());
		CarInfoActivity b = open(CarInfoActivity.class);
		// A fresh form shows the saved address again.
		assertEquals("广东省深圳市南山区科技园", text(b, R.id.tv_address));
	}

	@Test
	public void licencePhotoIsKeptUntilUploadedThenSavedToTheVehicle() throws Exception {
		login("13900010005");
		// Storage is marked writeable so the photo screens can keep their files.
		transportApp().setmExternalStorageWriteable(true);
		Intent start = new Intent(app(), CarPlatePhotoActivity.class).putExtra("type",
				CarPlatePhotoActivity.StartType.PLATE_PHOTO);
		CarPlatePhotoActivity photos = open(start);
		click(photos, R.id.iv_pic_first);
		IntentForResult up = shadowOf(photos).getNextStartedActivityForResult();
		// The first picture cell asks for the jiashi photo type.
		assertEquals(UploadPhotoActivity.PhotoType.jiashi, up.intent.getSerializableExtra("pictype"));

		UploadPhotoActivity a = open(up.intent);
		click(a, R.id.btn_from_album);
		IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		File shot = new File(app().getCacheDir(), "shot.jpg");
		Files.write(shot.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The album pick is followed by a crop request, and the crop result's path is what the
		// upload screen keeps.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_PATH", shot.getPath()));
		// The first upload screen is closed without uploading, so the kept file must survive until
		// the next instance.
		a.finish();

		// Clearing the cached creds proves that the later jiashi value was written by this upload.
		transportApp().getMyself().getVehicle().setCreds(null);
		UploadPhotoActivity b = open(up.intent);
		click(b, R.id.actionbar_menu);
		waitFor(b::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		// After a successful upload, the kept file is deleted.
		assertFalse(shot.exists());
		String jiashi = transportApp().getMyself().getVehicle().getCreds().getJiashi();
		assertTrue(jiashi, server.getVehicle("13900010005").contains("\"jiashi\":\"" + jiashi + "\""));
		assertTrue(jiashi.contains("_jiashi_"));

		// Passing the upload result back to the photo list makes that screen finish with RESULT_OK
		// as well.
		shadowOf(photos).receiveResult(up.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
	}
}
