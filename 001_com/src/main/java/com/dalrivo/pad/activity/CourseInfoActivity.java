/*
 * Shows one course's details and its trial-play list, loading the course by the id passed in the
 * launching intent. onCreate finds the views and starts the course-info task. runTask stores each
 * server reply in responseMap under its task id, and notifyTaskFinish reads it back by the same
 * id, either filling the page through showCourseInfo or opening Player with a free video URL.
 * showCourseInfo builds one row per lecture and stamps each play button with a tag string. onClick
 * later parses that tag into lectureId and courseWareId before starting the free-URL task,
 * directly or after a dialog depending on courseFee.
 */
package com.dalrivo.pad.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.CourseAction;
import com.dalrivo.pad.action.FootAction;
import com.dalrivo.pad.action.TopAction;
import com.dalrivo.pad.entity.Course;
import com.dalrivo.pad.entity.CourseWare;
import com.dalrivo.pad.entity.Lecture;
import com.dalrivo.pad.entity.Paytype;
import com.dalrivo.pad.model.AsyncImageLoader;
import com.dalrivo.pad.model.CheckError;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.dalrivo.pad.model.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 课程信息页面
 */

public class CourseInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = "CourseInfoActivity.java";
	private UtilTools tools = new UtilTools();
	private CourseAction courseAction = CourseAction.getInstance();
	// 缓存每个task返回的json数据。
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	/**
	 * Task ids shared by prepareTask, runTask and notifyTaskFinish; they also serve as keys into
	 * responseMap, so each must stay distinct.
	 */
	public final int TASK_GET_COURSE_INFO = 1;
	public final int TASK_GET_COURSE_FREE_VIDEO_URL = 2;
	/**
	 * Read from the "courseId" intent extra in initData and sent with both server requests and
	 * with the purchase bundle.
	 */
	String courseId = "";
	/**
	 * lectureId and courseWareId are filled by onClick from a button tag just before the free-URL
	 * task starts, and runTask reads them when it sends that request.
	 */
	String lectureId = "";
	String courseWareId = "";
	TextView courseName;
	TextView teacher;
	TextView subject;
	TextView grade;
	TextView coursePeriod;
	TextView coursePirceDays;
	TextView courseDesc;
	TextView showAllDesc;
	Button buyCourseButton;
	ImageView courseImg;
	ImageView showAllDescImg;
	LinearLayout apView;
	/**
	 * Copied from the course's free flag in showCourseInfo; 0 means a free course, so trial clicks
	 * fetch the URL without the confirmation dialog.
	 */
	private int courseFee = 0;
	
	/**
	 * Drops the views and the response cache when the activity is destroyed; later callbacks must
	 * therefore null-check what they touch, as the image callback does with courseImg.
	 */
	private void setAllNull(){
		responseMap = null;
		courseName = null;
		teacher = null;
		subject = null;
		grade = null;
		coursePeriod = null;
		courseDesc = null;
		coursePirceDays = null;
		showAllDesc = null;
		buyCourseButton = null;
		courseImg = null;
		showAllDescImg = null;
		apView = null;
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate..");
		setContentView(R.layout.courseinfo);
		// Registers this page in the base class's activities list.
		activities.add(this);
		try {
			// With no network the page is sent to the default screen, and no views are looked up
			// and no task is started.
			if(tools.isLinkNet(this) == null){				
				tools.gotoDefault(this);
			} else{
				initData();
				hookClick();
				// The course request starts only after initData and hookClick, because
				// showCourseInfo writes into the views found there.
				prepareTask(TASK_GET_COURSE_INFO,
						R.string.course_info_loading_free_url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void onStart() {
		super.onStart();
		// The network check runs again each time the page becomes visible; the header and footer
		// actions are still built either way.
		if(tools.isLinkNet(this) == null){				
			tools.gotoDefault(this);
		}
		View footBar = findViewById(R.id.courseinfo_padding);
		TopAction top = new TopAction(this);
		FootAction foot = new FootAction(this, footBar);
		Log.i(TAG, "Start..");
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume..");
		super.onResume();
		View footBar = findViewById(R.id.courseinfo_padding);
		TopAction top = new TopAction(this);
		FootAction foot = new FootAction(this, footBar);
		// Page tracking is opened here and closed in onPause, so each start is paired with an end.
		MobclickAgent.onPageStart("CourseInfoActivity"); //统计页面
	    MobclickAgent.onResume(this); 
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CourseInfoActivity");
	    MobclickAgent.onPause(this); 
	}
	

	@Override
	protected void onStop() {
		Log.i(TAG, "Stop..");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestory..");
		super.onDestroy();
		// super.onDestroy runs first; the fields are cleared afterwards.
		setAllNull();
	}

	@Override
	protected int runTask(int taskID) {
		try {
			switch (taskID) {
			case TASK_GET_COURSE_INFO:
				// Responses are stored by task id and read back in notifyTaskFinish. If the call
				// throws, the entry for that id is cleared, so no earlier reply is used.
				responseMap.put(taskID,
						courseAction.IGetCourseInfoForServer(courseId));
				break;
			case TASK_GET_COURSE_FREE_VIDEO_URL:
				responseMap.put(taskID, courseAction
						.IGetFreeCourseVideoUrlForServer(courseId, lectureId,
								courseWareId, Memory.studentID, Memory.ctrlCode));
				break;
			// Unknown ids are passed to the base class, and the id is still returned unchanged.
			default:
				super.runTask(taskID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("runTask()----------" + e.toString());
			responseMap.remove(taskID);
		}
		return taskID;
	}

	@Override
	protected void notifyTaskFinish(int taskID) {
		super.notifyTaskFinish(taskID);
		try {
			switch (taskID) {
			case TASK_GET_COURSE_INFO:
				// CheckError.check gates every reply; on a failed check nothing is shown.
				if (CheckError.check(responseMap.get(taskID), this)) {
					String courseJson = responseMap.get(taskID);
					showCourseInfo(courseJson);
				}
				break;
			case TASK_GET_COURSE_FREE_VIDEO_URL:
				if (CheckError.check(responseMap.get(taskID), this)) {
					String videoJson = responseMap.get(taskID);
					// An empty result means the server did not report success, so the else branch
					// shows the server's errorText instead of opening the player.
					String url = this.getFreeVideoUrl(videoJson);
					if(url!=null&&!url.trim().equals("")){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();// 传url
						bundle.putString("url", url);
						System.out.println("url=======================" + url);
						intent.setClass(this, Player.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						 // The reply is parsed again here just to read errorText; a missing field
						 // throws and is swallowed by the outer catch.
						 JSONObject json = new JSONObject (videoJson);
						tools.toastShow(this, json.getString("errorText"));  
					}
				
				}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void finishActivity() {
		super.finishActivity();

	}

	@Override
	public void onClick(View v) {
		System.out.println("点击----->" + v.getId());
		Intent intent = new Intent();
		switch (v.getId()) {

		// Handles every lecture and trial button built in showCourseInfo, since they all share
		// this id and differ only by tag.
		case R.id.courseinfo_lecturelist_buy_button:// 免费试听
			System.out.println("点击----->" + v.getTag());
			final String tag = (String) v.getTag();
			System.out.println("点击----->" + tag);
			// A "url:" tag carries a ready link, so it plays at once without login; the
			// four-character prefix is cut off before the link is passed on.
			if(tag.startsWith("url:"))
			{
				Bundle bundle = new Bundle();// 传url
				bundle.putString("url", tag.substring(4));
				intent.setClass(this, Player.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else if (Memory.isLogin) {
				
				// For a tag such as "courseid=12,lecture=34,courseWare=56", the comma split gives
				// three parts; the second part yields lectureId "34" and the third yields
				// courseWareId "56". The courseid part is ignored, and the courseId field is used
				// instead.
				if(this.courseFee==0){
					// Both ids are reset first so that a tag without a courseWare part leaves
					// courseWareId empty rather than keeping the last click's value.
					lectureId = "";
					courseWareId = "";
					List<String> parmList = StringUtil.split(tag, ",");
					lectureId = (String) StringUtil.split(parmList.get(1), "=").get(1);
					if (parmList.size() > 2)
						courseWareId = (String) StringUtil.split(parmList.get(2), "=")
								.get(1);
					// The second argument is 0 here, while onCreate passes a loading-text
					// resource.
					prepareTask(TASK_GET_COURSE_FREE_VIDEO_URL, 0);
					
				} else {
					//弹出非强制窗口提醒
					new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.alipay_ts))
					.setMessage(
							getResources().getString(
									R.string.freelisten_toast))
					.setPositiveButton(
							getResources().getString(
									R.string.Ensure),
							new DialogInterface.OnClickListener() {// 点击确定事件，获取试听地址
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// This repeats the free-course parsing above, but it runs only
									// when the user confirms the dialog; the tag is captured as a
									// final local for this listener.
									lectureId = "";
									courseWareId = "";
									List<String> parmList = StringUtil.split(tag, ",");
									lectureId = (String) StringUtil.split(parmList.get(1), "=").get(1);
									if (parmList.size() > 2)
										courseWareId = (String) StringUtil.split(parmList.get(2), "=")
												.get(1);
									prepareTask(TASK_GET_COURSE_FREE_VIDEO_URL, 0);
								}
							})
					.setNegativeButton(
							getResources().getString(
									R.string.Cancel),
							null).create()
					.show();
										
				}
				
			} else {
				// Users who are not logged in are sent to LoginActivity with isLogin set, and the
				// click is not retried afterwards.
				intent.putExtra("isLogin", true);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		// The purchase screen receives the course id as prodID and the course buy type as
		// prodType.
		case R.id.btn_courseinfo_buy:// 购买课程
			if (Memory.isLogin) {
				Bundle bundle = new Bundle();
				bundle.putString("prodID", courseId);
				bundle.putString("prodType", Paytype.buyType_course);
				intent.setClass(this, CreateBillActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				intent.putExtra("isLogin", true);
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.course_info_desc_all:// 显示全部信息
			// The image's tag holds the expanded state as the string "true" or "false" and is
			// flipped together with the arrow icon on every click.
			if(this.showAllDescImg.getTag().equals("false")){
				this.showAllDescImg.setTag("true");
				this.showAllDescImg.setBackgroundResource(R.drawable.ico_arrbluetop); //点开显示内容
			} else {
				this.showAllDescImg.setTag("false");
				this.showAllDescImg.setBackgroundResource(R.drawable.ico_arrblue); //闭合显示内容
			}
			ViewUtils.expandTextView(courseDesc);
			break;
		}

	}

	private void initData() {
		// Null if the launching intent has no "courseId" extra.
		this.courseId = this.getIntent().getStringExtra("courseId");
		courseName = (TextView) findViewById(R.id.course_info_coursename);
		teacher = (TextView) findViewById(R.id.course_info_teacher);
		subject = (TextView) findViewById(R.id.course_info_subject);
		grade = (TextView) findViewById(R.id.course_info_grade);
		coursePeriod = (TextView) findViewById(R.id.course_info_period);
		courseDesc = (TextView) findViewById(R.id.course_info_desc);
		buyCourseButton = (Button) findViewById(R.id.btn_courseinfo_buy);
		courseImg = (ImageView) findViewById(R.id.course_info_img_view);
		coursePirceDays = (TextView) findViewById(R.id.course_info_price_days);
		showAllDesc = (TextView) findViewById(R.id.course_info_desc_all);
		showAllDescImg = (ImageView) findViewById(R.id.course_info_desc_img);
		apView = (LinearLayout) findViewById(R.id.courseinfo_course_ap_id);
	}

	/**
	 * 绑定点击事件.
	 */
	private void hookClick() {
		// Only these two views are bound here; the lecture buttons are bound as showCourseInfo
		// inflates them.
		buyCourseButton.setOnClickListener(this);
		showAllDesc.setOnClickListener(this);
	}

	public String getCourseWareIndexStr(int index) {
		// The display labels come from one comma-separated string resource, and index picks the
		// entry; an index past the end gives "".
		List<String> list = StringUtil.split(
				getResources().getString(R.string.coure_ware_index), ",");
		return index >= list.size() ? "" : list.get(index);
	}

	/**
	 * 通过课件序号获得课件序号显示字符串
	 */
	public String getCourseWareIndexStr(String index) {
		// A non-numeric index, or any failure in the lookup, is caught and returns "".
		String s = "";
		try {
			int i = Integer.parseInt(index);
			s = this.getCourseWareIndexStr(i);
		} catch (Exception e) { 
		}
		return s;
	}

	private String getFreeVideoUrl(String json) {
		String s = "";
		try {
			JSONObject obj = new JSONObject(json);
			// videoUrl is read only when returnStat is the string "true"; every other outcome,
			// including a parse error, returns "".
			if("true".equals(obj.getString("returnStat"))){
				System.out.println("获取免费成功--->"+obj.getString("videoUrl"));
				s = obj.getString("videoUrl");
			} else {
				System.out.println("获取免费失败坏--->"+obj.getString("errorText"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	@SuppressWarnings("unused")
	private void showCourseInfo(String courseJson) {
		System.out.println("courseJson ---->" + courseJson);
		Course courseInfo = this.courseAction
				.IGetCourseInfoJSONData(courseJson);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		String imgUrl = "http://www.coursesite.example" + courseInfo.getCourseImgUrl();
		// loadDrawable returns an image it already holds, or null and delivers it later through
		// the callback; the placeholder covers the null case until then.
		Drawable cachedImage = asyncImageLoader.loadDrawable(this, imgUrl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// courseImg is checked because onDestroy can clear it before a late
						// callback arrives.
						if (null != courseImg && null != imageDrawable) {
							courseImg.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cachedImage == null) {
			courseImg.setImageResource(R.drawable.v2_bg_video);
		} else {
			courseImg.setImageDrawable(cachedImage);	
		}

		courseName.setText(courseInfo.getName());
		teacher.setText(getResources()
				.getString(R.string.course_list_item_teacher_pre)
				+ courseInfo.getTeacherName());
		subject.setText(getResources().getString(
				R.string.course_list_item_subject_pre)
				+ courseInfo.getSubjectStr());
		coursePeriod.setText(getResources().getString(
				R.string.course_info_period).replace("##",
				courseInfo.getLectureCount() + ""));
		courseDesc.setText(courseInfo.getContent());
		// The description is clamped to three lines; the post runs after layout so getLineCount
		// can be checked, and it hides the expand controls when the text fits.
		courseDesc.setMaxLines(3);
		courseDesc.post(new Runnable() {// 计算展示几行
			@Override
			public void run() {
				if (courseDesc.getLineCount() <= 3) {
					showAllDesc.setVisibility(View.GONE);
					showAllDescImg.setVisibility(View.GONE);
				}
			}
		});
		grade.setText(getResources().getString(
				R.string.course_list_item_grade_pre)
				+ courseInfo.getGradeId());
		// getIsFree is 0 for a free course, so a free course hides both the price line and the buy
		// button.
		courseFee	=	courseInfo.getIsFree();
		if (courseInfo.getIsFree() == 0) { // 如果是免费课程
			coursePirceDays.setVisibility(View.GONE);
			buyCourseButton.setVisibility(View.GONE); // 购买按钮
		} else {
			if (courseInfo.getIsDiscount() == 1) { // 如果是打折课程，展示打折费用、结束时间、天数
				String strPriceDaysTemp = getResources().getString(
						R.string.coure_discount_message).replace(
						"{fee}", courseInfo.getDiscountFee()
								+ "");
				Date discountEndDate = courseInfo.getDiscountEndDate();
				Calendar now = Calendar.getInstance();
				Calendar discountEndDateCl = Calendar.getInstance();
				discountEndDateCl.setTime(discountEndDate);
				// The day count comes from StringUtil.dateBetween on the discount end date and the
				// current time, and it fills the {days} placeholder next to {fee}.
				int days = StringUtil
						.dateBetween(discountEndDateCl, now);
				strPriceDaysTemp = strPriceDaysTemp
						.replace("{days}", days + "");
				coursePirceDays.setText(strPriceDaysTemp);
			} else {
				// 展示在原价，并设置颜色为灰色。
				String strPriceDaysTemp = getResources().getString(
						R.string.coure_fee_message).replace(
						"{fee}", courseInfo.getFee() + "");
				coursePirceDays.setText(strPriceDaysTemp);

				// A price without a discount is greyed; the discounted text keeps the layout's
				// colour.
				coursePirceDays.setTextColor(getResources().getColor(
						R.color.page_greytext));
			}

		}
		// 课程试听，型号操作。
		LinearLayout lectoureLayout = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.courseinfo_lecture, null);
		TextView textLectureName = (TextView) lectoureLayout
				.findViewById(R.id.courseinfo_lecturelist_name);
		textLectureName.setText(R.string.coure_try_listen);
		LinearLayout coureWareListContentLayout = (LinearLayout) lectoureLayout
				.findViewById(R.id.courseinfo_lecturelist_info_layout);
		View coursrWareListLayout = this.getLayoutInflater().inflate(
				R.layout.course_ware_list, null);

		TextView wareOrder = (TextView) coursrWareListLayout
				.findViewById(R.id.course_ware_list_order);
		wareOrder.setText("");
		wareOrder.setVisibility(View.GONE);
		TextView buyText = (TextView) coursrWareListLayout
				.findViewById(R.id.courseinfo_lecturelist_buy_text);
		Button buyButton = (Button) coursrWareListLayout
				.findViewById(R.id.courseinfo_lecturelist_buy_button);
		buyButton.setOnClickListener(this);

		buyButton.setText(R.string.coure_free_button_text);
		// This tag uses the "url:" form, so onClick plays it directly. TryLinkPoor is chosen
		// unless it is empty or equals the fixed marker literal; otherwise TryLinkGood is used.
		buyButton
				.setTag("url:"+(!StringUtil.isEmpty(courseInfo.getTryLinkPoor())&&!"文件名错误".equals(courseInfo.getTryLinkPoor())?
						courseInfo.getTryLinkPoor() : courseInfo.getTryLinkGood()));
		buyText.setVisibility(View.INVISIBLE);
		coureWareListContentLayout.addView(coursrWareListLayout);
		apView.addView(lectoureLayout);
		// 先添加试听课程
		List<Lecture> lectureList = courseInfo.getLectureList();
		// lectureCount comes from the course record, not from lectureList.size(), and only this
		// count sets the trial rule below.
		int lectureCount = courseInfo.getLectureCount();
		boolean isFree = false;
		if (courseInfo.getIsFree() == 0)
			isFree = true;
		// Each lecture becomes one block; a lecture with no courseware list gets a single row, and
		// otherwise there is one row per courseware.
		for (int i = 0; i < lectureList.size(); i++) {
			boolean isLogin = Memory.isLogin;
			Lecture lecture = lectureList.get(i);
			LinearLayout lectoureLayout1 = (LinearLayout) this
					.getLayoutInflater().inflate(R.layout.courseinfo_lecture,
							null);
			TextView textLectureName1 = (TextView) lectoureLayout1
					.findViewById(R.id.courseinfo_lecturelist_name);
			textLectureName1.setText(lecture.getName());
			LinearLayout coureWareListContentLayout1 = (LinearLayout) lectoureLayout1
					.findViewById(R.id.courseinfo_lecturelist_info_layout);
			View coursrWareListLayout1 = null;
			// Rows for lectures without courseware carry a two-part tag, so onClick leaves
			// courseWareId empty for them.
			if (StringUtil.isEmpty(lecture.getList())) {
				coursrWareListLayout1 = this.getLayoutInflater().inflate(
						R.layout.course_ware_list, null);
				TextView wareOrder1 = (TextView) coursrWareListLayout1
						.findViewById(R.id.course_ware_list_order);
				wareOrder1.setText("");
				TextView buyText1 = (TextView) coursrWareListLayout1
						.findViewById(R.id.courseinfo_lecturelist_buy_text);
				Button buyButton1 = (Button) coursrWareListLayout1
						.findViewById(R.id.courseinfo_lecturelist_buy_button);
				buyButton1.setOnClickListener(this);
				if (isFree) { // 如果是免费课程
					buyText1.setVisibility(View.GONE);
					buyButton1.setText(R.string.coure_free_button_text);
					buyButton1.setTag("courseid=" + courseInfo.getCourseId()
							+ ",lecture=" + lecture.getLectureId()
							);
				} else {
					// For a paid course, only lectures 0 and 1 are playable, and only when
					// lectureCount exceeds 7. With 8 lectures the first two get play buttons; with
					// 7 none do, and every row shows the buy-to-see text instead.
					if (i < 2 && lectureCount > 7) { // 如果课程包数大于7，前2课程包都可试听
						buyButton1.setTag("courseid=" + courseInfo.getCourseId()
								+ ",lecture=" + lecture.getLectureId()
								);
						// Not being logged in only changes the button text; the tag is still set,
						// so a click leads to the login branch of onClick.
						if (isLogin) { // 如果已登录
							buyText1.setVisibility(View.GONE);
							buyButton1.setText(R.string.coure_free_button_text);
						} else { // 未登录
							buyText1.setVisibility(View.GONE);
							buyButton1
									.setText(R.string.coure_login_to_see_text);
						}
					} else { // 不是可试听课程包，展示灰色购买后观看文案
						buyButton1.setVisibility(View.GONE);
						buyText1.setText(R.string.coure_buy_to_see_text);
					}
				}
				coureWareListContentLayout1.addView(coursrWareListLayout1);
			} else {
				for (int j = 0; j < lecture.getList().size(); j++) {
					CourseWare ware = (CourseWare) lecture.getList().get(j);
					coursrWareListLayout1 = this.getLayoutInflater().inflate(
							R.layout.course_ware_list, null);
					TextView wareOrder1 = (TextView) coursrWareListLayout1
							.findViewById(R.id.course_ware_list_order);
					// The order label is the coure_ware_text resource with "##" replaced by the
					// indexed label for this courseware's order number, or by "" when that number
					// cannot be read.
					wareOrder1.setText(getResources().getString(
							R.string.coure_ware_text).replace(
							"##", getCourseWareIndexStr(ware
									.getOrderNumber())));
					TextView buyText1 = (TextView) coursrWareListLayout1
							.findViewById(R.id.courseinfo_lecturelist_buy_text);
					Button buyButton1 = (Button) coursrWareListLayout1
							.findViewById(R.id.courseinfo_lecturelist_buy_button);
					buyButton1.setOnClickListener(this);

					if (isFree) { // 如果是免费课程
						buyText1.setVisibility(View.GONE);
						buyButton1.setText(R.string.coure_free_button_text);
						// The courseware variant adds a third tag part, which onClick reads into
						// courseWareId.
						buyButton1.setTag("courseid=" + courseInfo.getCourseId()
								+ ",lecture=" + lecture.getLectureId()
								+ ",courseWare=" + ware.getId());

					} else {
						// The same first-two-lectures rule applies here, so every courseware row
						// in lectures 0 and 1 becomes playable when there are more than 7
						// lectures.
						if (i < 2 && lectureCount > 7) { // 如果课程包数大于7，前2课程包都可试听
							buyButton1.setTag("courseid="
									+ courseInfo.getCourseId() + ",lecture="
									+ lecture.getLectureId() + ",courseWare="
									+ ware.getId());
							if (isLogin) { // 如果已登录
								buyText1.setVisibility(View.GONE);
								buyButton1
										.setText(R.string.coure_free_button_text);
							} else { // 未登录
								buyText1.setVisibility(View.GONE);
								buyButton1
										.setText(R.string.coure_login_to_see_text);
							}
						} else { // 不是可试听课程包，展示灰色购买后观看文案
							buyButton1.setVisibility(View.GONE);
							buyText1.setText(R.string.coure_buy_to_see_text);
						}

					}
					coureWareListContentLayout1.addView(coursrWareListLayout1);
				}
			}
			// Each lecture block is added under the trial row in list order.
			apView.addView(lectoureLayout1);
		}
	}

}
