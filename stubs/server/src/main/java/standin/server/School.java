/*
 * Stand-in for the school's server: every SOAP method the app calls, answered from the data file and the
 * state kept in memory while it runs (sessions, SMS codes, new students, bills, beans, enrolments, uploads).
 */
package standin.server;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * School keeps all server state in memory: the parsed data JSON is changed in place (new students,
 * enrolments, used recharge cards), sessions live as ctrlCode and ctrlTime fields on the student
 * objects, and bills, SMS codes, login records and uploads live in the maps below. call is
 * synchronized, so the handlers and helpers it reaches run one at a time; file is not synchronized
 * and reads only uploads, a concurrent map, and files, which only the constructor fills.
 */
class School {

	/** which service each method belongs to */
	static final Map<String, String> SERVICES = new HashMap<String, String>();
	static {
		// Each method name is a single map key, so a method belongs to exactly one service; call
		// answers null both for a method missing from this map and for a known method sent to
		// another service.
		for (String m : new String[] { "IUserLogin", "IGetMobileCode", "IUserReg", "IUpdateStudentInfo", "IUploadHeadImg" }) {
			SERVICES.put(m, "VP3_IStudentAction");
		}
		SERVICES.put("IgetNewVersion", "VP3_IPadVersionAction");
		SERVICES.put("IgetPadLoginLog", "VP3_IPadVersionAction");
		for (String m : new String[] { "IGetHomeCourseList", "IGetCourseList", "IGetCourseFirstClass", "IGetCourseInfo",
				"IGetFreeCourseVideoUrl", "IGetStudyCourseList", "IGetStudentCardCourseList", "IGetStudyCourse",
				"IGetVideoUrl", "IGetVD53VideoUrl" }) {
			SERVICES.put(m, "VP3_ICourseInfoAction");
		}
		SERVICES.put("IBeanRecharge", "VP3_IBeanAction");
		SERVICES.put("IGetStudentBeanCount", "VP3_IBeanAction");
		SERVICES.put("IGetStudentCardList", "VP3_ICardAction");
		SERVICES.put("IConfirmBill", "VP3_IBillAction");
		SERVICES.put("IBuildBill", "VP3_IBillAction");
		SERVICES.put("IFinishBill", "VP3_IBillAction");
		SERVICES.put("IGetHomeAdvertsList", "VP3_IAdvertsAction");
	}

	/**
	 * A session lasts 24 hours after the student's last accepted call, because student() moves
	 * ctrlTime forward on every success; DAY_MS is the separate rolling window for counting SMS
	 * sends.
	 */
	private static final long SESSION_MS = 24L * 3600 * 1000;
	private static final long DAY_MS = 24L * 3600 * 1000;

	/** an answer that is one of the app's error codes (model/ErrorMessage) */
	static class Refused extends RuntimeException {
		Refused(String code) {
			// Passing false for suppression and stack trace makes the exception cheap to throw;
			// its message is the bare error code that call returns as the reply text.
			super(code, null, false, false);
		}
	}

	/** SMS codes sent to one mobile */
	private static class Sms {
		/**
		 * The code last sent; register sets it to null once used, so one code serves one
		 * registration.
		 */
		String code;
		long sent;
		/**
		 * Send times within the last day, pruned on each request and used for both the 60-second
		 * gap and the three-a-day limit.
		 */
		List<Long> times = new ArrayList<Long>();
	}

	private final JSONObject data;
	private final String fileHost;
	private final Path smsLog;
	private final PrintStream out;
	/**
	 * Keyed by studentID in data-file order, then registration order; the values are the same
	 * JSONObjects that sit in data's students array, so an edit through either shows in both.
	 */
	private final Map<String, JSONObject> students = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> courses = new LinkedHashMap<String, JSONObject>();
	/**
	 * Keyed by billID; a bill's state goes from unpaid or paid at creation to finished in
	 * finishBill.
	 */
	private final Map<String, JSONObject> bills = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Sms> sms = new HashMap<String, Sms>();
	private final List<JSONObject> loginLog = new ArrayList<JSONObject>();
	/** path -> kind of generated file ("video", "apk", "image") */
	private final Map<String, String> files = new HashMap<String, String>();
	/** uploaded head images, path -> bytes */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	/**
	 * Only grows while the server runs and is not reset per day; buildBill joins it to today's
	 * date.
	 */
	private int billSeq;

	/**
	 * Registers every servable generated path before any request; getString and getJSONArray throw
	 * JSONException when a required key is missing, so data must hold fileHost, students, courses,
	 * adverts, images and version, while a student's head image may be left out.
	 */
	School(JSONObject data, Path smsLog, PrintStream out) {
		this.data = data;
		this.smsLog = smsLog;
		this.out = out;
		fileHost = data.getString("fileHost");
		for (Object o : data.getJSONArray("students")) {
			JSONObject s = (JSONObject) o;
			students.put(s.getString("studentID"), s);
			image(s.optString("studentHeadImg"));
		}
		for (Object o : data.getJSONArray("courses")) {
			JSONObject c = (JSONObject) o;
			courses.put(c.getString("courseID"), c);
			image(c.getString("courseImgUrl"));
			image(c.getString("teacherImg"));
			// Try links that are bare file names are served under /video/try/; any other value is
			// passed through unchanged by tryLink and gets no generated file.
			for (String t : new String[] { c.getString("tryLinkGood"), c.getString("tryLinkPoor") }) {
				if (isFileName(t)) {
					files.put("/video/try/" + t, "video");
				}
			}
			for (Object l : c.getJSONArray("lectures")) {
				JSONObject lecture = (JSONObject) l;
				video(lecture.optString("video"));
				for (Object w : lecture.getJSONArray("courseWares")) {
					video(((JSONObject) w).getString("video"));
				}
			}
		}
		for (Object o : data.getJSONArray("adverts")) {
			// Advert imgUrl is a full URL, so only its path is registered; a URL whose path is
			// /img/a.png registers /img/a.png, the path a request for it carries.
			image(pathOf(((JSONObject) o).getString("imgUrl")));
		}
		for (Object o : data.getJSONArray("images")) {
			image((String) o);
		}
		files.put(pathOf(data.getJSONObject("version").getString("url")), "apk");
	}

