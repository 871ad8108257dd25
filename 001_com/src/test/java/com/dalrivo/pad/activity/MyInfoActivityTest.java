/*
 * Logs in through AppTestSupport, opens MyInfoActivity from Home's setup link and edits each
 * field, rebuilding each screen from the intent the previous one starts, as the device would.
 * Every change is checked twice: on screen at once, and on the server by clearing Memory and
 * logging in again, which reloads the profile from the account. The photo path stands in for both
 * the gallery and the crop activity by answering their result intents, then waits on the upload
 * threads before running one main-looper task. NATIVE graphics mode gives real bitmap pixels to
 * compare. The second test registers a new account to cover a student with no grade.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;
import com.dalrivo.pad.action.UserRegAction;
import com.dalrivo.pad.model.Memory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The student edits name, sex, identity, grade and photo from the top bar's settings link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoActivityTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
	 * screen has no such id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** opens a row's selector dialog, checks one button and confirms */
	private static void select(MyInfoActivity info, int row, int button) {
		// The dialog is taken as the latest one shown, so the row click must show a new dialog; a
		// row that showed none would send these clicks to an older dialog.
		info.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(button).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
	}

	@Test
	public void studentEditsProfile() throws Exception {
		// The login must come first: Home's setup link and every value MyInfo shows depend on the
		// logged-in account.
		AppTestSupport.login("13800000001", "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		home.findViewById(R.id.topSetupTxt).performClick();
		Intent toInfo = shadowOf(home).getNextStartedActivity();
		assertEquals(MyInfoActivity.class.getName(), toInfo.getComponent().getClassName());
		// Built from Home's intent, the screen must show the account's name, mobile and grade with
		// no further action.
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, toInfo).setup().get();
		assertEquals("张三", text(info, R.id.myinfo_student_name));
		assertEquals("13800000001", text(info, R.id.myinfo_student_mobile));
		assertEquals(info.getString(R.string.lecture_index_grade_g3), text(info, R.id.myinfo_student_grade));

		// the name, on its own screen
		info.findViewById(R.id.myinfo_name_layout).performClick();
		Intent toName = shadowOf(info).getNextStartedActivity();
		EditStudentNamActivity edit = Robolectric.buildActivity(EditStudentNamActivity.class, toName).setup().get();
		((EditText) edit.findViewById(R.id.edit_name_text)).setText("张小三");
		edit.findViewById(R.id.editNameSave).performClick();
		AppTestSupport.settle();
		assertEquals(edit.getString(R.string.myinfo_setnamesuceess), ShadowToast.getTextOfLatestToast());
		// After saving, the name screen starts a new MyInfoActivity, and that intent builds the
		// next info screen instead of reusing the old one.
		info = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		assertEquals("张小三", text(info, R.id.myinfo_student_name));

		// a sex picked and cancelled is not sent with the next change
		info.findViewById(R.id.myinfo_sex_layout).performClick();
		AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
		cancelled.findViewById(R.id.myinfo_female).performClick();
		cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		select(info, R.id.myinfo_grade_layout, R.id.myinfo_grade_h_three);
		// Male still shows after the grade save, so the female choice made in the cancelled dialog
		// was dropped, not kept as pending.
		assertEquals(info.getString(R.string.myinfo_dis_sex_male), text(info, R.id.myinfo_student_sex));

		// sex, identity and grade, each through its selector dialog
		select(info, R.id.myinfo_sex_layout, R.id.myinfo_female);
		assertEquals(info.getString(R.string.myinfo_dis_sex_female), text(info, R.id.myinfo_student_sex));
		select(info, R.id.myinfo_indentify_layout, R.id.myinfo_usertype_parent);
		assertEquals(info.getString(R.string.myinfo_indentify_dis_parent), text(info, R.id.myinfo_student_identify));
		// This is the last grade picked, so the "8" read back after the later login is the value
		// sent for this choice.
		select(info, R.id.myinfo_grade_layout, R.id.myinfo_grade_m_two);
		assertEquals(info.getString(R.string.lecture_index_grade_c2), text(info, R.id.myinfo_student_grade));

		// the photo: the device's gallery gives a picture, its crop screen gives it back 60x60
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		info.findViewById(R.id.head_img_linerlaout).performClick();
		// Item 1 of the photo dialog is the gallery choice, and it must start ACTION_GET_CONTENT
		// for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Answering with the picked URI must make the screen start a crop of that same URI.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		int colour = Color.rgb(20, 140, 60);
		Bitmap cropped = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(colour);
		AppTestSupport.settle();
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// wait for the upload and run only its answer: the photo shows from the card, not from a later download
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("BaseActivity.task-")) {
				t.join(30000);
			}
		}
		// runOneTask runs only the first queued main-thread task instead of idling the looper, so
		// the photo checked is the one shown first.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.myinfo_student_head_img)).getDrawable()).getBitmap();
		// Pixel (30, 30) is the centre of the 60x60 crop and must keep the solid colour.
		assertEquals(colour, shown.getPixel(30, 30));
		AppTestSupport.settle();
		// so does the "my" tab's page, as soon as it is made
		info.findViewById(R.id.bth_04).performClick();
		Intent toMy = shadowOf(info).getNextStartedActivity();
		assertEquals(MyjhActivity.class.getName(), toMy.getComponent().getClassName());
		// Only create is run, so the photo must already be set while the page is being made.
		MyjhActivity my = Robolectric.buildActivity(MyjhActivity.class, toMy).create().get();
		shown = ((BitmapDrawable) ((ImageView) my.findViewById(R.id.myjh_myphone)).getDrawable()).getBitmap();
		assertEquals(colour, shown.getPixel(30, 30));
		AppTestSupport.settle();

		// the server holds the photo and the new profile: a new login reads it back
		assertTrue(Memory.studentHeadImg.startsWith("upload/head/1001_"));
		// The bytes saved on the card must equal those the server serves at jh_serviceUrl plus the
		// stored path, so the upload sent the file unchanged.
		byte[] saved = Files.readAllBytes(new File("/sdcard/dalrivo/myjh_per_phone.png").toPath());
		try (InputStream in = new URL(info.getString(R.string.jh_serviceUrl) + Memory.studentHeadImg).openStream()) {
			assertArrayEquals(saved, in.readAllBytes());
		}
		// The path is kept before clearMemory so the next login, which reloads everything from the
		// server, can be compared with it.
		String head = Memory.studentHeadImg;
		Memory.clearMemory();
		AppTestSupport.login("13800000001", "123456");
		assertEquals("张小三", Memory.realName);
		assertEquals("女", Memory.gender);
		// "2" and "8" are the values the server now holds for the parent identity and the grade
		// m_two picked above.
		assertEquals("2", Memory.useType);
		assertEquals("8", Memory.grade);
		assertEquals(head, Memory.studentHeadImg);
	}

	@Test
	public void newStudentWithoutGradeChangesSex() throws Exception {
		// opened with nobody logged in, the screen logs nobody in
		Robolectric.buildActivity(MyInfoActivity.class).setup().pause().stop().destroy();
		// Running the whole lifecycle with nobody logged in must leave isLogin false.
		assertFalse(Memory.isLogin);

		String mobile = "13900000088";
		// The LoginActivity handed to UserRegAction is only built, not set up.
		UserRegAction reg = new UserRegAction(Robolectric.buildActivity(LoginActivity.class).get());
		// The check passes only for a mobile the server does not yet know; server.smsCode supplies
		// the code the rule holds for that mobile.
		assertEquals("success", reg.getMobileCheck(mobile));
		assertEquals("success", reg.subRegInfo(mobile, server.smsCode(mobile), "secret77"));
		AppTestSupport.login(mobile, "secret77");
		// A new account's grade is empty, which is the case this test covers.
		assertEquals("", Memory.grade);

		// the screen sends grade "1" for a student with none, and the server takes it
		ActivityController<MyInfoActivity> screen = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity info = screen.get();
		select(info, R.id.myinfo_sex_layout, R.id.myinfo_male);
		assertEquals(info.getString(R.string.myinfo_dis_sex_male), text(info, R.id.myinfo_student_sex));
		// paused, the screen no longer answers the SD card being shared over USB
		screen.pause();
		// ACTION_MEDIA_SHARED for the card is the broadcast sent when USB takes the card, and idle
		// delivers it on the main looper.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SHARED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		// No started activity means nothing on the paused screen reacted to the broadcast.
		assertNull(shadowOf(info).getNextStartedActivity());
		// Clearing Memory and logging in again reads the sex and grade back from the server, not
		// from the screen.
		Memory.clearMemory();
		AppTestSupport.login(mobile, "secret77");
		assertEquals("男", Memory.gender);
		assertEquals("1", Memory.grade);
	}
}
