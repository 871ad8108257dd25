/*
 * Walks the login flow end to end against the test server. Home's login link starts LoginActivity,
 * submit fills both fields and clicks the button, and the intent LoginActivity starts is used to
 * build the next Home, whose logged-in top bar is then checked. The second test shows what a
 * refusal leaves behind: a toast, Memory.isLogin still false, no activity started, and the login
 * screen still open. Memory's static fields carry the login from one activity to the next, so
 * reset runs around every test.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Logging in from Home's top bar; a wrong password and an empty field are refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class LoginActivityTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	/**
	 * Text is set and the button clicked, so the form's own listener runs as it would for a user;
	 * callers assert only after settle.
	 */
	private static void submit(LoginActivity login, String mobile, String password) {
		((EditText) login.findViewById(R.id.login_usename)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
		AppTestSupport.settle();
	}

	@Test
	public void studentLogsInFromHome() {
		// the device is on Wi-Fi, which names its type as a device does (the login report sends it)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// mTypeName is a private NetworkInfo field, so reflection is the way it is set here.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is set before Home is built, so it is already in place when the login
		// report reads it.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppTestSupport.settle();
		home.findViewById(R.id.head_login).performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		// Building LoginActivity from the captured intent keeps whatever Home put into that
		// intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		submit(login, "13800000001", "123456");
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// A good login both starts Home and finishes the form, so going back does not return to
		// it.
		assertTrue(login.isFinishing());
		// Home opens after the server has taken the login report
		assertTrue(ShadowLog.getLogsForTag("tag").stream().anyMatch(l -> l.msg.equals("returnObj===success")));

		HomeActivity after = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		AppTestSupport.settle();
		TextView hello = (TextView) after.findViewById(R.id.title_name);
		assertEquals(View.VISIBLE, hello.getVisibility());
		assertEquals(after.getString(R.string.topHello) + ":张三" + after.getString(R.string.topStudnet), hello.getText().toString());
		assertEquals(View.VISIBLE, after.findViewById(R.id.topSetupTxt).getVisibility());
		assertEquals(View.GONE, after.findViewById(R.id.head_login).getVisibility());
		// The student id must come from the server's account for this mobile.
		assertEquals("1001", Memory.studentID);
		// the password is kept only as a salted digest
		String kept = login.getSharedPreferences("userpwd", Context.MODE_PRIVATE).getString("userpwd", "");
		// The stored value must be 32 hex digits, a colon, then 64 hex digits, so the typed
		// password can never match it.
		assertTrue(kept.matches("[0-9a-f]{32}:[0-9a-f]{64}"));
	}

	@Test
	public void wrongPasswordAndEmptyFieldAreRefused() {
		// Built without an intent, so the refusals do not depend on arriving from Home.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "13800000001", "654321");
		// the server's PasswordError, as ErrorMessage words it
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A refusal must leave Memory logged out and start no activity.
		assertFalse(Memory.isLogin);
		assertNull(shadowOf(login).getNextStartedActivity());

		// an empty mobile is refused on the form; had it been sent, the server's "UserNameNull" would show
		ShadowToast.reset();
		// The toast record was cleared first, so this assertion cannot pass on the wrong-password
		// toast left over from the submit above.
		submit(login, "", "123456");
		assertEquals(login.getString(R.string.login_error_username), ShadowToast.getTextOfLatestToast());
		assertFalse(Memory.isLogin);
		assertNull(shadowOf(login).getNextStartedActivity());
		// The form stays open; only a successful login finishes it.
		assertFalse(login.isFinishing());
	}
}
