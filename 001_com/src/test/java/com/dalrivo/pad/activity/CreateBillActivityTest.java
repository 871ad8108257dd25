/*
 * Follows a purchase from the course page's buy button, through the order screen, to the result
 * screen and the student's course list. orderScreen and leftWhileLoading open each screen and
 * leave it while NetTool's lock holds back its server call. They then bring it back, so every
 * screen is checked after an answer that arrived while it was stopped. The Alipay and WeChat
 * plugins answer through static test switches, which are set to unpaid before and after each test.
 * boughtOnServer asks the server directly which courses the logged-in student owns, independent of
 * any screen.
 */
package com.dalrivo.pad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.net.NetTool;
import com.dalrivo.alipay.AlixPay;
import com.dalrivo.pad.AppTestSupport;
import com.dalrivo.pad.R;
import com.dalrivo.pad.SchoolServerRule;
import com.dalrivo.pad.action.BeanAction;
import com.dalrivo.pad.action.CourseAction;
import com.dalrivo.pad.entity.Course;
import com.dalrivo.pad.entity.Paytype;
import com.dalrivo.pad.model.Memory;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Buying a course on the order screen with beans, Alipay or WeChat, and the order result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class CreateBillActivityTest {

	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	@Before
	@After
	public void reset() {
		AppTestSupport.reset();
		// Each test starts with both plugins answering unpaid, and a test that needs a paid answer
		// switches it on itself.
		AlixPay.answerPaidForTest(false);
		WechatPayPlugin.answerPaidForTest(false);
		// the WeChat path signs its order in an AsyncTask: run it where settle() sees its result
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** the next screen act started, which must be of the class expected */
	private static Intent next(Activity act, Class<?> expected) {
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** the course page of courseId, its buy button clicked: the order screen it opens, loaded */
	private static CreateBillActivity orderScreen(String courseId) {
		CourseInfoActivity info = Robolectric.buildActivity(CourseInfoActivity.class,
				new Intent().putExtra("courseId", courseId)).setup().get();
		AppTestSupport.settle();
		// Only the button's visibility is checked here. Whether it opens login or the order screen
		// depends on the login state, which each test sets first.
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_courseinfo_buy).getVisibility());
		info.findViewById(R.id.btn_courseinfo_buy).performClick();
		return leftWhileLoading(CreateBillActivity.class, next(info, CreateBillActivity.class));
	}

	/**
	 * opens a screen and leaves it (pause, stop) before its server call answers, then comes back to it: holding
	 * NetTool's lock keeps the call waiting until the screen is stopped
	 */
	private static <T extends Activity> T leftWhileLoading(Class<T> screen, Intent intent) {
		ActivityController<T> c;
		// Creating, resuming, pausing and stopping all happen inside the block, so a call that
		// waits on this lock can only proceed once the screen is stopped. settle then delivers its
		// answer to the stopped screen.
		synchronized (NetTool.class) {
			c = Robolectric.buildActivity(screen, intent).setup().pause().stop();
		}
		AppTestSupport.settle();
		// restart, start and resume are the lifecycle of returning to a screen. The second settle
		// lets any loading done on return finish before the screen is read.
		c.restart().start().resume();
		AppTestSupport.settle();
		return c.get();
	}

	/** the course ids the server lists under the student's bought courses */
	private static List<String> boughtOnServer() {
		CourseAction courses = new CourseAction();
		List<String> ids = new ArrayList<String>();
		// Uses the studentID and ctrlCode in Memory, which AppTestSupport.login fills.
		for (Course c : courses.getStudyCourseListJSONData(
				courses.getStudyCourseListForServer(Memory.studentID, Memory.ctrlCode))) {
			ids.add(c.getCourseId());
		}
		return ids;
	}

	@Test
	public void beansBuyTheCourseAndItShowsInMyCourses() {
		AppTestSupport.login("13800000001", "123456");
		CreateBillActivity bill = orderScreen("103");
		assertEquals("初一英语专题突破", text(bill, R.id.createbill_coursename));
		assertEquals("陈建国", text(bill, R.id.createbill_teacher_id));
		assertEquals("总价：99学币", text(bill, R.id.createbill_totalPrice));
		assertEquals("共9讲", text(bill, R.id.createbill_lc));
		assertEquals("初一", text(bill, R.id.createbill_grade_id));
		assertEquals("英语", text(bill, R.id.createbill_subject_id));
		assertEquals("有效期：330天", text(bill, R.id.createbill_totalDay));
		// This student's balance of 500 covers the price of 99, so the bean button is offered.
		assertEquals("学币支付（余额500学币）", text(bill, R.id.createbill_btn_jingbi));

		bill.findViewById(R.id.createbill_btn_jingbi).performClick();
		AppTestSupport.settle();
		// 500 − 99 = 401: the beans are already taken once the click has settled, before the
		// result screen is opened.
		assertEquals("401", BeanAction.getInstance().IGetStudentBeanCountForServer(Memory.studentID, Memory.ctrlCode));
		BillFinishActivity finish = leftWhileLoading(BillFinishActivity.class, next(bill, BillFinishActivity.class));
		assertEquals("购买成功", text(finish, R.id.finishbill_title));
		assertEquals("初一英语专题突破", text(finish, R.id.finishbill_coursename));
		assertEquals("共9讲", text(finish, R.id.finishbill_lc));

		finish.findViewById(R.id.finishbill_btn_study).performClick();
		MyjhActivity my = Robolectric.buildActivity(MyjhActivity.class, next(finish, MyjhActivity.class)).setup().get();
		AppTestSupport.settle();
		ListView list = (ListView) my.findViewById(R.id.myjh_listview);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(((Course) list.getAdapter().getItem(i)).getCourseId());
		}
		assertTrue(shown.toString(), shown.contains("103"));
	}

	@Test
	public void alipayAndWechatAnswerUnpaidAndNothingIsBought() {
		CourseInfoActivity info = Robolectric.buildActivity(CourseInfoActivity.class,
				new Intent().putExtra("courseId", "122")).setup().get();
		AppTestSupport.settle();
		info.findViewById(R.id.btn_courseinfo_buy).performClick();
		// While logged out, buy opens the login screen instead of the order screen.
		next(info, LoginActivity.class);

		AppTestSupport.login("13800000002", "654321");
		CreateBillActivity bill = orderScreen("122");
		assertEquals("总价：300学币", text(bill, R.id.createbill_totalPrice));
		// The bean button is gone for this student, leaving only Alipay and WeChat.
		assertEquals(View.GONE, bill.findViewById(R.id.createbill_btn_jingbi).getVisibility());

		bill.findViewById(R.id.createbill_btn_alipay).performClick();
		AppTestSupport.settle();
		// Each unpaid answer shows its plugin's own cancel toast.
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		bill.findViewById(R.id.createbill_btn_weixinpay).performClick();
		AppTestSupport.settle();
		assertEquals("交易状态:取消", ShadowToast.getTextOfLatestToast());
		// Neither payment path may start a screen, and the server must not list the course
		// afterwards.
		assertNull(shadowOf(bill).getNextStartedActivity());
		assertTrue(!boughtOnServer().contains("122"));
	}

	@Test
	public void paidAnswerByTheTestRunsThePaidPathButTheServerStillRefuses() {
		AppTestSupport.login("13800000002", "654321");
		CreateBillActivity bill = orderScreen("122");
		// The switch is turned on only after the order screen has loaded, so only the payment
		// click sees a paid answer.
		AlixPay.answerPaidForTest(true);
		bill.findViewById(R.id.createbill_btn_alipay).performClick();
		AppTestSupport.settle();
		// the server was paid nothing: the order result shows no purchase
		BillFinishActivity finish = Robolectric.buildActivity(BillFinishActivity.class,
				next(bill, BillFinishActivity.class)).setup().get();
		AppTestSupport.settle();
		// An empty result title means the result screen found no purchase on the server.
		assertEquals("", text(finish, R.id.finishbill_title));

		WechatPayPlugin.answerPaidForTest(true);
		bill.findViewById(R.id.createbill_btn_weixinpay).performClick();
		AppTestSupport.settle();
		// The WeChat path puts the pay type in the payTypeId extra as a string and finishes the
		// order screen after starting the result screen. Even so, the course is not bought on the
		// server.
		assertEquals(String.valueOf(Paytype.weixin), next(bill, BillFinishActivity.class).getStringExtra("payTypeId"));
		assertTrue(bill.isFinishing());
		assertTrue(!boughtOnServer().contains("122"));
	}
}
