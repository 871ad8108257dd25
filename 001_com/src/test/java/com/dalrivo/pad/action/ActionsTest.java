/*
 * Calls the action classes directly against the server started by the class rule, with no screen
 * involved. Each test first gets a session through loginReply. It then passes a server call's raw
 * reply to the matching parser and checks the parsed result. login and loginReply share one login
 * request. Tests that change server data (profile fields, the bean balance) read it back through a
 * second login or a second call, so they rely on the server keeping that data between calls within
 * this class.
 */
package com.dalrivo.pad.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.pad.SchoolServerRule;
import com.dalrivo.pad.entity.Adverts;
import com.dalrivo.pad.entity.CardClan;
import com.dalrivo.pad.entity.Course;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The action layer against the stand-in server: the calls and the parsing of its real replies. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

	/**
	 * One server serves the whole class and this class does not reset it between tests, so bills
	 * and profile changes made by one test remain for the tests after it.
	 */
	@ClassRule
	public static SchoolServerRule server = new SchoolServerRule();

	/** logs in through the SOAP call the login screen makes; gives {studentID, ctrlCode} */
	static String[] login(String mobile, String password) throws Exception {
		JSONObject student = loginReply(mobile, password);
		return new String[] { student.getString("studentID"), student.getString("ctrlCode") };
	}

	/**
	 * Builds the same four form fields the login screen sends and returns the whole student
	 * object, so tests can read fields other than the two that login picks out.
	 */
	private static JSONObject loginReply(String mobile, String password) throws Exception {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("username", mobile));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("snCode", "00:11:22:33:44:55"));
		params.add(new BasicNameValuePair("anCode", "a1"));
		// The reply string is parsed as a JSON object, so a reply that is not JSON fails here with
		// a JSONException instead of reaching the assertions.
		return new JSONObject(NetTool.absRequestWs("IUserLogin", params, serverResoure.getServerUrl(6), "urn:IUserLogin"));
	}

	/** a profile update sends the level and graduation date it is given: a new login reads them back */
	@Test
	public void profileUpdateKeepsLevelAndGraduation() throws Exception {
		String[] s = login("13800000002", "654321");
		// Every field except the fifth and sixth arguments is passed as null. The plain string
		// "success" is the only reply that counts as accepted.
		assertEquals("success", new UpdateStudentInfoAction().UpdateStudentInfoForServer(null, null, null, null, "3",
				"2029-06-30", null, null, s[0], s[1]));
		JSONObject again = loginReply("13800000002", "654321");
		assertEquals("3", again.getString("levelID"));
		assertEquals("2029-06-30", again.getString("graduateDate"));
	}

	@Test
	public void homeCoursesComePageByPage() {
		CourseAction action = CourseAction.getInstance();
		// The two pages are requested at offsets 0 and 10 with size 10. The first page must be
		// full, and the second must hold 1 to 10 courses, none of which share an id with the first
		// page, so pages must not overlap.
		List<Course> first = action.getCourseData(action.IGetHomeCourseListForServer(0, 10));
		List<Course> second = action.getCourseData(action.IGetHomeCourseListForServer(10, 10));
		assertEquals(10, first.size());
		assertTrue(second.size() > 0 && second.size() <= 10);
		assertTrue(first.get(0).getName().length() > 0);
		assertTrue(first.get(0).getFee() >= 0);
		for (Course c : second) {
			for (Course f : first) {
				assertTrue(!c.getCourseId().equals(f.getCourseId()));
			}
		}
	}

	@Test
	public void advertsAreParsedInOrder() {
		AdvertsAction action = new AdvertsAction();
		// The reply of the server call goes unchanged into the parser, which must keep the
		// server's order: each advert's order value is not lower than the one before it.
		List<Adverts> adverts = action.IGetHomeAdvertsListJsonData(action.IGetHomeAdvertsListForServer(Adverts.DataType_Img, Adverts.AdPosition_HomePage));
		assertTrue(adverts.size() > 1);
		for (int i = 1; i < adverts.size(); i++) {
			assertTrue(adverts.get(i - 1).getOrder() <= adverts.get(i).getOrder());
		}
		assertTrue(adverts.get(0).getImgUrl().startsWith("http://"));
		// The parser is given the text "LoginOut" instead of JSON and must return an empty list,
		// neither throwing nor returning null.
		assertEquals(0, action.IGetHomeAdvertsListJsonData("LoginOut").size());
	}

	/** a student's cards; a stale session gives the refusal code, which parses to null */
	@Test
	public void cardsNeedTheStudentsSession() throws Exception {
		String[] s = login("13800000001", "123456");
		CardAction action = new CardAction();
		List<CardClan> cards = action.getMyCardClanListJson(action.getMyCardClanListForServer(s[0], s[1]));
		assertEquals(1, cards.size());
		assertEquals("JK20250001", cards.get(0).getCardno());
		// Same student id, with a ctrlCode that does not match the session. Unlike the advert
		// parser, this parser turns the refusal into null, not an empty list.
		assertNull(action.getMyCardClanListJson(action.getMyCardClanListForServer(s[0], "stale")));
	}

	/** a bean bill is paid from the balance when it is built; too few beans is refused */
	@Test
	public void beanBillTakesTheBeans() throws Exception {
		String[] s = login("13800000001", "123456");
		BillAction bills = BillAction.getInstance();
		BeanAction beans = BeanAction.getInstance();
		// The balance is read before the bill exists. If, for example, it reads 500 and the
		// confirmed price is 300, the check after building expects exactly 200.
		int before = Integer.parseInt(beans.IGetStudentBeanCountForServer(s[0], s[1]));
		int price = new JSONObject(bills.IConfirmBillForServer("3", "122", "0", s[0], s[1])).getInt("price");
		// Arguments run in the same order as the confirm call, with "1" in front and "pad" at the
		// end. The billID in the reply is what the finish call needs.
		String billID = (String) new JSONObject(bills.IBuildBillForServer("1", "3", "122", "0", s[0], s[1], "pad")).get("billID");
		assertTrue(billID.length() > 0);
		// The balance drops when IBuildBillForServer returns, before IFinishBillForServer is
		// called.
		assertEquals(before - price, Integer.parseInt(beans.IGetStudentBeanCountForServer(s[0], s[1])));
		JSONObject finished = new JSONObject(bills.IFinishBillForServer(billID, s[0], "YOUR_RSA_PRIVATE_KEY", s[1]));
		assertTrue(finished.getJSONObject("prodDetail").getJSONArray("data").length() == 1);

		String[] poor = login("13800000002", "654321");
		// When refused, the build call returns the bare string "NoPay" instead of JSON, so the
		// test compares it without parsing.
		assertEquals("NoPay", bills.IBuildBillForServer("1", "3", "103", "0", poor[0], poor[1], "pad"));
	}
}
