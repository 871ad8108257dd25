/*
 * Shows the student's courses and cards in one list that switches between two tabs, and opens a
 * chosen card's courses with a subject filter bar. Clicks start numbered tasks through
 * prepareTask. runTask stores the server reply for that code in responseMap, and notifyTaskFinish
 * reads it back by the same code, parses it and rebinds the adapters. Tasks 1 and 2 load the
 * course and card lists, task 3 loads the courses of the card held in cardNO and cardClanTypeID,
 * and task 4 only filters the card courses already loaded by subjectName. Student details come
 * from static Memory fields, and onDestroy clears every field.
 */
package com.dalrivo.pad.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.CardAction;
import com.dalrivo.pad.action.CourseAction;
import com.dalrivo.pad.action.FootAction;
import com.dalrivo.pad.action.TopAction;
import com.dalrivo.pad.adapter.MyCardAdapter;
import com.dalrivo.pad.adapter.MyCourseAdapter;
import com.dalrivo.pad.entity.CardClan;
import com.dalrivo.pad.entity.Course;
import com.dalrivo.pad.model.AsyncImageLoader;
import com.dalrivo.pad.model.CheckError;
import com.dalrivo.pad.model.ErrorMessage;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyjhActivity extends BaseActivity implements View.OnClickListener  {
	private ImageView headImg;
	
	private TextView stuNameTxt;
	
	private TextView scoreTxt;
	
	private TextView beanTxt;
	
	private Button realCardBtn;
	
	private ListView myjh_listview;
	
	private TextView myjh_change_course;
	
	private TextView myjh_change_card;
	
	private LinearLayout myjhcard_subjectlayout;
	
	private ListView myjhcard_courselist;
	
	private LinearLayout myjh_card_layout;
	
	private UtilTools tools = new UtilTools();
	
	private CourseAction courseAction = new CourseAction();
	
	private CardAction cardAction = new CardAction();
	
	/**
	 * Holds each task's raw reply, keyed by the task code, from runTask until notifyTaskFinish
	 * reads it.
	 */
	private Map<Integer,String> responseMap = new HashMap<Integer, String>();
	
	/**
	 * Set on a card row click before task 3 starts, because runTask sends it to the server; card
	 * course clicks also pass it on.
	 */
	private String cardNO; //选择卡体的卡号
	
	private String cardClanTypeID; //选择卡体的卡类型
	
	/**
	 * The card whose courses are shown; showMyCardDetail fills the card header from it after task
	 * 3 succeeds.
	 */
	private CardClan myCardClanShow;

	private MyCourseAdapter myCourseAdapter = null;
	
	private MyCardAdapter myCardAdapter = null;
	
	private List<Course> mycourseList; //我的课程
	
	private List<CardClan> mycardList; //我的卡体
	
	private List<Course> mycardCourselist; //卡体的课程
	
	private List<Course> mycardCourseSelectList; //卡体课程科目查询列表
	
	/**
	 * Replaced on each card course parse, with one entry per course, so repeated subjects stay
	 * here until getSubjectList removes duplicates.
	 */
	private List<String> subjectList = new ArrayList<String>(); //卡体的中所有的科目列表
	
	/**
	 * Holds the subject views but not the leading label view, so setChangeSubjectStatus only walks
	 * real subjects.
	 */
	private List<View> subjectViewList = new ArrayList<View>(); //卡体科目的view集合
	
	private AsyncImageLoader asyncImageLoader; //用于加载异步图片
	
	/**
	 * Either "course" or "card"; it tells the shared list's item click which list a position
	 * indexes.
	 */
	private String typeFlag = "course";
	
	private String subjectName;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myjh);
		activities.add(MyjhActivity.this);
		// When isLinkNet returns null, gotoDefault runs and no views are bound and no task starts.
		if(tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		} else {
			initData();
			hookClick();
			prepareTask(1, R.string.loadding); //课程加载
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked again on every start, but unlike onCreate this path still goes on to build the
		// top and bottom actions.
		if(tools.isLinkNet(this) == null) {
			tools.gotoDefault(this);
		}

		View bottomView = findViewById(R.id.myjh_bottom_pad_id);
		new TopAction(this);
		new FootAction(this, bottomView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		View bottomView = findViewById(R.id.myjh_bottom_pad_id);
		new TopAction(this);
		new FootAction(this, bottomView);
		MobclickAgent.onPageStart("MyjhActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyjhActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initData(){
		headImg = (ImageView)findViewById(R.id.myjh_myphone);
		stuNameTxt = (TextView)findViewById(R.id.myjh_usename);
		scoreTxt = (TextView)findViewById(R.id.myjh_jbscore);
		beanTxt = (TextView)findViewById(R.id.myjh_jbbean);
		realCardBtn = (Button)findViewById(R.id.myjh_realCardBtn);
		myjh_listview = (ListView)findViewById(R.id.myjh_listview);
		myjh_change_course = (TextView)findViewById(R.id.myjh_change_course);
		myjh_change_card = (TextView)findViewById(R.id.myjh_change_card);
		myjhcard_subjectlayout = (LinearLayout)findViewById(R.id.myjh_card_subject_layout);
		myjhcard_courselist = (ListView)findViewById(R.id.myjh_card_courselist);
		myjh_card_layout = (LinearLayout)findViewById(R.id.myjh_card_layout);
		
		// Text comes from static Memory values, so this shows whatever was stored there before
		// this activity opened.
		stuNameTxt.setText(Memory.realName+getString(R.string.topStudnet));
		scoreTxt.setText(getString(R.string.myinfo_student_score)+":"+Memory.score+getString(R.string.myjh_fen));
		beanTxt.setText(getString(R.string.myinfo_student_bean)+":"+Memory.beanCount+getString(R.string.createbill_totalPrice_end));
		
		setMyPhoto();
	}
	
	private void hookClick(){
		realCardBtn.setOnClickListener(this);
		myjh_change_course.setOnClickListener(this);
		myjh_change_card.setOnClickListener(this);
		myjh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				// The same ListView holds either cards or courses, so the tab flag decides whether
				// the position indexes mycardList or mycourseList.
				if(typeFlag.equals("card")) {
					myCardClanShow = mycardList.get(postion);
					// Both card values must be stored before prepareTask(3), because runTask reads
					// these fields to build the request.
					cardNO = myCardClanShow.getCardno();
					cardClanTypeID = myCardClanShow.getCardClanTypeId();
					prepareTask(3, R.string.loadding);
				} else if(typeFlag.equals("course")) {
					Course course = mycourseList.get(postion);
					Intent intent = new Intent();
					intent.putExtra("courseID", course.getCourseId());
					intent.putExtra("cardNO", ""); //"" 表示直购课
					intent.putExtra("cardClanTypeID", "0"); //代表课程的类型 阅卡，还是金卡
					intent.putExtra("courseName", course.getName());
					intent.putExtra("courseSubject", course.getSubjectStr());
					intent.putExtra("courseGrade", course.getGradeStr());
					intent.putExtra("teacher", course.getTeacherName());
					intent.putExtra("lectureCount", course.getLectureCount());
					intent.putExtra("endTime", course.getEndtime());
					intent.setClass(MyjhActivity.this, MyjhCourseInfoActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.myjh_change_course:
			typeFlag = "course";
			myjh_listview.setVisibility(View.VISIBLE);
			myjh_card_layout.setVisibility(View.GONE);
			myjh_change_course.setBackgroundResource(R.drawable.bg_nvcurrent);
			myjh_change_card.setBackgroundResource(0);
			// Switching tabs reuses the list already loaded and only calls the server when the
			// cached list is empty.
			if(!StringUtil.isEmpty(mycourseList)) {
				myCourseAdapter = new MyCourseAdapter(this, 0, mycourseList, myjh_listview);
				myjh_listview.setAdapter(myCourseAdapter);
			} else {
				prepareTask(1, R.string.loadding);
			}
			break;
		case R.id.myjh_change_card:
			typeFlag = "card";
			myjh_listview.setVisibility(View.VISIBLE);
			myjh_card_layout.setVisibility(View.GONE);
			myjh_change_card.setBackgroundResource(R.drawable.bg_nvcurrent);
			myjh_change_course.setBackgroundResource(0);
			if(!StringUtil.isEmpty(mycardList)) {
				myCardAdapter = new MyCardAdapter(this, 0, mycardList, myjh_listview);
				myjh_listview.setAdapter(myCardAdapter);
			} else {
				prepareTask(2, R.string.loadding);
			}
			break;
		// Same behaviour as the card tab branch, except typeFlag and the card detail layout are
		// left as they are.
		case R.id.myjh_listview: 
			myjh_change_card.setBackgroundResource(R.drawable.bg_nvcurrent);
			myjh_change_course.setBackgroundResource(0);
			if(!StringUtil.isEmpty(mycardList)) {
				myCardAdapter = new MyCardAdapter(this, 0, mycardList, myjh_listview);
				myjh_listview.setAdapter(myCardAdapter);
			} else {
				prepareTask(2, R.string.loadding);
			}
			break;
		case R.id.myjh_realCardBtn:
			startActivity(new Intent(this, MyjhRealCardActivity.class));
			break;
		}
	}
	
	
	//设置头像
	private void setMyPhoto(){
		asyncImageLoader = new AsyncImageLoader();
		if(Memory.studentHeadImg!= null && !Memory.studentHeadImg.equals("")) {
			try{
				// A bitmap already saved on the SD card wins. Only when it is missing is the image
				// fetched from the service URL plus Memory.studentHeadImg.
				Bitmap bm = UtilTools.getBitmapFromSD("dalrivo/myjh_per_phone");
				if(bm!=null){
					headImg.setImageBitmap(bm);
				}else{
					String couserimgurl = this.getResources().getString(R.string.jh_serviceUrl) + Memory.studentHeadImg;
					Drawable cacheImage = asyncImageLoader.loadDrawable(this,couserimgurl, 
						new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String couserimgurl) {
							// The view is looked up again when the image arrives, not taken from
							// the headImg field, and nothing is set if either is null.
							ImageView imageView = (ImageView) findViewById(R.id.myjh_myphone);
							if (imageView != null && imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});
					// A null return means no cached image yet, so the default picture shows until
					// the callback above replaces it.
					if(cacheImage == null){
						headImg.setImageResource(R.drawable.myjh_per_phone);
					}else{
						headImg.setImageDrawable(cacheImage);
					}
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		} else {
			// With no head image path stored, the default picture is set as the background and no
			// load is attempted.
			headImg.setBackgroundResource(R.drawable.myjh_per_phone);
		}
	}

	//出错时清掉该任务的结果，仍返回该任务
	@Override
	protected int runTask(int code) {
		// A failure in tasks 1 to 4 clears that task's response, so notifyTaskFinish reports the
		// error in that task's own branch instead of reusing an earlier reply.
		switch(code){
		// Each case runs one server call and saves the reply under the same code that
		// notifyTaskFinish switches on.
		case 1:
			try {
				String response = courseAction.getStudyCourseListForServer(Memory.studentID,Memory.ctrlCode);
				responseMap.put(code, response);
			} catch(Exception e){
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------"+e.toString());
				responseMap.remove(code);
			}
			break;
		case 2:
			try {
				String response = cardAction.getMyCardClanListForServer(Memory.studentID,Memory.ctrlCode);
				responseMap.put(code, response);
			} catch(Exception e){
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------"+e.toString());
				responseMap.remove(code);
			}
			break;
		case 3:
			try {
				String response = courseAction.IGetStudentCardCourseListForServer(Memory.studentID, Memory.ctrlCode, cardNO, cardClanTypeID);
				responseMap.put(code, response);
			} catch(Exception e){
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------"+e.toString());
				responseMap.remove(code);
			}
			break;
		// Makes no server call. It stores an empty reply, because the subject filter in
		// notifyTaskFinish works only on mycardCourselist.
		case 4:
				try {
					String response = "";
					responseMap.put(code, response);
				} catch(Exception e){
					e.printStackTrace();
					EUtil.WriteLogL("runTask()-------"+e.toString());
					responseMap.remove(code);
						}
				break;
		}
		// Returns the code unchanged so the finish step can pick its branch.
		return code;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void notifyTaskFinish(int code) {
		super.notifyTaskFinish(code);
		// Every exception in this method, including parse and view errors, is caught; it is logged
		// and the list's load-failed message is shown.
		try{
			String response = responseMap.get(code);
			System.out.println(code+"response==="+response);
			List<Course> myCourselistData;
			switch(code){
			case 1: 
				// CheckError.check decides success. Otherwise the text that ErrorMessage takes
				// from the reply is shown as a toast.
				if(CheckError.check(response, this)){
					myCourselistData = courseAction.getStudyCourseListJSONData(response);
					// A null parse result leaves the old list and adapter in place. An empty list
					// clears the adapter so no stale rows remain.
					if(myCourselistData!=null){
						mycourseList = myCourselistData;
						if(myCourselistData.size()>0){
							myCourseAdapter = new MyCourseAdapter(this, 0, myCourselistData, myjh_listview);
							myjh_listview.setAdapter(myCourseAdapter);
						} else {
							myjh_listview.setAdapter(null);
						}
					}
				} else {
					tools.toastShow(this, ErrorMessage.errorMessage(response));
				}
				break;
			case 2:
				if(CheckError.check(response, this)){
					List<CardClan> myCardListData = cardAction.getMyCardClanListJson(response);
					if(myCardListData!=null){
						mycardList = myCardListData;
						// The card detail layout is hidden so a reloaded card list is never
						// covered by a previous card's courses.
						myjh_card_layout.setVisibility(View.GONE);
						if(myCardListData.size()>0){
							myCardAdapter = new MyCardAdapter(this, 0, myCardListData, myjh_listview);
							myjh_listview.setAdapter(myCardAdapter);
						} else {
							myjh_listview.setAdapter(null);
						}
					}
				} else {
					tools.toastShow(this, ErrorMessage.errorMessage(response));
				}
				break;
			case 3:
				if(CheckError.check(response, this)){
					myCourselistData = IGetStudentCardCourseListJSONData(response);
					if(myCourselistData!=null){
						mycardCourselist = myCourselistData;
						// The view only switches to the card detail when the card has courses. An
						// empty result is stored, but the card list stays visible.
						if(myCourselistData.size()>0){
							myjh_listview.setVisibility(View.GONE);
							myjh_card_layout.setVisibility(View.VISIBLE);
							showMyCardDetail(myCardClanShow);
							// Must follow the parse above, because getSubjectList reads the
							// subjectList that IGetStudentCardCourseListJSONData just rebuilt.
							showSubjectToList(getSubjectList());
							//显示卡体通用的列表数据
							myCourseAdapter = new MyCourseAdapter(this, 0, mycardCourselist, myjh_listview);
							myjhcard_courselist.setAdapter(myCourseAdapter);
							// Binds the click handler to the same list the adapter shows, so a row
							// position maps to the right course.
							ShowMyCardCourseItemOnclick(mycardCourselist);
						}
					}
				} else {
					tools.toastShow(this, ErrorMessage.errorMessage(response));
				}
				break;
			case 4:
				// The reply stored by task 4 is ignored; filtering uses subjectName, which the
				// subject click set before starting the task.
				searchListBySubject();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			tools.toastShow(this, getString(R.string.home_tishi));
		}
	}
	
	@SuppressWarnings("unchecked")
	private void ShowMyCardCourseItemOnclick(final List<Course> myCardCourseList) {
		myjhcard_courselist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int postion, long arg3) {
				Course course = myCardCourseList.get(postion);
				Intent intent = new Intent();
				intent.putExtra("courseID", course.getCourseId());
				intent.putExtra("cardNO", cardNO);
				intent.putExtra("cardClanTypeID", cardClanTypeID);
				intent.putExtra("courseName", course.getName());
				intent.putExtra("courseSubject", course.getSubjectStr());
				intent.putExtra("courseGrade", course.getGradeStr());
				intent.putExtra("teacher", course.getTeacherName());
				intent.putExtra("lectureCount", course.getLectureCount());
				intent.putExtra("endTime", course.getEndtime());
				intent.setClass(MyjhActivity.this, MyjhCourseInfoActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void showMyCardDetail(final CardClan myCardClan){
		// Nothing in the header is changed when StringUtil.isEmpty reports the card as empty.
		if(!StringUtil.isEmpty(myCardClan)){
			((TextView)findViewById(R.id.myjh_cardtop_name)).setText(myCardClan.getCardClanName());
			((TextView)findViewById(R.id.myjh_cardtop_kcs)).setText(getString(R.string.myjh_lecturecount)+myCardClan.getCourseCount());
			((TextView)findViewById(R.id.myjh_cardtop_endtime)).setText(getString(R.string.createbill_totalDay_start)+StringUtil.formatDate(myCardClan.getBindTime())+"~"+StringUtil.formatDate(myCardClan.getEndTime()));
			LinearLayout myjh_card_topdetial = (LinearLayout)findViewById(R.id.myjh_card_topdetial_id);
			// Tapping the card header leaves the detail view and shows the card list again,
			// reloading it through task 2 only if none is cached.
			myjh_card_topdetial.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myjh_listview.setVisibility(View.VISIBLE);
					myjh_card_layout.setVisibility(View.GONE);
					if(!StringUtil.isEmpty(mycardList)) {
						myCardAdapter = new MyCardAdapter(MyjhActivity.this, 0, mycardList, myjh_listview);
						myjh_listview.setAdapter(myCardAdapter);
					} else {
						prepareTask(2, R.string.loadding);
					}
				}
			});
		}
	}
	
	/**
	 * 卡体课程
	 */
	public List<Course> IGetStudentCardCourseListJSONData(String response){
		List<Course> courseList = null;
		try {
			if(StringUtil.isEmpty(response)){
				return null;
			}
			if(response!=null && "".equals(ErrorMessage.errorMessage(response))){
				Course course;
				JSONObject jsonObject = new JSONObject(response);
				String courseLisString = jsonObject.getString("studentCardCourseList");
					JSONArray jsonArray = new JSONArray(courseLisString);
					courseList = new ArrayList<Course>();
					subjectList = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						course = new Course();
						JSONObject tempObject= jsonArray.getJSONObject(i);
						course.setCourseId(tempObject.getString("courseID"));
						course.setName(tempObject.getString("courseName"));
						course.setTeacherName(tempObject.getString("teacherName"));
						course.setGradeStr(tempObject.getString("grade"));
						course.setSubjectStr(tempObject.getString("subject"));
						course.setBeginDate(tempObject.getString("bindTime"));
						course.setEndtime(tempObject.getString("endTime"));
						// getInt throws if lectureCount is missing or not numeric, and the catch
						// then discards every course parsed so far.
						course.setLectureCount(tempObject.getInt("lectureCount"));
						courseList.add(course);
						subjectList.add(tempObject.getString("subject"));
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return courseList;
	}
	
	//将卡体的科目以列表的形式展现，所以subjectList的数据
	private List<Map<String, Object>> getSubjectList() {
		List<Map<String, Object>> courseById = new ArrayList<Map<String, Object>>();
		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put("ClassName", this.getResources().getString(R.string.lecture_index_grade_all));
		courseById.add(map0);
		HashSet hs = new HashSet(subjectList);
		Iterator i = hs.iterator();
		while (i.hasNext()) {
			Object temp = i.next();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ClassName", temp.toString());
			courseById.add(map);
		}
		return courseById;
	}
	
	//将科目列表显示到科目栏上
	@SuppressWarnings("unchecked")
	private void showSubjectToList(List<Map<String, Object>> objectlist){
		if(!StringUtil.isEmpty(objectlist)){
			// The bar and the view list are cleared before rebuilding, so choosing another card
			// does not stack old subjects.
			myjhcard_subjectlayout.removeAllViews();
			subjectViewList.clear();
			//添加科目提示
			View viewsubject = LayoutInflater.from(MyjhActivity.this).inflate(R.layout.myjh_card_subjecttxt_item, null);
			myjhcard_subjectlayout.addView(viewsubject);
			int  y = objectlist.size();
			for(int x=0;x<y;x++){
				View view = LayoutInflater.from(MyjhActivity.this).inflate(R.layout.myjh_card_subject_item, null);
				final TextView subjectTxt = (TextView)view.findViewById(R.id.myjh_subject_txtid);
				Map<String, Object> map = objectlist.get(x);
				// The tag holds the same name as the text, so setChangeSubjectStatus can find the
				// highlighted view by comparing tags with subjectName.
				view.setTag(map.get("ClassName").toString());
				subjectTxt.setText(map.get("ClassName").toString());
				subjectTxt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Called while subjectName still holds the previous choice, so only that
						// old subject is reset before the new one is set and highlighted. For
						// example, going from Math to English resets Math, then highlights
						// English.
						setChangeSubjectStatus(subjectViewList);
						subjectName = subjectTxt.getText().toString();
						subjectTxt.setTextColor(getResources().getColor(R.color.public_white));
						subjectTxt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
						prepareTask(4, R.string.loadding);
					}
				});
				subjectViewList.add(view);
				myjhcard_subjectlayout.addView(view);
			}
		}
	}
	
	//更改科目状态
	@SuppressWarnings("unchecked")
	private void setChangeSubjectStatus(List<View> subjectViewList){
		if(!StringUtil.isEmpty(subjectViewList)){
			for(int i=0;i<subjectViewList.size();i++){
				View view = subjectViewList.get(i);
				// Only the view whose tag equals subjectName is reset. When nothing was selected
				// before, no view matches.
				if(view.getTag().equals(subjectName)){
					TextView tv = (TextView)view.findViewById(R.id.myjh_subject_txtid);
					tv.setTextColor(getResources().getColor(R.color.page_lightgraytext));
					view.findViewById(R.id.myjh_subject_txtid).setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}
	
	//科目选择列表查询
	@SuppressWarnings("unchecked")
	private void searchListBySubject(){
		mycardCourseSelectList = new ArrayList<Course>();
		// The "all" label is matched by text, and then the full card course list is used as it is
		// rather than copied.
		if(StringUtil.isSame(subjectName, this.getResources().getString(R.string.lecture_index_grade_all))){
			mycardCourseSelectList = mycardCourselist;
		}else{
			// Keeps only the courses whose subject text equals the chosen name. For example,
			// choosing English from Math, English, English keeps two courses.
			for(int i=0;i<mycardCourselist.size();i++){
				Course course = mycardCourselist.get(i);
				if(StringUtil.isSame(course.getSubjectStr(), subjectName)){
					mycardCourseSelectList.add(course);
				}
			}
		}
		//显示卡体 科目选择列表数据
		myCourseAdapter = new MyCourseAdapter(this, 0, mycardCourseSelectList, myjh_listview);
		myjhcard_courselist.setAdapter(myCourseAdapter);
		ShowMyCardCourseItemOnclick(mycardCourseSelectList);
	}

	/**
	 * Runs from onDestroy, so after destruction every field listed here is null, including the
	 * lists and the task reply map.
	 */
	private void setAllNull() {
		headImg = null;
		stuNameTxt = null;
		scoreTxt = null;
		beanTxt = null;
		realCardBtn = null;
		myjh_change_course = null;
		myjh_change_card = null;
		myjh_listview = null;
		myjhcard_courselist = null;
		myjh_card_layout = null;
		tools = null;
		courseAction = null;
		cardAction = null;
		responseMap = null;
		cardNO = null;
		cardClanTypeID = null;
		myCardClanShow = null;
		myCourseAdapter = null;
		myCardAdapter = null;
		mycourseList = null;
		mycardList = null;
		mycardCourselist = null;
		mycardCourseSelectList = null;
		myjhcard_subjectlayout = null;
		subjectList = null;
		subjectViewList = null;
		subjectName = null;
		typeFlag = null;
		asyncImageLoader = null;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}
	
}
