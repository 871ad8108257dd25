/*
 * Shows the lectures of one course the student holds and lets each courseware be played or each
 * lecture be queued for download. Header details come from the launching Intent, and every
 * onResume asks the server for the course's lectures and rebuilds the list. Work runs through the
 * inherited task hooks: runCourseInfoTask, the play buttons and the download buttons queue task
 * IDs, runTask performs them, and notifyTaskFinish turns the replies into UI, with responseMap
 * carrying each reply between the two. The click listeners store their selection in fields before
 * queuing, because runTask reads those fields rather than parameters. Each lecture's download
 * state is read from the local database while the list is built.
 */
package com.dalrivo.pad.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.db.DBHelper;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.UploadData;
import com.dalrivo.UploadService;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.CourseAction;
import com.dalrivo.pad.action.FootAction;
import com.dalrivo.pad.action.TopAction;
import com.dalrivo.pad.entity.Course;
import com.dalrivo.pad.entity.CourseWare;
import com.dalrivo.pad.entity.Lecture;
import com.dalrivo.pad.model.AsyncImageLoader;
import com.dalrivo.pad.model.CheckError;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyjhCourseInfoActivity extends BaseActivity{
	private String TAG = "MyjhCourseInfoActivity.java";
	private TextView myjh_coursenameTxt;//课程名称
	private TextView myjh_teacherTxt;	//主讲老师
	private TextView myjh_coursesubjetTxt;//科目
	private TextView myjh_courseGradeTxt;//所属年级
	private TextView myjh_coursecountTxt;//共多少讲
	private LinearLayout kxap_list;//可选安排列表;
	private ImageView myjh_coursephoto;//课程图片
	private CourseAction courseAction = new CourseAction();
	private UtilTools tools = new UtilTools();
	/**
	 * Server replies keyed by task ID: runTask stores each reply and notifyTaskFinish reads the
	 * entry with the same ID; task 3 always stores null because getVideoDownUrl returns null.
	 */
	private Map<Integer,String> responseMap = new HashMap<Integer, String>();
	private String downLoadUrl;//下载的视频地址
	private String courseID;//课程ID
	/**
	 * The "0" defaults of cardNO and cardClanTypeID are overwritten in initDate by getStringExtra,
	 * which yields null when the Intent lacks the extra; the value is sent unchanged with the
	 * course and video requests.
	 */
	private String cardNO = "0";//我的直播卡代码
	private String cardClanTypeID = "0";//直播卡类型ID
	private String courseName;//课程名称
	private String courseSubject;
	private String courseGrade;
	private String courseTeacher;
	private int lectureCount;//共多少讲
	/**
	 * lectureID, courseWareID, jie and getWay hold the selection of the last play click; task 2
	 * reads them, so they must be set before prepareTask(2) is called.
	 */
	private String lectureID;
	private String courseWareID;
	/**
	 * billID comes from the course reply in showCourseView, with "0" when empty, and is sent with
	 * every play and download URL request; before task 1 finishes it is still null.
	 */
	private String billID;
	private String jie;
	private String getWay;
	/**
	 * courseDownTitle through downCourseLectureNo are copied from the tags of the clicked download
	 * button and end up in each UploadData built by downLoadVideo; downEndTime instead comes from
	 * the Intent's "endTime".
	 */
	private String courseDownTitle;
	private String lectureDownTitle;
	private String downTeacher;
	private String downCourseLectureNo;
	private String downEndTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myjh_coursedetail);
		activities.add(this);
		initDate();
	}
	
	/**
	 * Fills the header from Intent extras only; the lecture list waits for the task 1 reply.
	 */
	private void initDate(){
		myjh_coursenameTxt = (TextView)findViewById(R.id.myjh_coursename);
		myjh_teacherTxt = (TextView)findViewById(R.id.myjh_courseteacher);
		myjh_coursesubjetTxt = (TextView)findViewById(R.id.myjh_coursesubjet);
		myjh_courseGradeTxt = (TextView)findViewById(R.id.myjh_courseGrade);
		myjh_coursecountTxt = (TextView)findViewById(R.id.myjh_courselecturecount);
		kxap_list = (LinearLayout)findViewById(R.id.kxap_list);
		myjh_coursephoto = (ImageView)findViewById(R.id.myjh_coursephoto);
		
		//读取数据
		courseID = getIntent().getStringExtra("courseID");
		cardNO = getIntent().getStringExtra("cardNO");
		cardClanTypeID = getIntent().getStringExtra("cardClanTypeID");
		courseName = getIntent().getStringExtra("courseName");
		courseSubject = getIntent().getStringExtra("courseSubject");
		courseGrade = getIntent().getStringExtra("courseGrade");
		courseTeacher = getIntent().getStringExtra("teacher");
		downEndTime = getIntent().getStringExtra("endTime");
		// lectureCount falls back to 0 when the Intent has no "lectureCount" and only feeds the
		// header text; the list itself is sized from the server reply.
		lectureCount = getIntent().getIntExtra("lectureCount", 0);
		
		myjh_coursenameTxt.setText(courseName);//课程名称
		myjh_teacherTxt.setText(getString(R.string.course_list_item_teacher_pre)+courseTeacher);//老师
		myjh_courseGradeTxt.setText(getString(R.string.course_list_item_grade_pre)+courseGrade); //年级
		myjh_coursesubjetTxt.setText(getString(R.string.course_list_item_subject_pre)+courseSubject);//科目
		myjh_coursecountTxt.setText(getString(R.string.myjh_coursetime)+lectureCount+
				getString(R.string.createbill_lc_end)); //总课次		
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart..");
		View detailscroll = findViewById(R.id.mycourseinfo_detailscroll);
		// TopAction and FootAction are constructed for their effect on this activity and not kept;
		// onResume builds them again on every resume.
		new TopAction(this);
		new FootAction(this, detailscroll);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume..");
		View detailscroll = findViewById(R.id.mycourseinfo_detailscroll);
		new TopAction(this);
		new FootAction(this, detailscroll);
		// onPageStart here and onPageEnd in onPause bracket the time this screen is in front under
		// the same page name; because the course is requested on every resume, coming back from
		// the player reloads the lectures and their download states.
		MobclickAgent.onPageStart("MyjhCourseInfoActivity");
		MobclickAgent.onResume(this);
		//请求网路数据
		runCourseInfoTask();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyjhCourseInfoActivity");
		MobclickAgent.onPause(this);
	}
	
	//请求网络数据
	public void runCourseInfoTask() {
		// Tasks 0 and 1 are queued together; the progress bar opened here is closed by the task 1
		// branch of notifyTaskFinish, not by task 0.
		EUtil.showProgressBar(this, getResources().getString(R.string.loadding));
		prepareTask(0, 0);
		prepareTask(1, 0);
	}

	@Override
    protected int runTask(int taskID) {
       // The returned ID selects the branch in notifyTaskFinish. An exception clears that task's
       // response and still returns its own ID, so no earlier reply (such as a video URL) is used.
       try {
            switch (taskID) {
            case 0: // 判断手机是否有网络
            	responseMap.put(taskID, tools.isLinkNet(this));
                break;
            case 1: // 请求当前课程数据
            	System.out.println(Memory.studentID+"courseID=="+":"+courseID+"==="+
            			"d"+Memory.ctrlCode);
            	// The course reply is kept as a raw string; parsing waits until notifyTaskFinish.
            	responseMap.put(taskID, courseAction.IGetStudyCourseForServer(Memory.studentID, courseID,cardNO
            			,cardClanTypeID,Memory.ctrlCode));
            	break;
            case 2: //根据播放标识，返回可以播放的Url地址
            	System.out.println(courseID+"lectureID"+lectureID+"courseWareID"+courseWareID
            			+"billID"+billID+"jie"+jie+"cardNO"+cardNO+"cardClanTypeID"+cardClanTypeID
            			+"getWay"+getWay+"f"+Memory.ctrlCode);
            	// Uses the fields set by playVideoclickListener; getWay is "2" on this path, while
            	// getVideoDownUrl asks with "1".
            	responseMap.put(taskID, courseAction.IGetVideoUrlForServer(Memory.studentID, 
            				courseID, lectureID, courseWareID, billID, jie, cardNO
            			, cardClanTypeID, getWay, Memory.ctrlCode));
            	break;
            case 3: //获取下载地址并添加下载任务
            	// getVideoDownUrl makes the per-courseware requests and starts the downloads
            	// itself, then returns null; notifyTaskFinish has no branch for task 3, so nothing
            	// further happens there.
            	responseMap.put(taskID, getVideoDownUrl());
            	break;
            default:
                // IDs this activity does not define are handed to BaseActivity.
                super.runTask(taskID);
                break;
            }
            return taskID;
        } catch (Exception e) {
            e.printStackTrace();
        	EUtil.WriteLogL("runTask()-------"+e.toString());
        	responseMap.remove(taskID);
            return taskID;
        }

    }
	
	//通知结果
	protected void notifyTaskFinish(int taskID){
		super.notifyTaskFinish(taskID);
		try {
			String returnObj = responseMap.get(taskID);
			System.out.println(taskID+"returnObj==ssss="+returnObj);
			switch (taskID) {
			case 0://测试当前网络是否连接上
	            break;
			case 1: //请求当前课程数据
				// CheckError.check decides whether the response is usable. Only a usable course
				// response builds the list; the progress bar is closed either way.
				if (!CheckError.check(returnObj, this)) {
					EUtil.closeProgressBar();
					break;
				} else {
					//获取我的课程信息数据
					Course myCourse = courseAction.IGetJSONDataForMyCourseInfo(returnObj);
					showCourseView(myCourse);
					EUtil.closeProgressBar();
				}
			break;
			case 2://根据播放标识，返回可以播放的Url地址
				if (!CheckError.check(returnObj, this)) {
					break;
				} else {
					String videoUrl = courseAction.getCourseVideoUrlJson(returnObj);
					// Playback goes straight to Player with the URL as the "url" extra; a rejected
					// reply starts nothing.
					Intent intent = new Intent(this, Player.class);
					intent.putExtra("url", videoUrl);
					startActivity(intent);
				}
				break;
			
			default:
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------"+e.toString());
		}
		
	}
	
	//显示课程
	private void showCourseView(Course myCourse){
		System.out.println("myCourse=========="+myCourse);
		// An empty parse result shows the check-network toast and leaves the existing list
		// untouched.
		if (StringUtil.isEmpty(myCourse)) {
			tools.toastShow(this, getString(R.string.checkNet));
		} else {
			try {
				billID = myCourse.getBillID();
				// billID is reused by later play and download requests, so an empty value is
				// normalised to "0" here.
				if (StringUtil.isEmpty(billID)) {
					billID = "0";
				}
				
				//显示图片
				showCourseInfoImageView(myCourse);
				
				List<Lecture> lectureList = myCourse.getLectureList();
				// count supplies view IDs for the episode buttons; it lives outside the lecture
				// loop, so IDs keep rising across lectures, e.g. a first lecture with three
				// coursewares uses 0, 1, 2 and the next starts at 3.
				int count = 0;
				// Clearing first matters because onResume rebuilds the list each time; without it
				// the lectures would repeat.
				kxap_list.removeAllViews(); //先清楚所有元素
				for (int i = 0; i < lectureList.size(); i++) {
						
						Lecture lecture = lectureList.get(i);
						
						List<CourseWare> courseWarelist = lecture.getList();
						View child = LayoutInflater.from(this).inflate(R.layout.mycourseinfo_item,null);
						LinearLayout courseinfo_table_btn = (LinearLayout)child.findViewById(R.id.courseinfo_table_btn);//按钮区域
						TextView courseinfo_down_btn = (TextView)child.findViewById(R.id.courseinfo_down_btn);
						TextView courseinfo_down_status = (TextView)child.findViewById(R.id.courseinfo_down_status);
						ProgressBar courseinfo_down_status_bar = (ProgressBar)child.findViewById(R.id.courseinfo_down_status_bar);
						String videoDownLoadUrl = "";
						// A lecture without coursewares gets one button tagged "1#0#" plus the
						// lecture ID, i.e. episode 1 and courseware "0"; that single entry,
						// without a trailing "@@", is also its download string.
						if(StringUtil.isEmpty(lecture.getList())){ //如果没有课件列表
							System.out.println("courseWarelist.size() ==0"+lecture.getList());
							View childbtn = LayoutInflater.from(this).inflate(R.layout.mycourseinfo_item_btn, null);
							View imgview = LayoutInflater.from(this).inflate(R.layout.listenbtn_item, null);
							TextView btn_01 = (TextView)imgview.findViewById(R.id.listenbtn_id01);
							btn_01.setId(count);
							btn_01.setText(getString(R.string.myjh_coursedetail_no1));//默认选第一集
							btn_01.setBackgroundResource(R.drawable.bt_biggreen);
							btn_01.setTextColor(getResources().getColor(R.color.public_white));
							btn_01.setGravity(Gravity.CENTER);
							((LinearLayout)(childbtn.findViewById(R.id.courseinfo_tablerow_btn))).addView(imgview); //添加到容器
							btn_01.setTag("1#0#"+lecture.getLectureId());
							btn_01.setOnClickListener(playVideoclickListener);
							courseinfo_table_btn.addView(childbtn);
							videoDownLoadUrl = "1#0#"+lecture.getLectureId();
						} else {//如果有课件列表
							System.out.println("courseWarelist.size() =22=0" + courseWarelist.size());
							
							// This local jie is the index of the next courseware and hides the
							// field of the same name, which only the play listener sets.
							int jie = 0;
							int row = 0;
							// Coursewares are laid out two per row, so the row count is the size
							// halved and rounded up: 5 coursewares give 5/2+1 = 3 rows holding
							// items 0-1, 2-3 and 4.
							int isSingle = courseWarelist.size()%2;
							if (isSingle != 0) {
								row = (courseWarelist.size()/2 + 1);
							} else {
								row = courseWarelist.size()/2;
							}
							for (int j = 0; j < row; j++) {
								if (jie < courseWarelist.size()) {
									CourseWare courseWare = courseWarelist.get(jie);
									//课程集数按钮
									View childbtn = LayoutInflater.from(this).inflate(R.layout.mycourseinfo_item_btn, null);
									View imgview = LayoutInflater.from(this).inflate(R.layout.listenbtn_item, null);
									TextView btn_01 = (TextView)imgview.findViewById(R.id.listenbtn_id01);
									btn_01.setId(count);
									btn_01.setText(getString(R.string.padv3_di)+
											  tools.numToUpper(StringUtil.parseInt(courseWare.getLectureId()))
											  +getString(R.string.padv3_public_jie));
									btn_01.setBackgroundResource(R.drawable.bt_biggreen);
									btn_01.setTextColor(getResources().getColor(R.color.public_white));
									btn_01.setGravity(Gravity.CENTER);
									((LinearLayout)(childbtn.findViewById(R.id.courseinfo_tablerow_btn))).addView(imgview); //添加到容器
									btn_01.setOnClickListener(playVideoclickListener);
									// Each tag is the courseware's lectureId, its id and the
									// lecture's lectureId joined by "#", the three parts
									// playVideoclickListener reads back as jie, courseWareID and
									// lectureID.
									btn_01.setTag(courseWare.getLectureId()+"#"+courseWare.getId()
											+"#"+lecture.getLectureId());
									// Every courseware also appends its tag plus "@@" to the
									// lecture's download string, so two coursewares yield
									// "a#x#L@@b#y#L@@", which getVideoDownUrl splits back on "@@".
									videoDownLoadUrl += (courseWare.getLectureId()+"#"+courseWare.getId()
												+"#"+lecture.getLectureId()); //下载视屏编号
									videoDownLoadUrl += "@@";
									jie++;
									// The second courseware goes into the same row view; count is
									// bumped first so the two buttons in a row get different IDs.
									if (jie < courseWarelist.size()) {
										count++;
										CourseWare courseWare02 = courseWarelist.get(jie);
										//课程集数按钮
										View imgview02 = LayoutInflater.from(this).inflate(R.layout.listenbtn_item, null);
										TextView btn_02 = (TextView)imgview02.findViewById(R.id.listenbtn_id01);
										btn_02.setText(getString(R.string.padv3_di)+
												  tools.numToUpper(StringUtil.parseInt(courseWare02.getLectureId()))
												  +getString(R.string.padv3_public_jie));
										btn_02.setBackgroundResource(R.drawable.bt_biggreen);
										btn_02.setTextColor(getResources().getColor(R.color.public_white));
										btn_02.setGravity(Gravity.CENTER);
										btn_02.setId(count);
										btn_02.setOnClickListener(playVideoclickListener);
										btn_02.setTag(courseWare02.getLectureId()+"#"+courseWare02.getId()
												+"#"+lecture.getLectureId());
										videoDownLoadUrl +=  (courseWare02.getLectureId()+"#"+courseWare02.getId()
												+"#"+lecture.getLectureId()); //下载视屏编号
										videoDownLoadUrl += "@@";
										((LinearLayout)(childbtn.findViewById(R.id.courseinfo_tablerow_btn))).addView(imgview02); //添加到容器
										
									}
									count++;
									jie++;
									//添加到行中
									courseinfo_table_btn.addView(childbtn);
								}
							}
						}
						// The plain tag carries the download string; the keyed tags carry the
						// titles, teacher and lecture number that downVideoclickListener copies
						// into fields.
						courseinfo_down_btn.setTag(videoDownLoadUrl);//设置下载Url
						courseinfo_down_btn.setTag(R.id.tag_first, courseName);
						courseinfo_down_btn.setOnClickListener(downVideoclickListener);
						
						//显示课次
						((TextView)(child.findViewById(R.id.courseName)))
							.setText(getString(R.string.padv3_di)+
								tools.numToUpper(StringUtil.parseInt(lecture.getOrderNumber()))
								+getString(R.string.createbill_lc_end)+"："+
								lecture.getName());
						
						//设置点击下载时需要的，标题课次
						courseinfo_down_btn.setTag(R.id.tag_second,((TextView)(child.findViewById(R.id.courseName))).getText());
						// The title tag set just above reads the lecture name view's text, so it
						// depends on that text being set before it.
						courseinfo_down_btn.setTag(R.id.tag_teacher,myCourse.getTeacherName());
						courseinfo_down_btn.setTag(R.id.tag_lectureno,tools.numToUpper(StringUtil.parseInt(lecture.getOrderNumber())));
						
						// Expected download row count: one for a lecture without coursewares,
						// matching its single "1#0#" entry, otherwise one per courseware.
						int courseWareListCount = 1;
						if (!StringUtil.isEmpty(lecture.getList())) {
							courseWareListCount = courseWarelist.size();
						}
						//查询当前这堂课的下载情况
						int flag = getStatusCourseDown(myCourse.getCourseId(),lecture.getLectureId(),courseWareListCount);
						// Flag 1 leaves the download button visible; 2 and 3 replace it with a
						// status text, and 3 also shows the progress bar.
						if (flag == 2) {
							courseinfo_down_btn.setVisibility(View.GONE);
							courseinfo_down_status.setVisibility(View.VISIBLE);
							courseinfo_down_status.setTextColor(getResources().getColor(R.color.myjh_buletext));
							courseinfo_down_status.setText(getResources().getString(R.string.padv3_public_yidownload));
						}
						if (flag == 3) {
							courseinfo_down_btn.setVisibility(View.GONE);
							courseinfo_down_status.setVisibility(View.VISIBLE);
							courseinfo_down_status_bar.setVisibility(View.VISIBLE);
							courseinfo_down_status.setText(getResources().getString(R.string.padv3_public_nowloading));
						}
						kxap_list.addView(child);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	//播放视频
	private View.OnClickListener playVideoclickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The tag was set in showCourseView with three "#"-separated parts; e.g. "1#0#7" gives
			// jie "1", courseWareID "0" and lectureID "7".
			String[] dataArray = String.valueOf(view.getTag()).split("#");
			if (dataArray.length > 0) {
				jie = dataArray[0];
				courseWareID = dataArray[1];
				lectureID = dataArray[2];
				getWay = "2";
				// Task 2 reads these fields, so they are assigned before it is queued.
				prepareTask(2, R.string.loadding);
			}
		}
	};
	//下载视频
	private View.OnClickListener downVideoclickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The default tag holds the "@@"-joined download string built in showCourseView for
			// this lecture.
			downLoadUrl = String.valueOf(view.getTag());
			courseDownTitle = (String)view.getTag(R.id.tag_first);
			lectureDownTitle = (String)view.getTag(R.id.tag_second);
			downTeacher = (String)view.getTag(R.id.tag_teacher);
			downCourseLectureNo = (String)view.getTag(R.id.tag_lectureno);
			// Task 3 reads downLoadUrl and the title fields, which is why they are stored before
			// queuing.
			prepareTask(3, R.string.loadding);
		}
	};
	
	//显示课程图片
	private void showCourseInfoImageView(Course myCourse){
		//显示课程图片
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		// The image path from the course reply is appended to the service base URL held in
		// resources.
		String imageUrl = getResources().getString(R.string.jh_serviceUrl)
				+myCourse.getCourseImgUrl();
		Drawable cachedImage = asyncImageLoader.loadDrawable(this,imageUrl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// The view is checked because setAllNull clears it in onDestroy.
						if (myjh_coursephoto != null && imageDrawable != null) {
							myjh_coursephoto.setImageDrawable(imageDrawable);
						}
					}
				});
		// A non-null return is shown at once; otherwise the placeholder stands until the callback
		// supplies a drawable.
		if (cachedImage == null) {
			myjh_coursephoto.setImageResource(R.drawable.v2_bg_video);
		} else {
			myjh_coursephoto.setImageDrawable(cachedImage);
		}
	}
	
	//添加下载任务
	private void downLoadVideo(List<Map<String, String>> maplist){
		// With an empty list no download page is opened and nothing is handed to UploadService.
		if (!StringUtil.isEmpty(maplist)) {
			List<UploadData> uploadList = new ArrayList<UploadData>();
			for (int i = 0; i < maplist.size(); i++) {
				
				UploadData data = new UploadData();
				System.out.println("videoUrl=====a="+maplist.get(i).get("videoUrl"));
				data.setDownloadUrl(maplist.get(i).get("videoUrl"));
				data.setCourserLectureID(maplist.get(i).get("lectureID"));
				data.setCourserLectureJie(maplist.get(i).get("jie"));
				// Titles, teacher and lecture number come from the clicked button's tags; courseID
				// and downEndTime come from the Intent, so every entry of one click shares them.
				data.CouuserTitle = courseDownTitle;
				data.CourserLectureName = lectureDownTitle;
				data.setCourserTeacher(downTeacher);
				data.setCourserEndTime(downEndTime);
				data.setCourseLectureNo(downCourseLectureNo);
				data.setCourseId(courseID);
				uploadList.add(data);
			}
			// The download list page is opened, then the whole batch goes to UploadService in one
			// call.
			DownLoadCourseListActivity.invoke(MyjhCourseInfoActivity.this);
			UploadService.invoke(MyjhCourseInfoActivity.this, uploadList, true);
		}
	}
	
	private String getVideoDownUrl(){
		if (!StringUtil.isEmpty(downLoadUrl)) {
			// String.split drops trailing empty strings, so the final "@@" adds no entry; any
			// empty piece is skipped anyway.
			String[] dataArray = downLoadUrl.split("@@");
			String url = "";
			List<Map<String, String>> mapList = new ArrayList<Map<String,String>>();
			
			for (int i = 0; i < dataArray.length; i++) {
				String returnObj = "";
				if (!StringUtil.isEmpty(dataArray[i])) {
					String[] dataItemArray = dataArray[i].split("#");
					// Only entries with at least three "#" parts are requested; the parts map to
					// jie, courseWareID and lectureID in the same order the play listener uses.
					if (dataItemArray.length > 2) {
						Map<String, String> mapVideo = new HashMap<String, String>();
						// Each courseware is requested in turn with getWay "1", unlike playback's
						// "2", and with the billID from the last course reply.
						returnObj = courseAction.IGetVideoUrlForServer(Memory.studentID, 
								courseID,dataItemArray[2]/*lectureID*/, dataItemArray[1]/*courseWareID*/, 
								billID, dataItemArray[0]/*jie*/,
								cardNO,cardClanTypeID,"1"/*getWay*/,Memory.ctrlCode);
						url = courseAction.getCourseVideoUrlJson(returnObj);
						mapVideo.put("lectureID", dataItemArray[2]);
						mapVideo.put("courseWareID", dataItemArray[1]);
						mapVideo.put("jie",  dataItemArray[0]);
						mapVideo.put("videoUrl",  url);
						mapList.add(mapVideo);
						tools.IsFullSpace(url,this);
					}
				}
			}
			//下载视频
			downLoadVideo(mapList);
			
		}
		// The null return becomes task 3's entry in responseMap; the downloads were already
		// started above.
		return null;
	}
	
	//查询当前这节课的下载状态
	private int getStatusCourseDown(String courseID, String lectureID,int courseWareListSize){
		// Rows in the download table for this course and lecture decide the state.
		Cursor cursor = DBHelper.getInstance(this).selectCourseDownStatus(courseID,lectureID);
		int i = 1;
		
		if (cursor.getCount() > 0) {
			
			System.out.println(cursor.getCount()+"fggfgf"+courseWareListSize);
			// The two tests reduce to an exact match: the lecture counts as downloaded or
			// downloading only when the row count equals the expected courseware count; fewer or
			// more rows leave 1.
			if (cursor.getCount() > 0 && cursor.getCount() >= courseWareListSize) {
				if (cursor.getCount() == courseWareListSize) {
					String state = "";
					
					boolean flag = true;
					//遍历数据
					if (cursor.moveToFirst()) {
						for (int j = 0; j < cursor.getCount(); j++) {
							// Column index 13 of every row must read "4" for the lecture to count
							// as finished; rows reading "4", "4", "2" give 3, while all "4" give
							// 2.
							state = cursor.getString(13);
							//判断状态是否完成
							if (!StringUtil.isSame("4", /*videoStatus*/state)) {
								flag = false;
							}
							cursor.moveToNext();
						}
					}
					
					if (flag) {
						i = 2;
					} else {
						i = 3;
					}
				}
			}
		}
		// The cursor is closed whether or not any rows matched.
		cursor.close();
		return i;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Clears views, helpers and stored request values once the activity is destroyed; code running
	 * later, such as the image callback, meets these nulls.
	 */
	private void setAllNull() {
		myjh_coursenameTxt = null;	
		myjh_teacherTxt = null;	
		myjh_coursesubjetTxt = null;
		myjh_courseGradeTxt = null;
		myjh_coursecountTxt = null;
		kxap_list = null;
		courseAction = null;
		tools = null;
		responseMap = null;
		downLoadUrl = null;
		courseID = null;
		cardNO = null;
		cardClanTypeID = null;
		courseName = null;
		courseSubject = null;
		courseGrade = null;
		courseTeacher = null;
		lectureCount = 0;
		lectureID = null;
		courseWareID = null;
		billID = null;
		jie = null;
		getWay = null;
		courseDownTitle = null;
		lectureDownTitle=null;
		downTeacher = null;
		downEndTime = null;
		downCourseLectureNo = null;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}
}
