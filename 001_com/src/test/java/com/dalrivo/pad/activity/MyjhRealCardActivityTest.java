/*
 * Exercises bean recharge on MyjhRealCardActivity, reached from either the my screen or the
 * profile screen, against the class-wide server. open builds the source screen, drains the intents
 * it started, clicks its recharge button and builds the recharge screen from the intent that click
 * started. submit fills alternating id/text pairs, clicks submit and returns the toast that
 * follows. beans asks the server directly for the balance, using the session that login stored in
 * Memory. Every test must log in before open because both the screens and beans depend on that
 * session.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;
import com.dalrivo.pad.action.BeanAction;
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

/** Recharging beans with a recharge card, or online through the Alipay stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class MyjhRealCardActivityTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
	}

	/** clicks the recharge button of the screen from (already loaded), and opens the recharge screen it starts */
	private static MyjhRealCardActivity open(Class<? extends Activity> from, int button) {
		// The source screen is built without an intent and settled so its own loading finishes
		// before the click.
		Activity act = Robolectric.buildActivity(from).setup().get();
		AppTestSupport.settle();
		while (shadowOf(act).getNextStartedActivity() != null) {
		}
		act.findViewById(button).performClick();
		// No settle comes between the click and the read, so the button must start the screen
		// within the click itself.
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(MyjhRealCardActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MyjhRealCardActivity.class, intent).setup().get();
	}

	/** types into the field ids[0] the text ids[1] and so on, submits, and returns the toast shown */
	private static String submit(MyjhRealCardActivity card, Object... fields) {
		// Arguments alternate between a field id and its text; an odd count throws
		// ArrayIndexOutOfBoundsException, and swapped types throw ClassCastException.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) card.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		// Clearing old toasts means the returned text belongs to this submit, or is null if it
		// showed none.
		ShadowToast.reset();
		card.findViewById(R.id.myjh_real_submit).performClick();
		AppTestSupport.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String beans() {
		// The balance is read from the server rather than from the screen, so it reflects what was
		// actually stored.
		return BeanAction.getInstance().IGetStudentBeanCountForServer(Memory.studentID, Memory.ctrlCode);
	}

	@Test
	public void cardAddsItsBeansOnceAndUsedOrWrongCardsAreRefused() {
		AppTestSupport.login("13800000001", "123456");
		MyjhRealCardActivity card = open(MyjhActivity.class, R.id.myjh_realCardBtn);
		// Switches the screen to the card form before the number and password fields are filled.
		card.findViewById(R.id.realcard_jb_btn).performClick();

		assertEquals("充值成功", submit(card, R.id.realcard_no, "RC20250001", R.id.realcard_pwd, "836120"));
		// The same login shows 500 on the my screen, so 600 means this card's beans were added
		// once.
		assertEquals("600", beans());
		// Repeating the same card and using a card already used both get the "used" message, a
		// wrong pair gets the error message, and none of them changes the balance.
		assertEquals("该充值卡已被使用", submit(card, R.id.realcard_no, "RC20250001", R.id.realcard_pwd, "836120"));
		assertEquals("该充值卡已被使用", submit(card, R.id.realcard_no, "RC20240009", R.id.realcard_pwd, "112233"));
		assertEquals("卡号或密码错误", submit(card, R.id.realcard_no, "RC20250002", R.id.realcard_pwd, "000000"));
		assertEquals("600", beans());
	}

	@Test
	public void onlineAmountIsCheckedAndAlipayAnswersUnpaid() {
		AppTestSupport.login("13800000002", "654321");
		MyjhRealCardActivity card = open(MyInfoActivity.class, R.id.myinfo_buy_bean);
		// The out-of-range message comes from resources, so both bounds are compared against the
		// same text.
		String range = card.getString(R.string.padv3_realcard_toastinfo);

		// An empty amount asks for an amount; 0 and 10001 are both out of range; 50 passes the
		// checks and reaches payment, which answers cancelled.
		assertEquals(card.getString(R.string.jh_pleaseinputcz), submit(card, R.id.realcard_count, ""));
		assertEquals(range, submit(card, R.id.realcard_count, "0"));
		assertEquals(range, submit(card, R.id.realcard_count, "10001"));
		assertEquals("支付已取消", submit(card, R.id.realcard_count, "50"));
		// The cancelled payment starts no screen and leaves this second student's balance at 0.
		assertNull(shadowOf(card).getNextStartedActivity());
		assertEquals("0", beans());
	}
}