	private void image(String path) {
		if (!path.isEmpty()) {
			// Normalises to a leading slash, so "img/a.png" and "/img/a.png" register the same
			// key; an empty path registers nothing.
			files.put(path.startsWith("/") ? path : "/" + path, "image");
		}
	}

	private void video(String name) {
		if (!name.isEmpty()) {
			// Each video is served under both /video/ and /download/, the two directories videoUrl
			// builds URLs for with getWay 2 and 1.
			files.put("/video/" + name, "video");
			files.put("/download/" + name, "video");
		}
	}

	private static String pathOf(String url) {
		return java.net.URI.create(url).getPath();
	}

	private static boolean isFileName(String s) {
		// One or more of letters, digits, underscore, dot or dash, then a dot and an alphanumeric
		// extension: "try1.mp4" matches, while anything holding ':' or '/' does not.
		return s.matches("[A-Za-z0-9_.-]+\\.[A-Za-z0-9]+");
	}

	/** the bytes served at a path, or null */
	byte[] file(String path) {
		// Uploads are looked up first, so a head image uploaded while running is served although
		// files never lists it.
		byte[] b = uploads.get(path);
		if (b != null) {
			return b;
		}
		String kind = files.get(path);
		if (kind == null) {
			return null;
		}
		// Generated content depends only on the last path segment, so /video/a.mp4 and
		// /download/a.mp4 give identical bytes.
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (kind.equals("image")) {
			return Generated.image(name);
		}
		// Since bytes gives min to min+span-1 bytes, an apk is 300000 to 399999 bytes and a video
		// 150000 to 449999.
		return kind.equals("apk") ? Generated.bytes(name, 300000, 100000) : Generated.bytes(name, 150000, 300000);
	}

	/** the reply text of a method, or null when the service has no such method */
	synchronized String call(String service, String method, Map<String, String> p) {
		// SERVICES.get gives null for an unknown method and equals(null) is false, so that case
		// returns null; service itself must not be null.
		if (!service.equals(SERVICES.get(method))) {
			return null;
		}
		// A Refused thrown anywhere below becomes the whole reply, so the app receives a bare
		// error code instead of JSON; other runtime exceptions, such as JSONException from
		// malformed data, pass out of call.
		try {
			switch (method) {
			case "IUserLogin": return login(p);
			case "IGetMobileCode": return mobileCode(p);
			case "IUserReg": return register(p);
			case "IUpdateStudentInfo": return updateInfo(p);
			case "IUploadHeadImg": return uploadHead(p);
			case "IgetNewVersion": return newVersion();
			case "IgetPadLoginLog": return padLoginLog(p);
			case "IGetHomeCourseList": return homeCourseList(p);
			case "IGetCourseList": return courseList(p);
			// Needs no session: the data file's courseClasses array is returned as it stands.
			case "IGetCourseFirstClass": return new JSONObject().put("firstClass", data.getJSONArray("courseClasses")).toString();
			case "IGetCourseInfo": return courseInfo(p);
			case "IGetFreeCourseVideoUrl": return freeVideo(p);
			case "IGetStudyCourseList": return studyCourseList(p);
			case "IGetStudentCardCourseList": return cardCourseList(p);
			case "IGetStudyCourse": return studyCourse(p);
			case "IGetVideoUrl": return videoUrl(p);
			case "IGetVD53VideoUrl": return codeVideo(p);
			case "IBeanRecharge": return recharge(p);
			// The session is checked first; the count goes back as a bare number string, not JSON.
			case "IGetStudentBeanCount": return String.valueOf(student(p).getInt("beancount"));
			case "IGetStudentCardList": return cardList(p);
			case "IConfirmBill": return confirmBill(p);
			case "IBuildBill": return buildBill(p);
			case "IFinishBill": return finishBill(p);
			case "IGetHomeAdvertsList": return adverts(p);
			default: return null;
			}
		} catch (Refused r) {
			return r.getMessage();
		}
	}

	// ---------------------------------------------------------------- helpers

	private static boolean empty(String s) {
		// A whitespace-only value counts as empty, as does null.
		return s == null || s.trim().isEmpty();
	}

	private static String now() {
		// A new SimpleDateFormat per call, since that class is not safe to share between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String today() {
		// ISO yyyy-MM-dd text; the date checks compare such strings directly, which orders them
		// correctly only when data dates use the same zero-padded form.
		return LocalDate.now().toString();
	}

	/** a whole number parameter; empty gives dflt; anything else that is not a whole number >= 0 is refused */
	private static int num(String v, int dflt) {
		if (empty(v)) {
			return dflt;
		}
		try {
			// Examples: " 7 " gives 7, "-1" gives ParamError, "abc" and a value too large for int
			// both throw NumberFormatException and end in ParamError, and empty gives dflt.
			int n = Integer.parseInt(v.trim());
			if (n >= 0) {
				return n;
			}
		} catch (NumberFormatException e) {
		}
		throw new Refused("ParamError");
	}

	/** the logged-in student named by studentID and ctrlCode */
	private JSONObject student(Map<String, String> p) {
		// The order of checks fixes which code the app sees: missing id ParamError, unknown id
		// NoFoundUser, then a wrong, missing or expired ctrlCode CtrlCode_Beoverdue, and only then
		// studentLock.
		String id = p.get("studentID");
		if (empty(id)) {
			throw new Refused("ParamError");
		}
		JSONObject s = students.get(id.trim());
		if (s == null) {
			throw new Refused("NoFoundUser");
		}
		String ctrl = p.get("ctrlCode");
		// A student who never logged in has no ctrlCode or ctrlTime; optString gives "" and
		// optLong 0, so any sent code is refused as overdue.
		if (empty(ctrl) || !ctrl.trim().equals(s.optString("ctrlCode"))
				|| System.currentTimeMillis() - s.optLong("ctrlTime") > SESSION_MS) {
			throw new Refused("CtrlCode_Beoverdue");
		}
		if (s.optBoolean("locked")) {
			throw new Refused("studentLock");
		}
		// Refreshing ctrlTime on each accepted call makes the 24-hour session sliding rather than
		// fixed from login.
		s.put("ctrlTime", System.currentTimeMillis());
		return s;
	}

	private JSONObject byMobile(String mobile) {
		for (JSONObject s : students.values()) {
			// Exact comparison with no trimming; both callers run checkMobile first, whose pattern
			// already rejects spaces.
			if (mobile.equals(s.getString("mobile"))) {
				return s;
			}
		}
		return null;
	}

