/*
 * Wraps a set of course-related web-service calls and parses their JSON replies into Course,
 * Lecture and CourseWare objects. Each ...ForServer method packs its arguments into name/value
 * pairs and passes them, with an operation name and a SOAP action, to NetTool.absRequestWs, then
 * returns the raw reply string. The matching parser methods take that string and build entities
 * from it. Failures are reported by return value rather than by exception in most methods, but the
 * value differs: "error_500", "", "ParamError" or null, depending on the method. One instance is
 * shared through getInstance.
 */
package com.dalrivo.pad.action;

import android.util.Log;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.Eutil.DateTime;
import com.dalrivo.pad.entity.Course;
import com.dalrivo.pad.entity.CourseWare;
import com.dalrivo.pad.entity.Lecture;
import com.dalrivo.pad.model.ErrorMessage;
import com.dalrivo.pad.model.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表action监听
 * 
 * 
 */
public class CourseAction {
	/**
	 * 单例实体
	 * 
	 */
	public static CourseAction manager = null;

	/**
	 * Lazily creates the shared instance on the first call and returns that same object
	 * afterwards. The instance is kept in the public static field manager, so assigning that field
	 * changes what later calls receive.
	 */
	public static CourseAction getInstance() {
		if (manager == null) {
			manager = new CourseAction();
		}
		return manager;
	}

	/**
	 * @describe
	 * @param studentID
	 *            学生id
	 * @param ctrlCode
	 *            控制器码
	 * @return String
	 */
	public String getStudyCourseListForServer(String studentID, String ctrlCode) {
		String result = null;

		// Any exception from building the request or from the network call is turned into the
		// string "error_500" instead of being thrown to the caller.
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("studentID", studentID));
			params.add(new BasicNameValuePair("ctrlCode", ctrlCode));

