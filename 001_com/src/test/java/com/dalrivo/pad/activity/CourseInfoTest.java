/*
 * Drives the course-detail screen against the server rule, once logged out and once logged in.
 * open builds the screen for a course id and settles its loading. trial finds the trial button of
 * a row in the lecture container. started asserts which screen was started next and returns its
 * "url" extra. The logged-out test arrives from the home list, and the logged-in test follows
 * trials into the player and the buy button into the order screen. reset runs both before and
 * after each test, so one test's login state never reaches the next.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Course info, free trials (pinned row, lectures, logged out and in) and the player, the buy button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class CourseInfoTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	private static CourseInfoActivity open(String courseId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity.class).putExtra("courseId", courseId);
		CourseInfoActivity info = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup().get();
		// setup only runs the lifecycle. settle lets the loading the screen started finish, so its
		// views hold the course's data before the test reads them.
		AppTestSupport.settle();
		return info;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** the first trial button of row i of the lecture list (0 is the pinned trial row) */
	private static Button trial(CourseInfoActivity info, int i) {
		ViewGroup rows = (ViewGroup) info.findViewById(R.id.courseinfo_course_ap_id);
		// Row i is a direct child of the container. Because the pinned trial row is child 0,
		// lecture n sits at child n.
		return (Button) rows.getChildAt(i).findViewById(R.id.courseinfo_lecturelist_buy_button);
	}

	private static String started(CourseInfoActivity info, Class<?> screen) {
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Returns null when the intent has no extras. Screens started without a url, such as the
		// login screen, give null, and callers ignore the value.
		return next.getExtras() == null ? null : next.getExtras().getString("url");
	}

	@Test
	public void rowOpensTheCourseAndTrialsAskForLogin() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		((ListView) home.findViewById(R.id.homeCourseList)).performItemClick(null, 3, 3); // 103, after the header
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("103", next.getStringExtra("courseId"));
		CourseInfoActivity info = Robolectric.buildActivity(CourseInfoActivity.class, next).setup().get();
		AppTestSupport.settle();

		// The activity's content root, so the text lookups below search the whole page.
		View page = info.findViewById(android.R.id.content);
		assertEquals("初一英语专题突破", text(page, R.id.course_info_coursename));
		assertEquals("讲师：陈建国", text(page, R.id.course_info_teacher));
		assertEquals("科目：英语", text(page, R.id.course_info_subject));
		assertEquals("年级：初一", text(page, R.id.course_info_grade));
		assertEquals("共9讲", text(page, R.id.course_info_period));
		assertTrue(text(page, R.id.course_info_price_days).startsWith("优惠价：99学币，还剩"));
		assertTrue(text(page, R.id.course_info_desc).startsWith("本课程由陈建国老师主讲"));
		TextView desc = (TextView) info.findViewById(R.id.course_info_desc);
		info.findViewById(R.id.course_info_desc_all).performClick();
		// The description's expanded state is kept as the tag string "true" on its arrow image. A
		// second click restores the three-line limit.
		assertEquals("true", info.findViewById(R.id.course_info_desc_img).getTag());
		assertTrue(desc.getMaxLines() > 3);
		info.findViewById(R.id.course_info_desc_all).performClick();
		assertEquals(3, desc.getMaxLines());
		// the course's picture replaces the placeholder once loaded
		ImageView img = (ImageView) info.findViewById(R.id.course_info_img_view);
		// The picture loads off the main thread. Up to 100 rounds of a 50 ms sleep followed by a
		// main-looper idle, about 5 s in all, wait for the drawable to stop being the placeholder
		// resource.
		for (int i = 0; i < 100 && shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.v2_bg_video; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotEquals(R.drawable.v2_bg_video, shadowOf(img.getDrawable()).getCreatedFromResId());

		// the pinned trial row and 9 lectures; a paid course of more than 7 lectures offers its first two
		ViewGroup rows = (ViewGroup) info.findViewById(R.id.courseinfo_course_ap_id);
		// 10 = the pinned row + 9 lectures, matching the period text "共9讲" above.
		assertEquals(10, rows.getChildCount());
		assertEquals("第1讲 音标与拼读", text(rows.getChildAt(1), R.id.courseinfo_lecturelist_name));
		// Row 2 (lecture 2) still shows its trial button with the login-prompt text. Row 3
		// (lecture 3) has no trial button and shows the buy-to-watch text instead.
		assertEquals("登录后试听", trial(info, 2).getText().toString());
		assertEquals(View.GONE, trial(info, 3).getVisibility());
		assertEquals("购买后观看", text(rows.getChildAt(3), R.id.courseinfo_lecturelist_buy_text));

		// the pinned trial plays without login
		trial(info, 0).performClick();
		// No settle happens between the click and the check, so the pinned row's url goes to the
		// Player without waiting for any background work.
		assertEquals("http://www.eduapp.example/video/try/t103_poor.mp4", started(info, Player.class));
		// a lecture's trial and the buy button ask a logged-out user to log in
		trial(info, 1).performClick();
		// settle lets any work the click started finish before the login screen is looked for.
		AppTestSupport.settle();
		started(info, LoginActivity.class);
		info.findViewById(R.id.btn_courseinfo_buy).performClick();
		started(info, LoginActivity.class);
	}

	@Test
	public void loggedInTrialsPlayInThePlayer() {
		// Logs in before the screen is created, so the screen reads the logged-in state while it
		// loads.
		AppTestSupport.login("13800000002", "654321");
		// free course: every lecture, no buy button
		CourseInfoActivity info = open("101");
		assertEquals(View.GONE, info.findViewById(R.id.btn_courseinfo_buy).getVisibility());
		// In the free course even row 3 offers a trial, whereas in the paid course only the first
		// two lectures do.
		assertEquals("免费试听", trial(info, 3).getText().toString());
		trial(info, 2).performClick();
		AppTestSupport.settle();
		String url = started(info, Player.class);
		assertEquals("http://www.eduapp.example/video/v101_02_1.mp4", url);

		ActivityController<Player> player = Robolectric.buildActivity(Player.class,
				new Intent(info, Player.class).putExtra("url", url)).setup();
		ShadowVideoView video = shadowOf((VideoView) player.get().findViewById(R.id.video));
		// The Player passes the url extra to its VideoView unchanged.
		assertEquals(url, video.getVideoURIString());
		// started in onCreate and onStart, resumed at the saved position in onResume
		assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());
		assertEquals(ShadowVideoView.START, video.getPrevVideoState());
		Intent netChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// The player registers for connectivity changes while it runs. The receiver being gone
		// right after stop shows it is unregistered by then, not left until destroy.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(netChange));
		player.pause().stop();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(netChange));
		player.destroy();

		// paid course: the first two lectures after a confirmation; buying opens the order screen
		info = open("103");
		assertEquals("免费试听", trial(info, 1).getText().toString());
		trial(info, 1).performClick();
		// In a paid course, a lecture's trial first shows a confirmation dialog. Nothing starts
		// until its positive button is pressed.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(info.getString(R.string.freelisten_toast), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertEquals("http://www.eduapp.example/video/v103_01_1.mp4", started(info, Player.class));
		info.findViewById(R.id.btn_courseinfo_buy).performClick();
		Intent bill = shadowOf(info).getNextStartedActivity();
		assertEquals(CreateBillActivity.class.getName(), bill.getComponent().getClassName());
		// The order screen learns the product only from the prodID extra, which holds the course
		// id.
		assertEquals("103", bill.getStringExtra("prodID"));
	}
}