	private static void checkMobile(String mobile) {
		if (empty(mobile)) {
			throw new Refused("MobileNull");
		}
		// Eleven digits, a 1 then 3 to 9: 13800000000 passes, 12800000000 gives MobileError.
		if (!mobile.matches("1[3-9][0-9]{9}")) {
			throw new Refused("MobileError");
		}
	}

	private JSONObject course(String id) {
		if (empty(id)) {
			throw new Refused("ParamError");
		}
		JSONObject c = courses.get(id.trim());
		if (c == null) {
			throw new Refused("NotFound");
		}
		return c;
	}

	private String gradeName(JSONObject c) {
		// grade is 1-based into gradeNames, so grade 1 reads element 0; a grade outside the array
		// throws JSONException.
		return data.getJSONArray("gradeNames").getString(c.getInt("grade") - 1);
	}

	private String subjectName(JSONObject c) {
		return data.getJSONArray("subjectNames").getString(c.getInt("subject") - 1);
	}

	private static boolean isFree(JSONObject c) {
		// An isFree of 0 marks a free course; the list and info answers pass the raw value on.
		return c.getInt("isFree") == 0;
	}

	private static boolean discounted(JSONObject c) {
		String t = today();
		// Both window ends are inclusive and compared as ISO date strings; the stored isDiscount
		// must also be 1.
		return c.getInt("isDiscount") == 1 && t.compareTo(c.getString("discountBeginDate")) >= 0
				&& t.compareTo(c.getString("discountEndDate")) <= 0;
	}

	/** what the course costs today, in yuan (= beans) */
	private static int price(JSONObject c) {
		if (isFree(c)) {
			return 0;
		}
		// Example: fee 200, discountFee 150, isDiscount 1 and today inside the window give 150;
		// the day after discountEndDate gives 200; a free course gives 0 whatever its fees.
		return discounted(c) ? c.getInt("discountFee") : c.getInt("fee");
	}

	private String url(String dir, String file) {
		return fileHost + "/" + dir + "/" + file;
	}

	private String tryLink(String v) {
		return isFileName(v) ? url("video/try", v) : v;
	}

	private static int lectureIndex(JSONObject c, String lectureID) {
		JSONArray ls = c.getJSONArray("lectures");
		for (int i = 0; i < ls.length(); i++) {
			// The sent lectureID is trimmed; null never equals a stored id, so it gives -1.
			if (ls.getJSONObject(i).getString("lectureID").equals(lectureID == null ? null : lectureID.trim())) {
				return i;
			}
		}
		return -1;
	}

	/** the video file of a lecture's courseware; courseWareID empty or "0" means the lecture's own video, or its courseware number jie */
	private static String videoOf(JSONObject lecture, String courseWareID, String jie) {
		JSONArray wares = lecture.getJSONArray("courseWares");
		// Without a courseware id: the lecture's own video first, else the first courseware whose
		// lectureNO equals jie, else with jie empty simply the first courseware; e.g. no own video
		// and jie "2" picks the ware numbered "2"; no match gives null.
		if (empty(courseWareID) || "0".equals(courseWareID.trim())) {
			if (!lecture.optString("video").isEmpty()) {
				return lecture.getString("video");
			}
			for (int i = 0; i < wares.length(); i++) {
				if (empty(jie) || wares.getJSONObject(i).getString("lectureNO").equals(jie.trim())) {
					return wares.getJSONObject(i).getString("video");
				}
			}
			return null;
		}
		// An explicit courseWareID wins over jie, which is then ignored.
		for (int i = 0; i < wares.length(); i++) {
			if (wares.getJSONObject(i).getString("courseWareID").equals(courseWareID.trim())) {
				return wares.getJSONObject(i).getString("video");
			}
		}
		return null;
	}

	private JSONObject enrolment(JSONObject s, String courseID) {
		// Scans data's enrolments array on every call and takes the first match; finishBill
		// appends to this same array.
		for (Object o : data.getJSONArray("enrolments")) {
			JSONObject e = (JSONObject) o;
			if (e.getString("studentID").equals(s.getString("studentID")) && e.getString("courseID").equals(courseID)) {
				return e;
			}
		}
		return null;
	}

	/** the student's card; a wrong number or type is refused */
	private JSONObject card(JSONObject s, String cardNO, String typeID) {
		for (Object o : data.getJSONArray("cards")) {
			JSONObject k = (JSONObject) o;
			// A card number owned by another student gives CardError, the same as an unknown
			// number; the type is compared only when typeID is sent.
			if (k.getString("cardNO").equals(cardNO.trim()) && k.getString("studentID").equals(s.getString("studentID"))) {
				if (!empty(typeID) && !typeID.trim().equals(k.getString("cardClanTypeID"))) {
					throw new Refused("CardClanTypeError");
				}
				return k;
			}
		}
		throw new Refused("CardError");
	}

	private static void checkDates(String begin, String end) {
		// Both ends are inclusive: study is allowed on the begin day and on the end day.
		if (today().compareTo(begin) < 0) {
			throw new Refused("NoBegin");
		}
		if (today().compareTo(end) > 0) {
			throw new Refused("TimeOut");
		}
	}

	/** the enrolment or card that lets the student study the course now; otherwise refused */
	private JSONObject access(JSONObject s, JSONObject c, String cardNO, String typeID) {
		String courseID = c.getString("courseID");
		// When a card number is sent, only that card decides; enrolments and bills are not
		// consulted.
		if (!empty(cardNO)) {
			JSONObject k = card(s, cardNO, typeID);
			if (!k.getJSONArray("courseIDs").toList().contains(courseID)) {
				throw new Refused("NoPermission");
			}
			checkDates(k.getString("bindTime"), k.getString("endTime"));
			return k;
		}
		JSONObject e = enrolment(s, courseID);
		if (e == null) {
			// Distinguishes NoPay, an unpaid course bill for this course, from NoBuy; a bill that
			// is paid but not yet finished creates no enrolment, so it still yields NoBuy.
			for (JSONObject b : bills.values()) {
				if (b.getString("studentID").equals(s.getString("studentID")) && b.getString("prodType").equals("3")
						&& b.getString("prodID").equals(courseID) && b.getString("state").equals("unpaid")) {
					throw new Refused("NoPay");
				}
			}
			throw new Refused("NoBuy");
		}
		checkDates(e.getString("beginDate"), e.getString("endTime"));
		return e;
	}

