/*
 * Drives the "my" screens end to end under Robolectric against the class-wide school server. Each
 * test logs in, opens Home, clicks its "my" tab and builds MyjhActivity from the intent Home
 * started, then follows clicks into the course info screen and the player. The click helpers drain
 * intents started earlier, so the intent they return is the one their click started.
 * AppTestSupport.settle follows every action so server answers reach the views before the
 * assertions run. AppTestSupport.reset runs around each test so login state and stored data never
 * carry over between tests.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalrivo.UploadData;
import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;
import com.dalrivo.pad.model.UtilTools;
import com.db.DBHelper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** My courses, my cards, and studying a bought course online. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class MyjhActivityTest {

	/**
	 * One server serves the whole class; the tests depend on its fixed data for courses, cards and
	 * the photo.
	 */
	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	/**
	 * Marked both Before and After, so every test starts from a reset state and leaves one behind.
	 */
	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if v does
	 * not contain it.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** the intent a click starts, after dropping what the screen started before */
	private static Intent click(Activity act, View v) {
		// The loop body is empty on purpose: each getNextStartedActivity call pops one queued
		// intent, so looping until null discards everything started before this click.
		while (shadowOf(act).getNextStartedActivity() != null) {
		}
		v.performClick();
		AppTestSupport.settle();
		// Returns null if the click started nothing, and the caller's getComponent then throws.
		return shadowOf(act).getNextStartedActivity();
	}

	private static Intent clickRow(Activity act, ListView list, int row) {
		while (shadowOf(act).getNextStartedActivity() != null) {
		}
		// The row index is passed as both position and id; getChildAt counts only rows that are
		// laid out, so row must be on screen.
		list.performItemClick(list.getChildAt(row), row, row);
		AppTestSupport.settle();
		return shadowOf(act).getNextStartedActivity();
	}

	/** logged in as 13800000001, the "my" tab on Home */
	private static MyjhActivity openMy() {
		// Login comes first because Home and the my screen read the session when they are created.
		AppTestSupport.login("13800000001", "123456");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		Intent intent = click(home, home.findViewById(R.id.bth_04));
		// The tab must start MyjhActivity; the screen is built from that exact intent so its
		// extras are the ones Home sent.
		assertEquals(MyjhActivity.class.getName(), intent.getComponent().getClassName());
		MyjhActivity my = Robolectric.buildActivity(MyjhActivity.class, intent).setup().get();
		AppTestSupport.settle();
		return my;
	}

	/** the header photo once the image loader has set one of this width */
	private static Bitmap photo(ImageView head, int width) throws InterruptedException {
		// Polls at most 100 times at 50 ms each (about 5 s), idling the main looper so the
		// loader's posted result can replace the drawable, and stops once the intrinsic width
		// matches. On timeout it returns whatever is shown, so a wrong photo fails in the caller's
		// assertion; a head with no drawable at all throws NullPointerException.
		for (int i = 0; i < 100 && head.getDrawable().getIntrinsicWidth() != width; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Drawable d = head.getDrawable();
		// Null for a non-bitmap drawable, which makes the caller's getHeight or getWidth throw.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void myCoursesShowHeaderAndBoughtCourses() throws Exception {
		MyjhActivity my = openMy();
		assertEquals("张三同学", text(my.getWindow().getDecorView(), R.id.myjh_usename));
		assertEquals("积分:120分", text(my.getWindow().getDecorView(), R.id.myjh_jbscore));
		assertEquals("学币:500学币", text(my.getWindow().getDecorView(), R.id.myjh_jbbean));
		// the server's photo (240x160)
		Bitmap photo = photo((ImageView) my.findViewById(R.id.myjh_myphone), 240);
		// Only the width is waited for (240), so the height is checked separately.
		assertEquals(160, photo.getHeight());

		ListView list = (ListView) my.findViewById(R.id.myjh_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("高一数学同步精讲", text(list.getChildAt(0), R.id.myjh_course_name));
		assertEquals("有效期：2025-09-01~2099-08-31", text(list.getChildAt(0), R.id.myjh_course_endtime));
		assertEquals("初三数学中考冲刺", text(list.getChildAt(1), R.id.myjh_course_name));

		// Row 1 is the second bought course. A course opened from this list carries an empty
		// cardNO, while the card path in the next test carries the card number and its
		// cardClanTypeID.
		Intent study = clickRow(my, list, 1);
		assertEquals(MyjhCourseInfoActivity.class.getName(), study.getComponent().getClassName());
		assertEquals("110", study.getStringExtra("courseID"));
		assertEquals("", study.getStringExtra("cardNO"));
		assertEquals(6, study.getIntExtra("lectureCount", 0));

		// the photo MyInfoActivity saved after cropping comes before the server's
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is marked mounted and the folder created before the 60x60 bitmap is saved into
		// it.
		new File(UtilTools.getSDPath(), "dalrivo").mkdirs();
		UtilTools.saveBitmapToSD("/dalrivo/", "myjh_per_phone", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		// The screen is rebuilt from the same intent so its creation loads the photo again;
		// waiting for width 60 tells the saved bitmap apart from the 240-wide server photo.
		my = Robolectric.buildActivity(MyjhActivity.class, my.getIntent()).setup().get();
		AppTestSupport.settle();
		assertEquals(60, photo((ImageView) my.findViewById(R.id.myjh_myphone), 60).getWidth());
	}

	@Test
	public void myCardsListTheirCoursesBySubject() {
		MyjhActivity my = openMy();
		View screen = my.getWindow().getDecorView();
		ListView list = (ListView) my.findViewById(R.id.myjh_listview);
		// The change-card button refills the same ListView with card rows, which is why list is
		// reused below.
		my.findViewById(R.id.myjh_change_card).performClick();
		AppTestSupport.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("高中同步金卡", text(list.getChildAt(0), R.id.myjh_card_name));

		clickRow(my, list, 0);
		// Opening a card hides the card list and shows that card's header and course list instead.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("高中同步金卡", text(screen, R.id.myjh_cardtop_name));
		assertEquals("课程数：3", text(screen, R.id.myjh_cardtop_kcs));
		ListView courses = (ListView) my.findViewById(R.id.myjh_card_courselist);
		assertEquals(3, courses.getAdapter().getCount());

		// the chips: a label, 全部, then one per subject
		ViewGroup chips = (ViewGroup) my.findViewById(R.id.myjh_card_subject_layout);
		// Five children means the label, the "all" chip and three subject chips.
		assertEquals(5, chips.getChildCount());
		View physics = null;
		// The loop starts at 1 to skip the label and matches chips by tag. physics stays null, and
		// the click below throws, if no chip carries that tag.
		for (int i = 1; i < chips.getChildCount(); i++) {
			if ("物理".equals(chips.getChildAt(i).getTag())) {
				physics = chips.getChildAt(i).findViewById(R.id.myjh_subject_txtid);
			}
		}
		physics.performClick();
		AppTestSupport.settle();
		assertEquals(1, courses.getAdapter().getCount());
		// The adapter count already shows the filter; this extra idle lets the list lay out its
		// filtered row before getChildAt(0).
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("高三物理高考冲刺", text(courses.getChildAt(0), R.id.myjh_course_name));

		// A course opened from a card carries the card number and its cardClanTypeID, unlike the
		// bought-list path above.
		Intent study = clickRow(my, courses, 0);
		assertEquals(MyjhCourseInfoActivity.class.getName(), study.getComponent().getClassName());
		assertEquals("123", study.getStringExtra("courseID"));
		assertEquals("JK20250001", study.getStringExtra("cardNO"));
		assertEquals("2", study.getStringExtra("cardClanTypeID"));

		// The header detail button returns to the card list and hides the card layout.
		my.findViewById(R.id.myjh_card_topdetial_id).performClick();
		AppTestSupport.settle();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.myjh_card_layout).getVisibility());
		assertEquals("高中同步金卡", text(list.getChildAt(0), R.id.myjh_card_name));
	}

	/**
	 * Builds a download-table row for course 113; the state value is stored exactly as given.
	 */
	private static UploadData download(String lectureID, int state) {
		UploadData d = new UploadData();
		d.setCourseId("113");
		d.setCourserLectureID(lectureID);
		d.setState(state);
		return d;
	}

	/** the n-th episode button of a lecture row (two to a line) */
	private static TextView episode(View lecture, int n) {
		ViewGroup line = (ViewGroup) ((ViewGroup) lecture.findViewById(R.id.courseinfo_table_btn)).getChildAt(n / 2);
		return (TextView) ((ViewGroup) line.getChildAt(n % 2)).getChildAt(0);
	}

	@Test
	public void boughtCourseListsLecturesAndPlaysAnEpisode() {
		MyjhActivity my = openMy();
		Intent study = clickRow(my, (ListView) my.findViewById(R.id.myjh_listview), 0);
		// lecture 2 was downloaded, lecture 3 is downloading (the download list's table)
		DBHelper db = DBHelper.getInstance(my);
		// The rows are inserted after the intent is captured but before the info screen is built,
		// so the screen sees them when it fills its lecture list.
		db.insertUpload(download("11302", 4));
		db.insertUpload(download("11303", 1));

		MyjhCourseInfoActivity info = Robolectric.buildActivity(MyjhCourseInfoActivity.class, study).setup().get();
		AppTestSupport.settle();
		assertEquals("高一数学同步精讲", text(info.getWindow().getDecorView(), R.id.myjh_coursename));
		ViewGroup lectures = (ViewGroup) info.findViewById(R.id.kxap_list);
		// Every lecture row is added as a direct child of kxap_list.
		assertEquals(12, lectures.getChildCount());
		assertEquals("第一讲：第1讲 有理数", text(lectures.getChildAt(0), R.id.courseName));
		// Lecture 1 has no download row, so it keeps its download button; lecture 2's button is
		// hidden and its status text is shown instead.
		assertEquals(View.VISIBLE, lectures.getChildAt(0).findViewById(R.id.courseinfo_down_btn).getVisibility());
		assertEquals(View.GONE, lectures.getChildAt(1).findViewById(R.id.courseinfo_down_btn).getVisibility());
		assertEquals("已下载", text(lectures.getChildAt(1), R.id.courseinfo_down_status));
		assertEquals("正在下载", text(lectures.getChildAt(2), R.id.courseinfo_down_status));

		TextView second = episode(lectures.getChildAt(0), 1);
		assertEquals("第二节", second.getText().toString());
		// Clicking an episode starts Player, with the video address in the "url" extra.
		Intent play = click(info, second);
		assertEquals(Player.class.getName(), play.getComponent().getClassName());
		assertEquals("http://www.eduapp.example/video/v113_01_2.mp4", play.getStringExtra("url"));
		// Player passes that url unchanged to its VideoView.
		Player player = Robolectric.buildActivity(Player.class, play).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
		assertEquals(play.getStringExtra("url"), video.getVideoURIString());
	}

	@Test
	public void courseNotBoughtIsRefused() {
		// A login is still needed: only the course is unbought, while the session is valid.
		AppTestSupport.login("13800000001", "123456");
		// the extras MyjhActivity sends, for a course nobody bought
		Intent intent = new Intent().putExtra("courseID", "103").putExtra("cardNO", "").putExtra("cardClanTypeID", "0");
		// The info screen is built straight from the hand-made intent, without going through
		// MyjhActivity.
		MyjhCourseInfoActivity info = Robolectric.buildActivity(MyjhCourseInfoActivity.class, intent).setup().get();
		AppTestSupport.settle();
		assertEquals("未购买", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After the refusal no lecture rows are added.
		assertEquals(0, ((ViewGroup) info.findViewById(R.id.kxap_list)).getChildCount());
		// Every dialog shown during the test is checked, so a progress dialog left open under the
		// alert fails here.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("the loading dialog stays over the refusal", d instanceof ProgressDialog && d.isShowing());
		}
	}
}
