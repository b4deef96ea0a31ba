/*
 * Walks a driver through vehicle verification: real name, vehicle details, vehicle and document
 * photos, submission, and the screens after refusal and approval. It also checks each form's rules
 * and the read-only state. login runs before each test with a new mobile, registers Media as the
 * media provider and signs in through the welcome screen by typing the password. The helpers pass
 * results between screens by hand. row opens a child screen from a clicked row, save and upload
 * wait for the child to finish and feed RESULT_OK to its parent, and takePhoto and crop answer the
 * camera and crop requests. Native graphics mode lets real JPEG bytes be encoded and decoded so
 * picture shapes can be checked.
 */
package com.norsatra.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.account.LaunchActivity;
import com.norsatra.delivery.activity.AddAndCheckActivity;
import com.norsatra.delivery.activity.CarInfoActivity;
import com.norsatra.delivery.activity.RealNameActivity;
import com.norsatra.delivery.activity.UploadPhotoActivity;
import com.norsatra.delivery.response.entitys.UserInfo;
import com.norsatra.delivery.response.entitys.Vehicle;
import com.norsatra.delivery.util.PreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleTest extends AppTestBase {

	/** The device's media store: a content Uri for the camera's output file, and path look-ups. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media" + path));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * A class-wide count so each test's driver gets its own mobile; the first is 13900000001.
	 */
	private static int users;
	private android.app.Application app;
	private String mobile;

	@Before
	public void login() {
		app = app();
		Robolectric.setupContentProvider(Media.class, "media");
		mobile = String.valueOf(13900000000L + ++users);
		server.addUser(mobile, "secret1");
		transportApp().setMobile(mobile);
		// Launch, then splash, then the welcome screen where the password is typed; the last
		// nextScreen consumes the screen login starts, so later calls see only what the test
		// starts.
		open(LaunchActivity.class);
		open(nextScreen());
		Activity welcome = open(nextScreen());
		type(welcome, R.id.et_password, "secret1");
		click(welcome, R.id.btn_login);
		nextScreen();
	}

	@Test
	public void fillInEverythingSubmitAndGetReviewed() throws Exception {
		// loaded waits for the loading dialog to close before any click.
		Activity check = loaded(open(AddAndCheckActivity.class));
		click(check, R.id.btn_commit);
		// Commit checks the sections in order, real name, vehicle, vehicle photos and then
		// documents, with a toast for the first one missing.
		assertEquals("请填写实名认证！", toast());

		Activity realName = row(check, R.id.ly_real_name);
		// The space is removed from the name shown on the check screen.
		type(realName, R.id.et_name, "张 三");
		type(realName, R.id.et_identification_card, "44030119900101123X");
		save(check, realName);
		assertEquals("张三", shownText(check, R.id.tv_real_name));
		// Saving the real name stays local; no request to /dapi/vehicle/owner has been made yet.
		assertFalse(server.getHeardInClear().contains("/dapi/vehicle/owner"));
		click(check, R.id.btn_commit);
		assertEquals("请填写车辆信息！", toast());

		Activity car = row(check, R.id.ly_car_info);
		// Grid positions in the pick dialogs; with 25 and 1 the prefix shows as 粤B, and the typed
		// a12345 is upper-cased to A12345.
		pick(car, R.id.ly_car_type, 2);
		pick(car, R.id.ly_plate_pro1, 25);
		pick(car, R.id.ly_plate_pro2, 1);
		edit(car, R.id.ly_plate_num, "a12345");
		type(car, R.id.et_car_length, "4.2");
		save(check, car);
		assertEquals("粤BA12345", shownText(check, R.id.tv_car_info));
		click(check, R.id.btn_commit);
		assertEquals("请上传车辆照片！", toast());

		Activity photos = row(check, R.id.ly_car_photo);
		Activity upload = row(photos, R.id.iv_pic_first);
		// A 600x800 camera photo; showsPhoto waits for a 3:2 picture, so the crop step produces
		// that shape.
		takePhoto(upload, jpeg(600, 800));
		showsPhoto(upload, R.id.iv_pic);
		upload(photos, upload);
		showsPhoto(photos, R.id.iv_pic_first);

		upload = row(photos, R.id.iv_pic_second);
		click(upload, R.id.btn_from_album);
		// The album answers with this Uri, and the content resolver shadow serves the 900x300 JPEG
		// for it.
		Uri picture = Uri.parse("content://media/external/images/media/7");
		byte[] bytes = jpeg(900, 300);
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(bytes));
		answer(upload, nextScreen(), new Intent().setData(picture));
		crop(upload);
		upload(photos, upload);
		// Passes the photos screen's result code back to the verification screen.
		shadowOf(check).receiveResult(photos.getIntent(), shadowOf(photos).getResultCode(), null);
		assertEquals("已上传,未认证", shownText(check, R.id.tv_car_photo));
		click(check, R.id.btn_commit);
		assertEquals("请上传证件照片！", toast());

		transportApp().getMyself().getVehicle().setCreds(null);
		photos = row(check, R.id.ly_papers);
		for (int image : new int[] { R.id.iv_pic_first, R.id.iv_pic_second }) {
			upload = row(photos, image);
			takePhoto(upload, jpeg(800, 600));
			upload(photos, upload);
		}
		shadowOf(check).receiveResult(photos.getIntent(), shadowOf(photos).getResultCode(), null);
		click(check, R.id.btn_commit);
		waitFor(check::isFinishing);
		assertEquals("提交成功，我们将在3个工作日内验证您提交的相关信息！", toast());
		// Submission sets check to 1 on the server and locally.
		assertEquals(1, server.getCheck(mobile));
		assertEquals(1, transportApp().getMyself().getVehicle().getCheck());

		server.review(mobile, false, "行驶证照片不清晰");
		// Saves the reason that the refused screen shows in textWarn.
		new PreferencesUtil(app).saveString("Preferences_CHECKWARN", "行驶证照片不清晰");
		Activity refused = loaded(open(AddAndCheckActivity.class));
		// After a refusal the form can be sent again, and the server's check returns to 1.
		assertTrue(refused.findViewById(R.id.btn_commit).isEnabled());
		assertEquals("行驶证照片不清晰", shownText(refused, R.id.textWarn));
		assertEquals("提交认证", shownText(refused, R.id.btn_commit));
		click(refused, R.id.btn_commit);
		waitFor(refused::isFinishing);
		assertEquals(1, server.getCheck(mobile));

		server.review(mobile, true, "");
		Activity passed = loaded(open(AddAndCheckActivity.class));
		assertEquals("审核通过", shownText(passed, R.id.btn_commit));
		// Approval disables commit and shows ly_driving_age.
		assertFalse(passed.findViewById(R.id.btn_commit).isEnabled());
		assertEquals(View.VISIBLE, passed.findViewById(R.id.ly_driving_age).getVisibility());
	}

	@Test
	public void realNameNeedsNameAndFullIdCard() {
		Activity realName = open(RealNameActivity.class);
		// A missing name is reported before the card is checked; afterwards a 17-digit card
		// containing a space is rejected.
		type(realName, R.id.et_identification_card, "44030119900101123X");
		click(realName, R.id.actionbar_menu);
		assertEquals(app.getString(R.string.real_name_empty_name), toast());
		type(realName, R.id.et_name, "张三");
		type(realName, R.id.et_identification_card, "4403011990 0101123");
		click(realName, R.id.actionbar_menu);
		assertEquals(app.getString(R.string.real_name_invalide_idcard), toast());
	}

	@Test
	public void vehicleFormRulesInOrderAndFeaturesByType() {
		Activity car = open(CarInfoActivity.class);
		click(car, R.id.actionbar_menu);
		assertEquals("请选择车牌号前缀！", toast());
		int dialogs = ShadowDialog.getShownDialogs().size();
		// ly_plate_pro2 opens no dialog while the first prefix part is unset.
		click(car, R.id.ly_plate_pro2);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		pick(car, R.id.ly_plate_pro1, 0);
		// Picking position 0 of the first part also fills the second part with A.
		assertEquals("京A", shownText(car, R.id.tv_plate_pro1) + shownText(car, R.id.tv_plate_pro2));
		click(car, R.id.actionbar_menu);
		assertEquals("请设置车牌号！", toast());
		// The plate is trimmed and upper-cased.
		edit(car, R.id.ly_plate_num, " c8888 ");
		assertEquals("C8888", shownText(car, R.id.tv_plate_num));
		click(car, R.id.actionbar_menu);
		assertEquals("请填写车厢长度！", toast());
		// Both 0 and a bare dot are rejected as lengths.
		type(car, R.id.et_car_length, "0");
		click(car, R.id.actionbar_menu);
		assertEquals("请填写实际车厢长度！", toast());
		type(car, R.id.et_car_length, ".");
		click(car, R.id.actionbar_menu);
		assertEquals("请填写实际车厢长度！", toast());
		type(car, R.id.et_car_length, "3.8");
		click(car, R.id.actionbar_menu);
		waitFor(() -> "请选择车型".equals(toast()));

		ViewGroup features = car.findViewById(R.id.ly_parent);
		// Type position 2 offers five features and position 3 two. Only the last type's choice is
		// kept, and position 3 is saved as type 5.
		pick(car, R.id.ly_car_type, 2);
		assertEquals(5, features.getChildCount());
		features.getChildAt(4).performClick();
		pick(car, R.id.ly_car_type, 3);
		assertEquals(2, features.getChildCount());
		features.getChildAt(0).performClick();
		// A bare dot as width does not block saving.
		type(car, R.id.et_car_width, ".");
		click(car, R.id.actionbar_menu);
		waitFor(car::isFinishing);
		Vehicle saved = transportApp().getMyself().getVehicle();
		assertEquals(5, saved.getType());
		assertEquals(1, saved.getTail_plate());
		assertEquals(0, saved.getRain_proof());
		assertEquals("京AC8888", saved.getPlate_pro() + saved.getPlate_num());
	}

	@Test
	public void photoNeedsStorageAndAReadablePicture() throws Exception {
		Activity upload = uploadScreen();
		// Without writable external storage both picture buttons refuse with the same toast.
		click(upload, R.id.btn_take_photo);
		assertEquals("SD卡不存在,不能使用该功能", toast());
		click(upload, R.id.btn_from_album);
		assertEquals("SD卡不存在,不能使用该功能", toast());

		transportApp().setmExternalStorageWriteable(true);
		click(upload, R.id.btn_take_photo);
		// A camera answer with no file written makes the crop step end with the retry toast.
		answer(upload, nextScreen(), null);
		crop(upload);
		assertEquals("请重新选择一张图片!", toast());
	}

	@Test
	public void waitingOrPassedVehicleIsReadOnly() {
		// check 1 locks the forms: fields disabled, save hidden, and the type row without a
		// listener; the upload screen shows the in-review label.
		setCheck(1);
		Activity realName = open(RealNameActivity.class);
		assertFalse(realName.findViewById(R.id.et_name).isEnabled());
		assertEquals(View.INVISIBLE, realName.findViewById(R.id.actionbar_menu).getVisibility());
		Activity car = open(CarInfoActivity.class);
		assertFalse(car.findViewById(R.id.et_car_length).isEnabled());
		assertFalse(car.findViewById(R.id.ly_car_type).hasOnClickListeners());
		Activity upload = uploadScreen();
		assertEquals("审核中", shownText(upload, R.id.tv_in_checking));
		assertEquals(View.INVISIBLE, upload.findViewById(R.id.btn_take_photo).getVisibility());

		// With check 3 the label shows no text and the upload screen's save button is hidden.
		setCheck(3);
		upload = uploadScreen();
		assertEquals("", shownText(upload, R.id.tv_in_checking));
		assertEquals(View.INVISIBLE, upload.findViewById(R.id.actionbar_menu).getVisibility());
	}

	private void setCheck(int check) {
		UserInfo myself = transportApp().getMyself();
		myself.getVehicle().setCheck(check);
		transportApp().setMyself(myself);
	}

	private Activity uploadScreen() {
		return open(new Intent(app, UploadPhotoActivity.class).putExtra("pictype", UploadPhotoActivity.PhotoType.oblique));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text as the user sees it: empty while the view is hidden. */
	private static String shownText(Activity a, int id) {
		TextView view = a.findViewById(id);
		return view.isShown() ? view.getText().toString() : "";
	}

	private Activity loaded(Activity a) {
		// Waits until the latest dialog shown has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	private Activity row(Activity from, int id) {
		click(from, id);
		// The clicked row starts the next screen; open builds that screen and returns it.
		return open(nextScreen());
	}

	private void save(Activity parent, Activity child) {
		click(child, R.id.actionbar_menu);
		waitFor(child::isFinishing);
		// Hands RESULT_OK with no data back to the parent, as the system would after the child
		// finishes.
		answer(parent, child.getIntent(), null);
	}

	private void answer(Activity requester, Intent request, Intent data) {
		shadowOf(requester).receiveResult(request, Activity.RESULT_OK, data);
	}

	private void pick(Activity a, int id, int position) {
		click(a, id);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
		// Clicks the grid item directly; the position also serves as the item id.
		grid.performItemClick(null, position, position);
	}

	private void edit(Activity a, int id, String value) {
		click(a, id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_content)).setText(value);
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	/**
	 * A solid blue bitmap of the given size, encoded as JPEG at quality 90.
	 */
	private static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private void takePhoto(Activity upload, byte[] jpeg) throws Exception {
		// Storage has to be writable, or the camera button only shows a toast.
		transportApp().setmExternalStorageWriteable(true);
		click(upload, R.id.btn_take_photo);
		Intent camera = nextScreen();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the photo to the path the camera was given, then answers the camera request.
		Files.write(Paths.get(output.getPath()), jpeg);
		answer(upload, camera, null);
		crop(upload);
	}

	private void crop(Activity requester) {
		Intent request = nextScreen();
		Activity crop = open(request);
		// The crop screen may finish by itself when it gets no readable picture; the button is
		// pressed only if it is still open.
		if (!crop.isFinishing()) {
			click(crop, R.id.btn_crop_ok);
		}
		// The crop screen's result intent goes back to the screen that requested it.
		answer(requester, request, shadowOf(crop).getResultIntent());
	}

	private void upload(Activity photos, Activity upload) {
		click(upload, R.id.actionbar_menu);
		// Saving is asynchronous, so this polls until the upload screen sets RESULT_OK.
		waitFor(() -> shadowOf(upload).getResultCode() == Activity.RESULT_OK);
		assertEquals("照片保存成功", toast());
		answer(photos, upload.getIntent(), null);
	}

	/** Waits until the image shows a 3:2 picture: the cropped photo, not a placeholder. */
	private void showsPhoto(Activity a, int id) {
		waitFor(() -> {
			Drawable image = ((ImageView) a.findViewById(id)).getDrawable();
			// Allows 2 px of rounding: for a height of 400 the width must be within 2 of 600.
			return image != null && Math.abs(image.getIntrinsicWidth() - 1.5 * image.getIntrinsicHeight()) < 2;
		});
	}
}
