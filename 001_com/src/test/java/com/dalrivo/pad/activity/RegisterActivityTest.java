/*
 * Covers RegisterActivity against the class-wide server. A malformed mobile number is refused both
 * when asking for a code and when submitting. A full registration uses the code the server
 * recorded, leads to the login screen, and the new credentials then log in. type writes into a
 * form field directly, so no key events are involved.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Registering with the SMS code the server sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class RegisterActivityTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	private static void type(RegisterActivity reg, int id, String text) {
		((EditText) reg.findViewById(id)).setText(text);
	}

	@Test
	public void wrongMobileIsRefusedOnTheForm() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A five-digit number is refused on the form before any code is sent.
		type(reg, R.id.register_mobile, "12345");
		reg.findViewById(R.id.register_sendcheckcode).performClick();
		AppTestSupport.settle();
		assertEquals(reg.getString(R.string.reg_error_mobile), ShadowToast.getTextOfLatestToast());

		// Clearing the first toast makes sure the assertion below sees the one the submit
		// produced.
		ShadowToast.reset();
		type(reg, R.id.register_checkcode, "123456");
		type(reg, R.id.register_setpwd, "secret77");
		type(reg, R.id.register_surepwd, "secret77");
		reg.findViewById(R.id.register_submit).performClick();
		AppTestSupport.settle();
		assertEquals(reg.getString(R.string.reg_error_mobile), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registeredStudentCanLogIn() throws Exception {
		String mobile = "13900000077";
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.register_mobile, mobile);
		reg.findViewById(R.id.register_sendcheckcode).performClick();
		AppTestSupport.settle();
		// The server keeps the code it issued for each mobile; reading it back takes the place of
		// receiving the SMS.
		String code = server.smsCode(mobile);
		assertNotNull(code);

		type(reg, R.id.register_checkcode, code);
		type(reg, R.id.register_setpwd, "secret77");
		type(reg, R.id.register_surepwd, "secret77");
		reg.findViewById(R.id.register_submit).performClick();
		AppTestSupport.settle();
		assertEquals(reg.getString(R.string.login_please_sucesslogin), ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// On success the screen shows a toast, starts the login screen and finishes itself.
		assertTrue(reg.isFinishing());

		// Logging in with the new password sets Memory.mobile to the registered number.
		AppTestSupport.login(mobile, "secret77");
		assertEquals(mobile, Memory.mobile);
	}
}
