/*
 * Checks the two exits that log the student out and finish every screen: Back on Home confirmed in
 * a dialog, and the Close screen the system starts when media is shared. openHomeAndProfile keeps
 * Home and the profile screen in fields so that assertAllClosed can check both. assertAllClosed
 * then checks that the Memory session fields are cleared to empty and that BaseActivity's activity
 * list is empty. Until the positive button is pressed, the session must stay logged in and nothing
 * may finish.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.util.app.BaseActivity;
import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;
import com.dalrivo.pad.model.Memory;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Leaving the app, from Home's Back key or from the USB-mode prompt, ends the session and every screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class QuitTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	/**
	 * Both fields are set by openHomeAndProfile; the USB test assigns home directly.
	 */
	private HomeActivity home;
	private MyInfoActivity info;

	/** a logged-in student on Home, with the profile screen opened from its top bar */
	private void openHomeAndProfile() {
		AppTestSupport.login("13800000001", "123456");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		home.findViewById(R.id.topSetupTxt).performClick();
		// The profile screen is built from the intent that the top bar button started.
		info = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Passes only if every given screen is finishing, the session flag and ids are cleared, and no
	 * tracked activity remains.
	 */
	private static void assertAllClosed(Activity... screens) {
		for (Activity screen : screens) {
			assertTrue(screen.isFinishing());
		}
		assertFalse(Memory.isLogin);
		assertEquals("", Memory.studentID);
		assertEquals("", Memory.ctrlCode);
		assertTrue(BaseActivity.activities.isEmpty());
	}

	@Test
	public void backOnHomeAsksThenQuits() {
		openHomeAndProfile();

		// The true return shows Home consumed Back; it only asks, so the session stays on and Home
		// keeps running.
		assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.home_quit), shadowOf(ask).getMessage().toString());
		assertTrue(Memory.isLogin);
		assertFalse(home.isFinishing());

		// settle lets the logout that the confirmation triggers finish before anything is checked.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		assertAllClosed(home, info);
	}

	@Test
	public void usbPromptClosesTheApp() {
		// declared in the manifest, so the system can start it
		Intent usb = new Intent(RuntimeEnvironment.getApplication(), Close.class);
		// A non-null resolve proves the manifest declares Close, so the system can start it.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(usb, 0));

		// nobody logged in: it closes at once
		Close close = Robolectric.buildActivity(Close.class, usb).setup().get();
		assertTrue(close.isFinishing());
		// With no session, Close finishes at once without showing a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// a student logged in on Home: the system's broadcast that the SD card is shared over USB opens it
		AppTestSupport.login("13800000001", "123456");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		// The broadcast goes to the application; idling the main looper delivers it to Home, which
		// starts Close.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SHARED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		usb = shadowOf(home).getNextStartedActivity();
		assertEquals(Close.class.getName(), usb.getComponent().getClassName());

		// it asks to leave USB mode, then ends the session and every screen
		close = Robolectric.buildActivity(Close.class, usb).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请退出USB连接模式在使用，谢谢！", shadowOf(ask).getMessage().toString());
		assertFalse(close.isFinishing());
		assertTrue(Memory.isLogin);
		// Back asks again and does not close the prompt
		close.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		close.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(close.isFinishing());
		assertTrue(Memory.isLogin);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.settle();
		// Confirming finishes both Close and Home, not just the prompt.
		assertAllClosed(close, home);
	}
}