	/** true when the student may study the course now, bought or by card */
	private boolean holds(JSONObject s, JSONObject c) {
		// Tries the enrolment, then each of the student's cards; any refusal, including an expired
		// or not yet begun one, counts as not held, so product lets an expired course be bought
		// again.
		try {
			access(s, c, null, null);
			return true;
		} catch (Refused r) {
		}
		for (Object o : data.getJSONArray("cards")) {
			JSONObject k = (JSONObject) o;
			if (k.getString("studentID").equals(s.getString("studentID"))) {
				try {
					access(s, c, k.getString("cardNO"), null);
					return true;
				} catch (Refused r) {
				}
			}
		}
		return false;
	}

	private byte[] seed() {
		byte[] b = new byte[16];
		// Sixteen bytes from SecureRandom seed each session token.
		random.nextBytes(b);
		return b;
	}

	// ---------------------------------------------------------------- VP3_IStudentAction

	private String login(Map<String, String> p) {
		String user = p.get("username");
		if (empty(user)) {
			throw new Refused("UserNameNull");
		}
		user = user.trim();
		JSONObject s = null;
		for (JSONObject x : students.values()) {
			// A user name matches a mobile exactly or an email ignoring case; the first student in
			// map order wins.
			if (user.equals(x.getString("mobile")) || user.equalsIgnoreCase(x.getString("email"))) {
				s = x;
				break;
			}
		}
		if (s == null) {
			throw new Refused("NoFoundUser");
		}
		// The password is compared untrimmed, unlike the user name; a missing password gives
		// PasswordError since equals(null) is false.
		if (!s.getString("password").equals(p.get("password"))) {
			throw new Refused("PasswordError");
		}
		if (s.optBoolean("locked")) {
			throw new Refused("studentLock");
		}
		// The reply carries the previous login time; on a first login there is none, so the time
		// just set is sent.
		String last = s.optString("lastLoginTime");
		// BigInteger with signum 1 is non-negative, and %032x pads to 32 hex digits, so leading
		// zero bytes keep the token length fixed.
		String token = String.format("%032x", new java.math.BigInteger(1, seed()));
		s.put("lastLoginTime", now());
		s.put("ctrlCode", token);
		s.put("ctrlTime", System.currentTimeMillis());
		JSONObject r = new JSONObject();
		r.put("studentID", s.getString("studentID"));
		r.put("lastLoginTime", last.isEmpty() ? s.getString("lastLoginTime") : last);
		r.put("ctrlCode", token);
		for (String k : new String[] { "realName", "mobile", "email", "score", "studentHeadImg", "gender", "levelID",
				"graduateDate", "useType", "grade" }) {
			// optString turns a missing field into "" and a number into its text.
			r.put(k, s.optString(k));
		}
		r.put("beancount", String.valueOf(s.getInt("beancount")));
		return r.toString();
	}