			// Server address slot 3 of serverResoure is the endpoint used by most calls in this
			// class. The last argument is the SOAP action, formed as "urn:" plus the operation
			// name.
			result = NetTool.absRequestWs("IGetStudyCourseList", params,
					serverResoure.getServerUrl(3), "urn:IGetStudyCourseList");
		} catch (Exception e) {
			e.printStackTrace();
			// 服务器异常
			result = "error_500";
		}
		return result;
	}

	/**
	 * @describe 解析数据
	 * @param courseListStr
	 *            接口返回数据
	 * @return List<Course>
	 */
	public List<Course> getStudyCourseListJSONData(String courseListStr) {
		List<Course> courseList = null;
		JSONObject inputCartJson = null;
		try {
			// Returns null in three cases: the reply is empty, ErrorMessage reports an error text,
			// or parsing throws. Callers therefore cannot tell these failures apart from the
			// return value alone.
			if (StringUtil.isEmpty(courseListStr)) {
				return null;
			}
			String errorMsg = ErrorMessage.errorMessage(courseListStr);
			if (courseListStr == null || !("".equals(errorMsg))) {
				return null;
			}
			inputCartJson = new JSONObject(courseListStr);
			// The "courseList" value is read as a string and parsed again as a JSONArray, so it
			// must be array text.
			JSONArray inputByCardArray = new JSONArray(
					inputCartJson.getString("courseList"));
			courseList = new ArrayList<Course>();
			// Every element must carry all eight keys with the right types. A single missing key
			// or non-integer lectureCount throws, and the catch below then discards the whole list
			// rather than returning the courses already parsed.
			for (int i = 0; i < inputByCardArray.length(); i++) {
				Course course = new Course();
				JSONObject js = inputByCardArray.getJSONObject(i);
				course.setCourseId(js.getString("courseID"));// courseID
				course.setName(js.getString("courseName"));// courseName
				course.setTeacherName(js.getString("teacherName"));// 教师名称
				course.setLectureCount(js.getInt("lectureCount"));
				course.setSubjectStr(js.getString("subject"));
				course.setGradeStr(js.getString("grade"));
				course.setBeginDate(js.getString("beginDate"));
				course.setEndtime(js.getString("endTime"));
				courseList.add(course);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return courseList;
	}

	/************* 根据卡获取学习课程列表信息返回 ***************/
	/**
	 * @describe
	 * @param studentID
	 * @param ctrlCode
	 * @return String
	 */
	public String IGetStudentCardCourseListForServer(String studentID,
			String ctrlCode, String cardNO, String cardClanTypeID) {
		// Same request pattern as the study course list, with the card number and card type added.
		// Failures become "error_500".
		String result = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("studentID", studentID));
			params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
			params.add(new BasicNameValuePair("cardNO", cardNO));
			params.add(new BasicNameValuePair("cardClanTypeID", cardClanTypeID));
			result = NetTool.absRequestWs("IGetStudentCardCourseList", params,
					serverResoure.getServerUrl(3),
					"urn:IGetStudentCardCourseList");
		} catch (Exception e) {
			e.printStackTrace();
			// 服务器异常
			result = "error_500";
		}
		return result;
	}

	/**
	 * @describe 解析数据 填写学习卡 列表
	 * @param inputCartInfoStr
	 * @return List<Course>
	 */
	public List<Course> IGetStudentCardCourseListJSONData(
			String inputCartInfoStr) {
		List<Course> courseList = null;
		JSONObject inputCartJson = null;
		try {
			// Follows the same error rules as getStudyCourseListJSONData. It reads
			// "studentCardCourseList" and fills fewer fields: lectureCount and beginDate are not
			// read here.
			if (StringUtil.isEmpty(inputCartInfoStr)) {
				return null;
			}
			String errorMsg = ErrorMessage.errorMessage(inputCartInfoStr);
			if (inputCartInfoStr == null || !("".equals(errorMsg))) {
				return null;
			}

			inputCartJson = new JSONObject(inputCartInfoStr);
			JSONArray inputByCardArray = new JSONArray(
					inputCartJson.getString("studentCardCourseList"));
			courseList = new ArrayList<Course>();// 课程对象
			for (int i = 0; i < inputByCardArray.length(); i++) {
				Course course = new Course();
				JSONObject js = inputByCardArray.getJSONObject(i);
				course.setCourseId(js.getString("courseID"));// courseID
				course.setName(js.getString("courseName"));// courseName
				course.setTeacherName(js.getString("teacherName"));
				course.setGradeStr(js.getString("grade"));
				course.setSubjectStr(js.getString("subject"));
				course.setEndtime(js.getString("endTime"));
				courseList.add(course);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return courseList;
	}

	/************* 获取学习课程公用部分 ***************/
	/**
	 * @describe
	 * @param studentID
	 * @param courseID
	 * @param cardNO
	 * @param cardClanTypeID
	 * @param ctrlCode
	 * @return String
	 */
	public String IGetStudyCourseForServer(String studentID, String courseID,
			String cardNO, String cardClanTypeID, String ctrlCode) {
		String result = null;

		// An empty studentID short-circuits with "ParamError" before any network call. The other
		// parameters are sent as given, even when empty.
		if (StringUtil.isEmpty(studentID)) {
			result = "ParamError";
			return result;
		}
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("studentID", studentID));
			params.add(new BasicNameValuePair("courseID", courseID));
			params.add(new BasicNameValuePair("cardNO", cardNO));// 免费能送课卡号
			params.add(new BasicNameValuePair("cardClanTypeID", cardClanTypeID));
			params.add(new BasicNameValuePair("ctrlCode", ctrlCode));

			result = NetTool.absRequestWs("IGetStudyCourse", params,
					serverResoure.getServerUrl(3), "urn:IGetStudyCourse");
		} catch (Exception e) {
			e.printStackTrace();
			// 服务器异常
			result = "error_500";
		}
		return result;
	}

	/************* 获取视频的地址信息 ***************/
	/**
	 * @describe
	 * @param studentID
	 * @param courseID
	 * @param lectureID
	 * @param courseWareID
	 * @param billID
	 * @param jie
	 * @param cardNO
	 * @param cardClanTypeID
	 * @param getWay
	 * @param ctrlCode
	 * @return String 返回获取视频的地址信息。
	 */
	public String IGetVideoUrlForServer(String studentID, String courseID,
			String lectureID, String courseWareID, String billID, String jie,
			String cardNO, String cardClanTypeID, String getWay,
			String ctrlCode) {
		// Sends ten parameters for the video URL lookup. Unlike the other calls, the SOAP action
		// is passed as the bare operation name "IGetVideoUrl", without the "urn:" prefix. Failures
		// become "error_500".
		String result = null;

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("studentID", studentID));
			params.add(new BasicNameValuePair("courseID", courseID));
			params.add(new BasicNameValuePair("lectureID", lectureID));
			params.add(new BasicNameValuePair("courseWareID", courseWareID));
			params.add(new BasicNameValuePair("billID", billID));
			params.add(new BasicNameValuePair("jie", jie));
			params.add(new BasicNameValuePair("cardNO", cardNO));// 免费能送课卡号
			params.add(new BasicNameValuePair("cardClanTypeID", cardClanTypeID));
			params.add(new BasicNameValuePair("getWay", getWay));
			params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
			result = NetTool.absRequestWs("IGetVideoUrl", params,
					serverResoure.getServerUrl(3), "IGetVideoUrl");
		} catch (Exception e) {
			e.printStackTrace();
			// 服务器异常
			result = "error_500";
		}
		return result;
	}

	/**
	 * Returns "" when the input is empty or when a JSONException occurs, for example when the
	 * "videoUrl" key is absent, because org.json's get throws on a missing key. Otherwise it
	 * returns the value's string form.
	 */
	public String getCourseVideoUrlJson(String courseInfoLecture) {
		String jsonstr = "";
		try {
			if (!StringUtil.isEmpty(courseInfoLecture)) {
				JSONObject courseInfoLecObj = new JSONObject(courseInfoLecture);
				if (courseInfoLecObj.get("videoUrl") == null) {
					jsonstr = "0";// 视频为空
				} else {
					jsonstr = courseInfoLecObj.get("videoUrl").toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonstr;

	}

	/**
	 * @describe 试看视频接口方法
	 * @param courseID
	 * @param lectureID
	 * @param courseWareID
	 * @param studentID
	 * @param ctrlCode
	 * @return String
	 */
	public String IGetFreeCourseVideoUrlForServer(String courseID,
			String lectureID, String courseWareID, String studentID,
			String ctrlCode) {
		// 课件id为空时传递 0
		String cwID = StringUtil.isEmpty(courseWareID) ? "0" : courseWareID;
		// This method has no try block, so any exception from NetTool.absRequestWs reaches the
		// caller. A null or empty courseWareID is sent as "0".
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("courseID", courseID));
		params.add(new BasicNameValuePair("lectureID", lectureID));
		params.add(new BasicNameValuePair("courseWareID", cwID));
		params.add(new BasicNameValuePair("studentID", studentID));
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		String result = NetTool.absRequestWs("IGetFreeCourseVideoUrl", params,
				serverResoure.getServerUrl(3), "urn:IGetFreeCourseVideoUrl");
		return result;
	}

	/**
	 * METHOD NAME : IGetCourseListForServer
	 * @describe 调用接口获取课程列表
	 * @param pagesize
	 */
	public String IGetCourseListForServer(String Grade, String Subject,
			String firstCourseClass, int isFree, int beginIndex, int pagesize) {
		// Numeric paging arguments are sent as decimal strings. For example, isFree=1,
		// beginIndex=20 and pagesize=10 become "1", "20" and "10". Any exception yields "" rather
		// than "error_500".
		String result = null;
		try {
			System.out.println("firstCourseClass===========" + firstCourseClass);
			Log.i("firstCourseClass", firstCourseClass);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("Grade", Grade));
			params.add(new BasicNameValuePair("Subject", Subject));
			params.add(new BasicNameValuePair("firstCourseClass",
					firstCourseClass));
			params.add(new BasicNameValuePair("isFree", String.valueOf(isFree)));
			params.add(new BasicNameValuePair("beginIndex", String
					.valueOf(beginIndex)));
			params.add(new BasicNameValuePair("pagesize", String
					.valueOf(pagesize)));
			result = NetTool.absRequestWs("IGetCourseList", params,
					serverResoure.getServerUrl(3), "urn:IGetCourseList");

		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * 获取课程一级分类列表 返回json数据
	 * 
	 * @return
	 */
	public String IGetCourseFirstClass() {
		String result = null;
		try {
			// The request carries an empty parameter list. On failure it returns "".
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			result = NetTool.absRequestWs("IGetCourseFirstClass", params,
					serverResoure.getServerUrl(3), "urn:IGetCourseFirstClass");
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * @describe json数据解析成实体
	 * @param courseJsonString
	 * @return List<Course>
	 */
	public List<Course> IGetCourseListJSONData(String courseJsonString) {
		// An empty or null input gives null. Otherwise the list starts empty and grows one course
		// at a time, so a JSONException partway through leaves the courses already added in the
		// returned list. That includes a missing key, since JSONObject.get throws when the key is
		// absent.
		List<Course> courseList = new ArrayList<Course>();
		try {
			if (courseJsonString != null && !("".equals(courseJsonString))) {
				JSONObject courseListJson = new JSONObject(courseJsonString);

				JSONArray courseArray = new JSONArray(
						courseListJson.getString("courseList"));

				for (int j = 0; j < courseArray.length(); j++) {
					JSONObject courseObj = courseArray.getJSONObject(j);

					Course course = new Course();

					course.setCourseId(courseObj.get("courseID") == null ? "0"
							: courseObj.get("courseID").toString());

					course.setName(courseObj.get("courseName") == null ? ""
							: courseObj.get("courseName").toString());
					course.setFirstCourseClass(courseObj
							.get("firstCourseClass") == null ? "" : courseObj
							.get("firstCourseClass").toString());
					// isFree and isDiscount must be integers. getInt throws JSONException
					// otherwise, which stops the loop at this course.
					course.setIsFree(courseObj.getInt("isFree"));
					course.setTeacherName(courseObj.get("teacher") == null ? ""
							: courseObj.get("teacher").toString());

					course.setIsDiscount(courseObj.getInt("isDiscount"));

					// An empty fee string is stored as 0; "120" becomes 120. A non-numeric fee
					// throws NumberFormatException, which is not caught here and so propagates to
					// the caller.
					if (!StringUtil.isEmpty(courseObj.get("fee").toString())) {
						course.setFee(Integer.parseInt(courseObj.get("fee")
								.toString()));
					} else {
						course.setFee(0);
					}

					if (!StringUtil.isEmpty(courseObj.get("discountFee")
							.toString())) {
						course.setDiscountFee(Integer.parseInt(courseObj.get(
								"discountFee").toString()));
					} else {
						course.setDiscountFee(0);
					}

					// discountEndDate is read with getString and converted by
					// DateTime.stringToDate using the "yyyy-MM-dd" pattern.
					course.setDiscountEndDate(DateTime.stringToDate(
							courseObj.getString("discountEndDate"),
							"yyyy-MM-dd"));
					course.setGradeStr(courseObj.get("grade") == null ? ""
							: courseObj.get("grade").toString());

					course.setSubjectStr(courseObj.get("subject") == null ? ""
							: courseObj.get("subject").toString());
					// 介绍图片url
					course.setCourseImgUrl(courseObj.get("courseImgUrl") == null ? ""
							: courseObj.get("courseImgUrl").toString());
					
					courseList.add(course);
				}

			} else {
				courseList = null;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return courseList;
	}

	/**
	 * @describe 获取课程详情 接口方法
	 * @param courseId
	 *            课程id
	 * @return String 返回json数据
	 */
	public String IGetCourseInfoForServer(String courseId) {

		// There is no try block, so exceptions from the network call propagate. The key is
		// "courseId", unlike the "courseID" key used in the replies.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("courseId", courseId));
		String result = NetTool.absRequestWs("IGetCourseInfo", params,
				serverResoure.getServerUrl(3), "urn:IGetCourseInfo");
		return result;
	}

	/**
	 * @describe 获取主页课程列表 接口方法
	 * @param lastNum
	 *            集合对象的索引
	 * @param pageSize
	 *            页面尺寸
	 * @return String
	 */
	public String IGetHomeCourseListForServer(int lastNum, int pageSize) {
		String result = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// lastNum is sent as beginIndex. For example, lastNum=20 and pageSize=10 send "20" and
			// "10". The key is "pageSize", while IGetCourseListForServer uses "pagesize".
			params.add(new BasicNameValuePair("beginIndex", (lastNum + "")));

			params.add(new BasicNameValuePair("pageSize", (pageSize + "")));
			result = NetTool.absRequestWs("IGetHomeCourseList", params,
					serverResoure.getServerUrl(3), "urn:IGetHomeCourseList");
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * @describe 通过json数据解析课程详情
	 * @param courseJsonString
	 * @return Course
	 */
	public Course IGetCourseInfoJSONData(String courseJsonString) {
		Course course = null;
		try {

			// A null or empty input gives null. After the Course object is created, a
			// JSONException returns it with only the fields set before the failure.
			// NumberFormatException and ClassCastException are not caught and propagate.
			if (courseJsonString == null || "".equals(courseJsonString)) {
				return null;
			}
			JSONObject courseJson = new JSONObject(courseJsonString);

			course = new Course();
			course.setCourseId(courseJson.get("courseID") == null ? "0"
					: courseJson.get("courseID").toString());
			course.setName(courseJson.get("courseName") == null ? ""
					: courseJson.get("courseName").toString());
			course.setGradeId(courseJson.get("grade") == null ? "" : courseJson
					.get("grade").toString());
			course.setCourseImgUrl(courseJson.get("courseImgUrl") == null ? ""
					: courseJson.get("courseImgUrl").toString());
			course.setTeacherName(courseJson.get("teacher") == null ? ""
					: courseJson.get("teacher").toString());
			// fee, lectureCount, discountFee, isDiscount and isFree are parsed from their string
			// forms with Integer.parseInt. Each of them must be an integer string.
			course.setFee(Integer.parseInt(courseJson.get("fee").toString()) == 0 ? 0
					: Integer.parseInt(courseJson.get("fee").toString()));
			course.setLearner(courseJson.get("learner") == null ? ""
					: courseJson.get("learner").toString());
			course.setLectureCount(Integer.parseInt(courseJson
					.get("lectureCount").toString()) == 0 ? 0 : Integer
					.parseInt(courseJson.get("lectureCount").toString()));
			course.setTotalDay(courseJson.get("totalDay") == null ? ""
					: courseJson.get("totalDay").toString());
			course.setContent(courseJson.get("courseContent") == null ? ""
					: courseJson.get("courseContent").toString());

			course.setTryLinkGood(courseJson.get("tryLinkGood") == null ? ""
					: courseJson.get("tryLinkGood").toString());
			course.setTryLinkPoor(courseJson.get("tryLinkPoor") == null ? ""
					: courseJson.get("tryLinkPoor").toString());
			// An empty discountEndDate or discountBeginDate string leaves the date null. Otherwise
			// it is parsed with the "yyyy-MM-dd" pattern.
			course.setDiscountEndDate(StringUtil.isEmpty(courseJson
					.getString("discountEndDate")) ? null : DateTime
					.stringToDate(courseJson.get("discountEndDate").toString(),
							"yyyy-MM-dd"));
			course.setDiscountBeginDate(StringUtil.isEmpty(courseJson
					.getString("discountBeginDate")) ? null : DateTime
					.stringToDate(
							courseJson.get("discountBeginDate").toString(),
							"yyyy-MM-dd"));

			course.setDiscountFee(Integer.parseInt(courseJson.get("discountFee")
					.toString()) == 0 ? 0 : Integer.parseInt(courseJson.get(
					"discountFee").toString()));
			course.setIsDiscount(Integer.parseInt(courseJson.get("isDiscount")
					.toString()) == 0 ? 0 : Integer.parseInt(courseJson.get(
					"isDiscount").toString()));
			course.setSubjectStr(courseJson.get("subject") == null ? "" : courseJson
					.get("subject").toString());
			course.setIsFree(Integer.parseInt(courseJson.get("isFree")
					.toString()) == 0 ? 0 : Integer.parseInt(courseJson.get(
					"isFree").toString()));

			// 课次
			JSONArray courseLectArray = courseJson.getJSONArray("lectureList");
			List<Lecture> lectList = new ArrayList<Lecture>();

			if (courseLectArray.length() != 0) {

				for (int i = 0; i < courseLectArray.length(); i++) {

					JSONObject courseLectObj = courseLectArray
							.getJSONObject(i);

					Lecture lect = new Lecture();
					// The casts require lectureID and lectureName to be JSON strings. A numeric
					// value raises ClassCastException, which the JSONException handler does not
					// catch.
					lect.setLectureId((String) courseLectObj.get("lectureID"));// 课次id
					lect.setName((String) courseLectObj.get("lectureName"));// 课次名
					lect.setLength(courseLectObj.get("length") == null ? "0"
							: courseLectObj.get("length").toString());
					JSONArray courseWareArray = courseLectObj
							.getJSONArray("courseWareList");
					List<CourseWare> coursewareList = new ArrayList<CourseWare>();// 课件
																					// 集合
					if (courseWareArray.length() != 0) {
						for (int j = 0; j < courseWareArray.length(); j++) {

							CourseWare courseware = new CourseWare();
							JSONObject coursewareobj = courseWareArray
									.getJSONObject(j);

							courseware.setId(coursewareobj
									.getString("courseWareID"));// 课件id courseWareID
							// Each courseware's order number is taken from its "lectureNO" field.
							courseware.setOrderNumber(coursewareobj
									.getString("lectureNO"));
							coursewareList.add(courseware);
						}
						lect.setList(coursewareList);// 课次对象加入课件集合
					}
					lectList.add(lect);
				}

				course.setLectureList(lectList);

			} else {
				return course;
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return course;
	}

	/**
	 * @describe 获得我收藏课程的详情
	 */
	public List<Course> getCourseData(String courseJsonStr) {
		// Returns null only for null or empty input. A JSONException returns the courses parsed so
		// far, and an empty list if "courseList" itself is missing.
		List<Course> courseList = new ArrayList<Course>();
		try {

			if (courseJsonStr == null || "".equals(courseJsonStr)) {
				return null;
			}
			JSONObject courseListJson = new JSONObject(courseJsonStr);
			JSONArray courseArray = new JSONArray(
					courseListJson.getString("courseList"));
			System.out.println("返回数量：" + courseArray.length());
			for (int i = 0; i < courseArray.length(); i++) {
				JSONObject courseObj = courseArray.getJSONObject(i);
				Course course = new Course();
				System.out.println("object.getInt(isFree)：1");
				// All fields use strict getters, so every key must be present. fee, discountFee,
				// isDiscount and isFree must be integers.
				course.setCourseId(courseObj.getString("courseID"));
				course.setIsDiscount(courseObj.getInt("isDiscount"));
				course.setFee(courseObj.getInt("fee"));
				System.out.println("object.getInt(isFree)：2");
				course.setDiscountFee(courseObj.getInt("discountFee"));
				course.setTeacherName(courseObj.getString("teacher"));
				course.setSubjectStr(courseObj.getString("subject"));
				System.out.println("object.getInt(isFree)：3");
				course.setGradeStr(courseObj.getString("grade"));
				course.setCourseImgUrl(courseObj.getString("courseImgUrl"));
				System.out.println("object.getInt(isFree)：4");
				course.setName(courseObj.getString("courseName"));
				course.setIsFree(courseObj.getInt("isFree"));
				// The date is parsed with StringUtil.parseDate, taking the pattern first, unlike
				// the DateTime.stringToDate call used in the other parsers.
				course.setDiscountEndDate(StringUtil.parseDate("yyyy-MM-dd",
						courseObj.getString("discountEndDate")));

				courseList.add(course);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		System.out.println("返回数量：" + courseList.size());
		return courseList;
	}

	/**
	 * @describe 解析json数据 课程详情
	 * @param courseJsonString
	 * @return Course
	 */
	public Course IGetJSONDataForMyCourseInfo(String courseJsonString) {
		Course course = null;
		try {
			// Parses the detail reply for a course the student owns. It follows the same
			// early-return and partial-result rules as IGetCourseInfoJSONData, but reads fewer
			// fields and adds billID.
			if (courseJsonString == null || "".equals(courseJsonString)) {
				return null;
			}
			JSONObject courseJson = new JSONObject(courseJsonString);
			course = new Course();

			course.setCourseId(courseJson.get("courseID") == null ? "0"
					: courseJson.get("courseID").toString());
			course.setName(courseJson.get("courseName") == null ? ""
					: courseJson.get("courseName").toString());
			// The course image URL is filled from the reply's "teacherImg" field.
			course.setCourseImgUrl(courseJson.get("teacherImg") == null ? ""
					: courseJson.get("teacherImg").toString());
			course.setTeacherName(courseJson.get("teacherName") == null ? ""
					: courseJson.get("teacherName").toString());
			course.setSubjectStr(courseJson.get("subject") == null ? ""
					: courseJson.get("subject").toString());
			course.setGradeId(courseJson.get("grade") == null ? "" : courseJson
					.get("grade").toString());

			// When "billID" is absent, the bill id defaults to "0". When present, its string form
			// is stored.
			if (courseJson.has("billID")) {
				course.setBillID(courseJson.getString("billID") == null ? "0"
						: courseJson.get("billID").toString());
			} else {
				course.setBillID("0");
			}

			// 课次
			JSONArray courseLectArray = courseJson.getJSONArray("lectureList");
			List<Lecture> lectList = new ArrayList<Lecture>();

			if (courseLectArray.length() != 0) {

				for (int i = 0; i < courseLectArray.length(); i++) {

					JSONObject courseLectObj = courseLectArray
							.getJSONObject(i);

					Lecture lect = new Lecture();
					lect.setLectureId((String) courseLectObj.get("lectureID"));// 课次id
					lect.setName((String) courseLectObj.get("lectureName"));// 课次名
					// lectureNO must be a JSON string for this cast to succeed.
					lect.setOrderNumber(((String) courseLectObj
							.get("lectureNO")));

					JSONArray courseWareArray = courseLectObj
							.getJSONArray("courseWareList");
					List<CourseWare> coursewareList = new ArrayList<CourseWare>();

					if (courseWareArray == null
							|| courseWareArray.length() == 0) {
						// 课次可以没有课件，课次仍加入列表
					} else {
						for (int j = 0; j < courseWareArray.length(); j++) {

							CourseWare courseware = new CourseWare();
							JSONObject coursewareobj = courseWareArray
									.getJSONObject(j);

							courseware.setId(coursewareobj
									.getString("courseWareID"));
							// The courseware's lecture id is filled from the "lectureNO" field of
							// the courseware object.
							courseware.setLectureId(coursewareobj
									.getString("lectureNO"));
							coursewareList.add(courseware);
						}
						lect.setList(coursewareList);
					}
					lectList.add(lect);
				}

				course.setLectureList(lectList);

			} else {
				return course;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return course;
	}

	/**
	 * @describe 根据课程编码获取视频地址
	 * @param rawText
	 *            课程编码
	 * @return String
	 */
	public String IGetTwoCodeVideoUrlForServer(String rawText) {
		String result = null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("coursecode", rawText));
		// This call goes to a fixed WSDL address held in the method, not to
		// serverResoure.getServerUrl(3). There is no try block, so network exceptions propagate.
		String wsdl = "http://www.coursehost.example:8080/services/VP3_ICourseInfoAction?wsdl";
		result = NetTool.absRequestWs("IGetVD53VideoUrl", params, wsdl,
				"urn:IGetVD53VideoUrl");
		return result;
	}

	/**
	 * 返回视频播放地址
	 * 
	 * @param jsonStr
	 * @return
	 */
	public String getTwoCodeVideoUrl(String jsonStr) {
		// Returns the "videoUrl" value only when "returnStat" is the string "true". Any other
		// status, a missing key, a parse error or null input is caught and yields "".
		String videoUrl = "";
		try {
			JSONObject json = new JSONObject(jsonStr);
			if ("true".equals(json.getString("returnStat"))) {
				videoUrl = json.getString("videoUrl");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoUrl;
	}
}