	private String mobileCode(Map<String, String> p) {
		String mobile = p.get("mobile");
		checkMobile(mobile);
		// Codes go only to mobiles not yet registered, matching register's own check.
		if (byMobile(mobile) != null) {
			throw new Refused("MobileExist");
		}
		Sms m = sms.get(mobile);
		if (m == null) {
			m = new Sms();
			sms.put(mobile, m);
		}
		long t = System.currentTimeMillis();
		// Forgets sends older than a day, so the limits below count a rolling 24 hours.
		m.times.removeIf(x -> t - x > DAY_MS);
		// The 60-second gap counts from the last send; if every earlier send has been pruned the
		// gap is not checked.
		if (!m.times.isEmpty() && t - m.sent < 60000) {
			throw new Refused("Send_too_fast");
		}
		// At most three sends in any 24 hours: a fourth within the day gives Send_too_many even
		// after the 60-second gap.
		if (m.times.size() >= 3) {
			throw new Refused("Send_too_many");
		}
		// Six zero-padded digits, e.g. 4213 becomes "004213"; a new send replaces the code, so
		// only the latest one works.
		m.code = String.format("%06d", random.nextInt(1000000));
		m.sent = t;
		m.times.add(t);
		String line = "SMS " + mobile + " " + m.code;
		// The code goes to the log file and to out; a failed file write is only reported, and the
		// request still succeeds.
		try {
			Files.write(smsLog, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
		} catch (IOException e) {
			System.err.println("cannot write " + smsLog + ": " + e);
		}
		out.println(line);
		out.flush();
		return "success";
	}

	private String register(Map<String, String> p) {
		String mobile = p.get("mobile");
		checkMobile(mobile);
		if (byMobile(mobile) != null) {
			throw new Refused("MobileExist");
		}
		String password = p.get("password");
		// Whitespace-only counts as empty, so six spaces are refused, but the length check counts
		// the raw value.
		if (empty(password) || password.length() < 6) {
			throw new Refused("ParamError");
		}
		Sms m = sms.get(mobile);
		// A code is valid for 30 minutes after its send; a used code is null and gives TimeOut,
		// not ParamError.
		if (m == null || m.code == null || System.currentTimeMillis() - m.sent > 30 * 60000) {
			throw new Refused("TimeOut");
		}
		String code = p.get("checkMobileCode");
		if (empty(code) || !m.code.equals(code.trim())) {
			throw new Refused("ParamError");
		}
		m.code = null;
		// The new id is the highest numeric id plus one, e.g. "1", "2", "5" give "6"; every
		// existing studentID must parse as an int.
		int id = 0;
		for (String k : students.keySet()) {
			id = Math.max(id, Integer.parseInt(k));
		}
		JSONObject s = new JSONObject();
		s.put("studentID", String.valueOf(id + 1));
		s.put("mobile", mobile);
		s.put("password", password);
		for (String k : new String[] { "email", "realName", "gender", "grade", "levelID", "graduateDate",
				"studentHeadImg", "lastLoginTime" }) {
			s.put(k, "");
		}
		s.put("useType", "1");
		s.put("score", "0");
		s.put("beancount", 0);
		s.put("locked", false);
		s.put("snCode", p.get("snCode") == null ? "" : p.get("snCode"));
		s.put("promoCode", p.get("promoCode") == null ? "" : p.get("promoCode"));
		students.put(s.getString("studentID"), s);
		// The same object goes into data's students array, so the new student is part of data from
		// now on.
		data.getJSONArray("students").put(s);
		return "success";
	}

	private String updateInfo(Map<String, String> p) {
		JSONObject s = student(p);
		Map<String, String> set = new LinkedHashMap<String, String>();
		// Pairs of request parameter and stored field, e.g. userHeadImg sets studentHeadImg,
		// userType sets useType and gradeId sets grade.
		String[][] fields = { { "userHeadImg", "studentHeadImg" }, { "realName", "realName" }, { "gender", "gender" },
				{ "email", "email" }, { "levelID", "levelID" }, { "graduateDate", "graduateDate" }, { "userType", "useType" },
				{ "gradeId", "grade" } };
		for (String[] f : fields) {
			String v = p.get(f[0]);
			if (!empty(v)) {
				set.put(f[1], v.trim());
			}
		}
		// a name sent empty (not nil) is stored empty, as the app then believes: only a nil field is unchanged
		if (p.get("realName") != null && empty(p.get("realName"))) {
			set.put("realName", "");
		}
		// the name screen sends "0" for an unknown identity or grade: unchanged too
		if ("0".equals(set.get("useType"))) {
			set.remove("useType");
		}
		if ("0".equals(set.get("grade"))) {
			set.remove("grade");
		}
		// After the "0" removals only 1 or 2 is accepted as useType.
		if (set.containsKey("useType") && !set.get("useType").matches("[12]")) {
			throw new Refused("ParamError");
		}
		// the profile screen sends "1" for a student who has no grade yet: stored as it comes
		if (set.containsKey("grade") && !set.get("grade").matches("1|7|8|9|11|14|17")) {
			throw new Refused("ParamError");
		}
		// One @ with non-empty, whitespace-free text on both sides.
		if (set.containsKey("email") && !set.get("email").matches("[^@\\s]+@[^@\\s]+")) {
			throw new Refused("ParamError");
		}
		// Every check runs before the first put, so a refused request leaves the student
		// unchanged.
		for (Map.Entry<String, String> e : set.entrySet()) {
			s.put(e.getKey(), e.getValue());
		}
		return "success";
	}

	private String uploadHead(Map<String, String> p) {
		JSONObject s = student(p);
		String b64 = p.get("imageBase64");
		if (empty(b64)) {
			throw new Refused("ParamError");
		}
		byte[] img;
		try {
			// The MIME decoder accepts base64 split by line breaks, which the basic decoder
			// rejects.
			img = Base64.getMimeDecoder().decode(b64.trim());
		} catch (IllegalArgumentException e) {
			throw new Refused("ParamError");
		}
		String ext;
		// The type comes from the leading bytes: 0x89 'P' 'N' 'G' for PNG, 0xFF 0xD8 for JPEG;
		// anything else is refused.
		if (img.length > 8 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G') {
			ext = "png";
		} else if (img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8) {
			ext = "jpg";
		} else {
			throw new Refused("ParamError");
		}
		// Unique per student and millisecond; the stored field has no leading slash while the
		// uploads key has one, the form file() is asked with.
		String path = "upload/head/" + s.getString("studentID") + "_" + System.currentTimeMillis() + "." + ext;
		uploads.put("/" + path, img);
		s.put("studentHeadImg", path);
		return path;
	}

	// ---------------------------------------------------------------- VP3_IPadVersionAction

	private String newVersion() {
		JSONObject v = data.getJSONObject("version");
		// Copied from data; the url's path is the one the constructor registered as the apk.
		return new JSONObject().put("versionId", v.getString("versionId")).put("updateType", v.getString("updateType"))
				.put("url", v.getString("url")).toString();
	}

	private String padLoginLog(Map<String, String> p) {
		JSONObject log = new JSONObject();
		// Each listed parameter is copied as sent, a missing one as "", and kept in memory for the
		// run.
		for (String k : new String[] { "studnetId", "jhVersion", "adVersion", "systeminfo", "isWifi", "is3G" }) {
			log.put(k, p.get(k) == null ? "" : p.get(k));
		}
		log.put("time", now());
		loginLog.add(log);
		return "success";
	}

	// ---------------------------------------------------------------- VP3_ICourseInfoAction

	private JSONObject listItem(JSONObject c) {
		JSONObject o = new JSONObject();
		o.put("courseID", c.getString("courseID"));
		o.put("courseName", c.getString("courseName"));
		o.put("teacher", c.getString("teacher"));
		o.put("subject", subjectName(c));
		o.put("grade", gradeName(c));
		o.put("courseImgUrl", c.getString("courseImgUrl"));
		o.put("isFree", c.getInt("isFree"));
		o.put("fee", c.getInt("fee"));
		// isDiscount reflects today's window rather than the stored flag; fee and discountFee both
		// go out as stored.
		o.put("isDiscount", discounted(c) ? 1 : 0);
		o.put("discountFee", c.getInt("discountFee"));
		o.put("discountEndDate", c.getString("discountEndDate"));
		o.put("firstCourseClass", c.getInt("firstCourseClass"));
		return o;
	}

	private String page(List<JSONObject> list, String beginIndex, String size) {
		// Defaults begin 0 and size 10; e.g. 23 matches with beginIndex 20 give rows 20 to 22 and
		// coursercount 23, the total, not the page length; a begin past the end gives no rows.
		int begin = num(beginIndex, 0), n = num(size, 10);
		JSONArray rows = new JSONArray();
		for (int i = begin; i < list.size() && i < begin + n; i++) {
			rows.put(listItem(list.get(i)));
		}
		return new JSONObject().put("coursercount", list.size()).put("courseList", rows).toString();
	}

	private String homeCourseList(Map<String, String> p) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : courses.values()) {
			// onHome is optional; a course without it stays off the home list.
			if (c.optBoolean("onHome")) {
				list.add(c);
			}
		}
		// This method reads pageSize, while courseList reads pagesize.
		return page(list, p.get("beginIndex"), p.get("pageSize"));
	}

	/** a filter value: empty or 255 means all, otherwise a whole number in lo..hi */
	private static int filter(String v, int lo, int hi) {
		// 255 means no filter and is the default when empty; the class filter takes 0 to 254.
		int n = num(v, 255);
		if (n != 255 && (n < lo || n > hi)) {
			throw new Refused("ParamError");
		}
		return n;
	}

	private String courseList(Map<String, String> p) {
		String isFree = p.get("isFree") == null ? "" : p.get("isFree").trim();
		int grade = filter(p.get("Grade"), 1, 6);
		int subject = filter(p.get("Subject"), 1, 9);
		int cls = filter(p.get("firstCourseClass"), 0, 254);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : courses.values()) {
			boolean take;
			if (isFree.equals("0")) {
				// the free tab hides its filters (and always sends Grade 6): every free course
				take = isFree(c);
			} else {
				// "1" is the paid tab; anything else lists free and paid alike
				take = (!isFree.equals("1") || !isFree(c)) && (grade == 255 || c.getInt("grade") == grade)
						&& (subject == 255 || c.getInt("subject") == subject)
						&& (cls == 255 || c.getInt("firstCourseClass") == cls);
			}
			if (take) {
				list.add(c);
			}
		}
		return page(list, p.get("beginIndex"), p.get("pagesize"));
	}

	private String courseInfo(Map<String, String> p) {
		// Either courseId or courseID is accepted; courseId wins when both are sent.
		JSONObject c = course(p.get("courseId") != null ? p.get("courseId") : p.get("courseID"));
		JSONObject o = new JSONObject();
		o.put("courseID", c.getString("courseID"));
		o.put("courseName", c.getString("courseName"));
		o.put("grade", gradeName(c));
		o.put("courseImgUrl", c.getString("courseImgUrl"));
		o.put("teacher", c.getString("teacher"));
		o.put("fee", c.getInt("fee"));
		o.put("learner", c.getString("learner"));
		o.put("lectureCount", c.getJSONArray("lectures").length());
		o.put("totalDay", c.getString("totalDay"));
		o.put("courseContent", c.getString("courseContent"));
		o.put("tryLinkGood", tryLink(c.getString("tryLinkGood")));
		o.put("tryLinkPoor", tryLink(c.getString("tryLinkPoor")));
		o.put("discountBeginDate", c.getString("discountBeginDate"));
		o.put("discountEndDate", c.getString("discountEndDate"));
		o.put("discountFee", c.getInt("discountFee"));
		o.put("isDiscount", discounted(c) ? 1 : 0);
		o.put("subject", subjectName(c));
		o.put("isFree", c.getInt("isFree"));
		JSONArray lectures = new JSONArray();
		for (Object l : c.getJSONArray("lectures")) {
			JSONObject lecture = (JSONObject) l;
			lectures.put(new JSONObject().put("lectureID", lecture.getString("lectureID"))
					.put("lectureName", lecture.getString("lectureName")).put("length", lecture.getString("length"))
					.put("courseWareList", wareList(lecture)));
		}
		o.put("lectureList", lectures);
		return o.toString();
	}

	private static String noTrial(String text) {
		return new JSONObject().put("returnStat", "false").put("errorText", text).toString();
	}

	private String freeVideo(Map<String, String> p) {
		// A valid session is required although the student is not used further.
		student(p);
		// Unlike most handlers, failures here answer JSON with returnStat false rather than a bare
		// error code.
		JSONObject c = courses.get(p.get("courseID") == null ? "" : p.get("courseID").trim());
		if (c == null) {
			return noTrial("课程不存在");
		}
		int i = lectureIndex(c, p.get("lectureID"));
		if (i < 0) {
			return noTrial("课次不存在");
		}
		// free courses: every lecture; paid courses with more than 7 lectures: the first two
		if (!isFree(c) && !(c.getJSONArray("lectures").length() > 7 && i < 2)) {
			return noTrial("该课次不能试听，请购买后观看");
		}
		// jie is null, so without a courseware id the lecture's own video, else its first
		// courseware, is used.
		String file = videoOf(c.getJSONArray("lectures").getJSONObject(i), p.get("courseWareID"), null);
		if (file == null) {
			return noTrial("课件不存在");
		}
		return new JSONObject().put("returnStat", "true").put("videoUrl", url("video", file)).toString();
	}

	private String studyCourseList(Map<String, String> p) {
		JSONObject s = student(p);
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("enrolments")) {
			JSONObject e = (JSONObject) o;
			JSONObject c = courses.get(e.getString("courseID"));
			// Lists every enrolment of the student whose course exists, expired ones included,
			// since no dates are checked.
			if (e.getString("studentID").equals(s.getString("studentID")) && c != null) {
				list.put(new JSONObject().put("courseID", c.getString("courseID")).put("courseName", c.getString("courseName"))
						.put("teacherName", c.getString("teacher")).put("lectureCount", c.getJSONArray("lectures").length())
						.put("subject", subjectName(c)).put("grade", gradeName(c)).put("beginDate", e.getString("beginDate"))
						.put("endTime", e.getString("endTime")).put("billID", e.getString("billID")));
			}
		}
		return new JSONObject().put("courseList", list).toString();
	}

	private String cardCourseList(Map<String, String> p) {
		JSONObject s = student(p);
		String cardNO = p.get("cardNO");
		if (empty(cardNO)) {
			throw new Refused("CardError");
		}
		// card() refuses a wrong owner or type before anything is listed.
		JSONObject k = card(s, cardNO, p.get("cardClanTypeID"));
		JSONArray list = new JSONArray();
		for (Object id : k.getJSONArray("courseIDs")) {
			JSONObject c = courses.get((String) id);
			if (c != null) {
				list.put(new JSONObject().put("courseID", c.getString("courseID")).put("courseName", c.getString("courseName"))
						.put("teacherName", c.getString("teacher")).put("grade", gradeName(c)).put("subject", subjectName(c))
						.put("bindTime", k.getString("bindTime")).put("endTime", k.getString("endTime"))
						.put("lectureCount", c.getJSONArray("lectures").length()));
			}
		}
		return new JSONObject().put("studentCardCourseList", list).toString();
	}

	/** a lecture's coursewares as the course answers list them: id and number */
	private static JSONArray wareList(JSONObject lecture) {
		JSONArray wares = new JSONArray();
		for (Object w : lecture.getJSONArray("courseWares")) {
			JSONObject ware = (JSONObject) w;
			wares.put(new JSONObject().put("courseWareID", ware.getString("courseWareID")).put("lectureNO",
					ware.getString("lectureNO")));
		}
		return wares;
	}

	private String studyCourse(Map<String, String> p) {
		JSONObject s = student(p);
		JSONObject c = course(p.get("courseID"));
		// Access is by card or enrolment; a card object normally has no billID, so optString gives
		// "0".
		JSONObject by = access(s, c, p.get("cardNO"), p.get("cardClanTypeID"));
		JSONObject o = new JSONObject();
		o.put("courseID", c.getString("courseID"));
		o.put("courseName", c.getString("courseName"));
		o.put("teacherImg", c.getString("teacherImg"));
		o.put("teacherName", c.getString("teacher"));
		o.put("subject", subjectName(c));
		o.put("grade", gradeName(c));
		o.put("billID", by.optString("billID", "0"));
		JSONArray lectures = new JSONArray();
		JSONArray ls = c.getJSONArray("lectures");
		for (int i = 0; i < ls.length(); i++) {
			JSONObject lecture = ls.getJSONObject(i);
			lectures.put(new JSONObject().put("lectureID", lecture.getString("lectureID"))
					.put("lectureName", lecture.getString("lectureName")).put("lectureNO", String.valueOf(i + 1))
					.put("courseWareList", wareList(lecture)));
		}
		o.put("lectureList", lectures);
		return o.toString();
	}

	private String videoUrl(Map<String, String> p) {
		JSONObject s = student(p);
		JSONObject c = course(p.get("courseID"));
		access(s, c, p.get("cardNO"), p.get("cardClanTypeID"));
		int i = lectureIndex(c, p.get("lectureID"));
		if (i < 0) {
			throw new Refused("ParamError");
		}
		String file = videoOf(c.getJSONArray("lectures").getJSONObject(i), p.get("courseWareID"), p.get("jie"));
		if (file == null) {
			throw new Refused("NotFound");
		}
		String way = p.get("getWay") == null ? "" : p.get("getWay").trim();
		// getWay 1 gives a /download/ URL and 2 a /video/ URL; it is checked last, so session,
		// course, access, lecture and file refusals come first.
		if (!way.equals("1") && !way.equals("2")) {
			throw new Refused("ParamError");
		}
		return new JSONObject().put("videoUrl", url(way.equals("1") ? "download" : "video", file)).toString();
	}

	private String codeVideo(Map<String, String> p) {
		String code = p.get("coursecode");
		for (JSONObject c : courses.values()) {
			// Needs no session; the first course whose qrCode equals the trimmed code plays its
			// first lecture, and a course without qrCode gives "", which no non-empty code
			// matches.
			if (!empty(code) && code.trim().equals(c.optString("qrCode"))) {
				String file = videoOf(c.getJSONArray("lectures").getJSONObject(0), null, null);
				return new JSONObject().put("returnStat", "true").put("videoUrl", url("video", file)).toString();
			}
		}
		return noTrial("二维码无效");
	}

	// ---------------------------------------------------------------- VP3_IBeanAction, VP3_ICardAction

	private static String recharged(boolean ok, String text) {
		return new JSONObject().put("rechargeStat", ok ? "true" : "false").put("rechargeText", text).toString();
	}

	private String recharge(Map<String, String> p) {
		JSONObject s;
		try {
			// Recharge reports a failed session in its own JSON answer, not as an error code.
			s = student(p);
		} catch (Refused r) {
			return recharged(false, "登录已失效，请重新登录");
		}
		String no = p.get("cardNO"), pw = p.get("password");
		if (empty(no) || empty(pw)) {
			return recharged(false, "请输入卡号和密码");
		}
		for (Object o : data.getJSONArray("rechargeCards")) {
			JSONObject k = (JSONObject) o;
			if (k.getString("cardNO").equals(no.trim()) && k.getString("password").equals(pw.trim())) {
				if (k.optBoolean("used")) {
					return recharged(false, "该充值卡已被使用");
				}
				// Marked used before beans are added, so a card credits once for the whole run.
				k.put("used", true);
				k.put("usedBy", s.getString("studentID"));
				// Example: 30 beans and a 100-bean card leave 130, which the reply text states.
				s.put("beancount", s.getInt("beancount") + k.getInt("beans"));
				return recharged(true, "充值成功，获得" + k.getInt("beans") + "精币，余额" + s.getInt("beancount") + "精币");
			}
		}
		return recharged(false, "卡号或密码错误");
	}

	private String cardList(Map<String, String> p) {
		JSONObject s = student(p);
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("cards")) {
			JSONObject k = (JSONObject) o;
			if (k.getString("studentID").equals(s.getString("studentID"))) {
				list.put(new JSONObject().put("cardNO", k.getString("cardNO")).put("cardClanTypeID", k.getString("cardClanTypeID"))
						.put("cardClanName", k.getString("cardClanName"))
						.put("courseCount", String.valueOf(k.getJSONArray("courseIDs").length()))
						.put("bindTime", k.getString("bindTime")).put("endTime", k.getString("endTime")));
			}
		}
		return new JSONObject().put("cardList", list).toString();
	}

	// ---------------------------------------------------------------- VP3_IBillAction

	private JSONObject courseDetail(JSONObject c) {
		return new JSONObject().put("coursename", c.getString("courseName")).put("teacher", c.getString("teacher"))
				.put("lc", String.valueOf(c.getJSONArray("lectures").length())).put("grade", gradeName(c))
				.put("subject", subjectName(c)).put("totalDay", c.getString("totalDay"));
	}

	/** what is being bought: prodType, prodName, price, prodDetail, and for the bill cost (to pay) and beans (to add) */
	private JSONObject product(JSONObject s, Map<String, String> p) {
		// "3" is a course and "4" beans; anything else, missing included, gives OrderTypeNotFound.
		String type = p.get("prodType") == null ? "" : p.get("prodType").trim();
		JSONObject o = new JSONObject().put("prodType", type);
		if (type.equals("3")) {
			JSONObject c = course(p.get("prodID"));
			// A course the student can study now, bought or by card, cannot be bought again.
			if (holds(s, c)) {
				throw new Refused("HasPurchased");
			}
			o.put("prodID", c.getString("courseID")).put("prodName", c.getString("courseName")).put("price", price(c))
					.put("prodDetail", courseDetail(c)).put("cost", price(c)).put("beans", 0);
		} else if (type.equals("4")) {
			int yuan = num(p.get("beanFee"), 0);
			if (yuan < 1 || yuan > 10000) {
				throw new Refused("ParamError");
			}
			// Example: beansPerYuan 10 and beanFee "5" give cost 5, beans 50, price 10 and a
			// beanFee detail of "50"; accepted amounts are 1 to 10000 yuan.
			int rate = data.getInt("beansPerYuan");
			// for beans, price is the number of beans one yuan buys
			o.put("prodID", "0").put("prodName", "精币").put("price", rate)
					.put("prodDetail", new JSONObject().put("beanFee", String.valueOf(yuan * rate))).put("cost", yuan).put("beans", yuan * rate);
		} else {
			throw new Refused("OrderTypeNotFound");
		}
		return o;
	}

	private String confirmBill(Map<String, String> p) {
		JSONObject o = product(student(p), p);
		// Only quotes the product: nothing is stored and no beans move.
		return new JSONObject().put("prodType", o.get("prodType")).put("prodName", o.get("prodName"))
				.put("price", o.getInt("price")).put("prodDetail", o.get("prodDetail")).toString();
	}

	private String buildBill(Map<String, String> p) {
		JSONObject s = student(p);
		String pay = p.get("payTypeId") == null ? "" : p.get("payTypeId").trim();
		// Only payTypeId 1, 3 or 4 is accepted; 1 pays with beans on the spot.
		if (!pay.matches("[134]")) {
			throw new Refused("ParamError");
		}
		JSONObject o = product(s, p);
		int cost = o.getInt("cost");
		String state = "unpaid";
		if (o.getString("prodType").equals("4")) {
			// Beans cannot be bought with beans; other pay types leave the bean bill unpaid.
			if (pay.equals("1")) {
				throw new Refused("ParamError");
			}
		} else if (cost == 0) {
			state = "paid";
		} else if (pay.equals("1")) {
			// Example: cost 150 with 120 beans gives NoPay and changes nothing; with 200 beans, 50
			// remain and the bill is paid. Course bills with pay types 3 or 4 start unpaid, and
			// finishBill refuses them with NoPay while they stay so.
			if (s.getInt("beancount") < cost) {
				throw new Refused("NoPay");
			}
			s.put("beancount", s.getInt("beancount") - cost);
			state = "paid";
		}
		String id;
		do {
			// "B", today's date without dashes and a 4-digit sequence, e.g. 0003 for the third
			// bill; the loop skips ids already held by a bill or quoted anywhere in the enrolments
			// JSON.
			id = "B" + today().replace("-", "") + String.format("%04d", ++billSeq);
		} while (bills.containsKey(id) || data.getJSONArray("enrolments").toString().contains("\"" + id + "\""));
		JSONObject bill = new JSONObject().put("billID", id).put("studentID", s.getString("studentID"))
				.put("prodType", o.getString("prodType")).put("prodID", o.getString("prodID")).put("payTypeId", pay)
				.put("cost", cost).put("beans", o.getInt("beans")).put("promoCode", p.get("promoCode") == null ? "" : p.get("promoCode"))
				.put("state", state).put("created", now());
		bills.put(id, bill);
		return new JSONObject().put("billID", id).toString();
	}

	private String finishBill(Map<String, String> p) {
		JSONObject s = student(p);
		String id = p.get("billID") == null ? "" : p.get("billID").trim();
		JSONObject bill = bills.get(id);
		if (bill == null) {
			throw new Refused("NotFound");
		}
		// A bill can be finished only by the student who built it.
		if (!bill.getString("studentID").equals(s.getString("studentID"))) {
			throw new Refused("OrdersCreatorIdAndStudentIdNotSame");
		}
		if (bill.getString("state").equals("unpaid")) {
			throw new Refused("NoPay");
		}
		boolean course = bill.getString("prodType").equals("3");
		// A finished bill is not applied again: a repeat call adds no enrolment or beans and only
		// returns the detail.
		if (bill.getString("state").equals("paid")) {
			if (course) {
				JSONObject c = courses.get(bill.getString("prodID"));
				JSONObject e = enrolment(s, c.getString("courseID"));
				// An existing enrolment, expired for instance, is reused and its dates reset, so a
				// student keeps one enrolment per course.
				if (e == null) {
					e = new JSONObject().put("studentID", s.getString("studentID")).put("courseID", c.getString("courseID"));
					data.getJSONArray("enrolments").put(e);
				}
				// Example: totalDay "90" gives beginDate today and endTime 90 days later.
				e.put("billID", id).put("beginDate", today())
						.put("endTime", LocalDate.now().plusDays(Integer.parseInt(c.getString("totalDay"))).toString());
			} else {
				// Bought beans are credited only here, at finish, not when the bill is built.
				s.put("beancount", s.getInt("beancount") + bill.getInt("beans"));
			}
			bill.put("state", "finished");
		}
		// The detail differs by product: the course's description, or the beans bought and the new
		// balance.
		JSONObject detail = course ? new JSONObject().put("data", new JSONArray().put(courseDetail(courses.get(bill.getString("prodID")))))
				: new JSONObject().put("beanFee", String.valueOf(bill.getInt("beans")))
						.put("myBeanFee", String.valueOf(s.getInt("beancount")));
		return new JSONObject().put("prodDetail", detail).toString();
	}

	// ---------------------------------------------------------------- VP3_IAdvertsAction

	private String adverts(Map<String, String> p) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("adverts")) {
			JSONObject a = (JSONObject) o;
			// Each filter applies only when sent; empty matches every advert.
			if ((empty(p.get("dataType")) || p.get("dataType").trim().equals(a.getString("dataType")))
					&& (empty(p.get("adPosition")) || p.get("adPosition").trim().equals(a.getString("adPosition")))) {
				list.add(a);
			}
		}
		// Ascending by order; List.sort is stable, so equal orders keep data-file order.
		list.sort((a, b) -> Integer.compare(a.getInt("order"), b.getInt("order")));
		JSONArray rows = new JSONArray();
		for (JSONObject a : list) {
			rows.put(new JSONObject().put("order", a.getInt("order")).put("imgUrl", a.getString("imgUrl"))
					.put("linkUrl", a.getString("linkUrl")));
		}
		return new JSONObject().put("advertsList", rows).toString();
	}
}
