/*
 * Shows a filterable, paged list of courses. The grade, subject and course-class selectors set the
 * fields grade, subject and courseClassId, and each selection, pull-to-refresh or load-more starts
 * TASK_GET_COURSE_LIST through prepareTask. runTask makes the request through CourseAction and
 * stores the raw JSON string in responseMap under the task code. notifyTaskFinish reads that
 * string back, fills CourseListAdapter and sets lastNum, the offset of the next page. The
 * first-level course classes arrive the same way under TASK_GET_COURSE_CLASS and become extra
 * clickable selectors whose view id is the server's courseClassID.
 */
package com.dalrivo.pad.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.CourseAction;
import com.dalrivo.pad.action.FootAction;
import com.dalrivo.pad.action.TopAction;
import com.dalrivo.pad.entity.Course;
import com.dalrivo.pad.model.CourseListAdapter;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.dalrivo.pad.model.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for every selector and as the XListView listener for pull-to-refresh
 * and load-more; iSRefresh tells notifyTaskFinish whether an arriving page replaces the rows or is
 * appended to them.
 */
public class CourseActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private String TAG = "CourseActivity.java";
	private UtilTools tools = new UtilTools(); 
	/**
	 * Hand-off from runTask to notifyTaskFinish, keyed by task code; each key holds the last
	 * response string for that task until it is overwritten or removed after a failed request.
	 */
	private Map<Integer,String> responseMap = new HashMap<Integer, String>();
	/**
	 * Makes the server requests and parses the course JSON into Course objects for the adapter.
	 */
	private CourseAction courseAction = CourseAction.getInstance();
	private TextView grade_m_one_txt;
	private TextView grade_m_two_txt;
	private TextView grade_m_three_txt;
	private TextView grade_h_one_txt;
	private TextView grade_h_two_txt;
	private TextView grade_h_three_txt;
	private TextView all_subject_txt;
	private TextView subject_shuxue_txt;
	private TextView subject_yuwen_txt;
	private TextView subject_yinyu_txt;
	private TextView subject_wuli_txt;
	private TextView subject_huaxue_txt;
	private TextView subject_shengwu_txt;
	private TextView subject_lishi_txt;
	private TextView subject_deli_txt;
	private TextView subject_zhezhi_txt;
	/**
	 * Task codes passed to prepareTask and switched on in runTask and notifyTaskFinish; runTask
	 * hands any other code to the base class.
	 */
	public final int TASK_GET_COURSE_LIST = 1;
	public final int TASK_GET_COURSE_CLASS = 2;
	private TextView all_class_txt;
	/**
	 * The click cases set codes 1 to 9, one per subject view, and a grade click resets this to 255
	 * when the chosen subject becomes hidden for that grade.
	 */
	private int subject = 255;//255为所有
	/**
	 * Grade code sent as a string with each list request; the grede_m_* selectors set 1 to 3 and
	 * the grede_h_* selectors set 4 to 6, and it starts at 6.
	 */
	private int grade = 6;
	/**
	 * Otherwise it holds the courseClassID of the clicked inflated class view, which is also that
	 * view's id.
	 */
	private int courseClassId = 255;//255为所有
	/**
	 * Overwritten in initData from the isFree intent extra, which gives 0 when the extra is
	 * absent; the value is passed unchanged with every list request.
	 */
	int isFree = 1;//1免费课程,0全部课程
	/**
	 * Set in initData from the levelId extra, falling back to "2" when the extra is missing or
	 * blank.
	 */
	String LevelId = "1";//难度级别
	private XListView mListView;
	/**
	 * Sent as the page length, with lastNum as the offset.
	 */
	int pageSize = 10;//每页十条
	/**
	 * Offset of the next page: reset to 0 before a refresh and set to the adapter's row count
	 * after each page arrives, e.g. 20 after two pages of 10; onLoadMore compares it with the
	 * total count.
	 */
	private int lastNum = 0;
	/**
	 * True when the next list response should replace the rows; set by initData, onClick and
	 * onRefresh, and cleared in notifyTaskFinish after each list page is shown.
	 */
	boolean iSRefresh = false;
	/**
	 * Created in initData; holds the rows shown and the total course count read from a refresh
	 * response.
	 */
	CourseListAdapter courseListAdapter = null;
	/**
	 * The TextViews inflated for server course classes, kept so that a click can restyle all of
	 * them; the courseClassAll view is not in this list.
	 */
	private List<TextView> classTextList = new ArrayList<TextView>();

	/**
	 * Drops the activity's references to its map, list and selector views; called from onDestroy
	 * after super.onDestroy.
	 */
	private void setAllNull(){
		responseMap = null;
		classTextList = null;
		all_class_txt = null;
		grade_m_one_txt = null;
		grade_m_two_txt = null;
		grade_m_three_txt = null;
		grade_h_one_txt = null;
		grade_h_two_txt = null;
		grade_h_three_txt = null;
		all_subject_txt = null;
		subject_shuxue_txt = null;
		subject_yuwen_txt = null;
		subject_yinyu_txt = null;
		subject_wuli_txt = null;
		subject_huaxue_txt = null;
		subject_shengwu_txt = null;
		subject_lishi_txt = null;
		subject_deli_txt = null;
		subject_zhezhi_txt = null;
	}
   /**
    * Inflates the courselist layout and adds this activity to the inherited activities collection.
    * If isLinkNet returns null, control goes to gotoDefault and the method returns before any view
    * lookup or task. Otherwise initData, hookClick and the first list request run in that order,
    * and any exception is only printed.
    */
   @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	 setContentView(R.layout.courselist);
	 activities.add(this);
	 
	   try {
		   if (tools.isLinkNet(this) == null) {
			   tools.gotoDefault(this);
			   return;
			}
	   initData();
	   hookClick();
	   // First load: initData has set iSRefresh and lastNum is still 0, so this page starts at
	   // offset 0 and replaces the empty list.
	   prepareTask(TASK_GET_COURSE_LIST,0);
	   } catch (Exception e) {
		   e.printStackTrace();
	}
}
   /**
    * Repeats the network check on every start but, unlike onCreate, carries on afterwards.
    * TopAction and FootAction are built on this activity and on course_list_xlist_view, and the
    * instances are not kept.
    */
   @Override
   protected void onStart() {
   	super.onStart();
   	if (tools.isLinkNet(this) == null) {
		   tools.gotoDefault(this);
		}
 		new TopAction(this);
 		View l = findViewById(R.id.course_list_xlist_view);
 		new FootAction(this,l);
   }
   /**
    * Builds TopAction and FootAction again, as onStart does, and starts MobclickAgent page and
    * session tracking under the name CourseActivity; onPause ends both with the same page name.
    */
   @Override
   protected void onResume() {
   	super.onResume();
 		new TopAction(this);
 		View l = findViewById(R.id.course_list_xlist_view);
 		new FootAction(this,l);
 		MobclickAgent.onPageStart("CourseActivity"); 
       MobclickAgent.onResume(this);       	
   }
   
   @Override
   protected void onPause() {
   	super.onPause();
   	 MobclickAgent.onPageEnd("CourseActivity");
       MobclickAgent.onPause(this);
   }
   @Override
   protected void onStop() {
   	super.onStop();
   	
   }
   
   @Override
   protected void onDestroy() {
   	super.onDestroy();
   	//调空
   	setAllNull();
   }
   /**
    * Runs the request for a task code and stores the raw response string in responseMap; codes not
    * listed go to the base runTask. On any exception the stack trace is printed, a log line is
    * written and the key is removed. The task code is returned whether or not the request
    * succeeded.
    */
   @Override
protected int runTask(int taskcode) {
	   try {
		   switch (taskcode) {
		// Filters are sent as strings: grade, subject and courseClassId, where 255 in either of
		// the last two means all. They are followed by isFree, lastNum as offset and pageSize;
		// e.g. grade 4, subject 2, all classes, second page sends "4", "2", "255", isFree, 10, 10.
		case TASK_GET_COURSE_LIST:
			// If the request throws, the key is cleared below, so notifyTaskFinish reads null and
			// shows an empty page rather than the last successful page again.
			responseMap.put(taskcode, courseAction.IGetCourseListForServer(String.valueOf(grade), String.valueOf(subject), String.valueOf(courseClassId), isFree,lastNum,pageSize));
			break;
		case TASK_GET_COURSE_CLASS:
			// Fetches the first-level course classes, which notifyTaskFinish turns into selectors.
			responseMap.put(taskcode, courseAction.IGetCourseFirstClass());
			break;
			
		default:
			super.runTask(taskcode);
			break;
		}
		   
	   } catch (Exception e) {
		   e.printStackTrace();
		   EUtil.WriteLogL("runTask()----------"+e.toString());
		   responseMap.remove(taskcode);
	   }
	return taskcode;
}
   /**
    * Reads what runTask stored and builds either list rows or class selectors from it. Any
    * exception, including JSON errors in the class branch, is printed and ends the handling of
    * that task.
    */
   @Override
protected void notifyTaskFinish(int taskcode) {
	super.notifyTaskFinish(taskcode);
	   try {
			// Closed before the task code is checked, so it closes for every finished task,
			// including codes this class does not handle.
			EUtil.closeProgressBar();
			switch (taskcode) {
			case TASK_GET_COURSE_LIST:
				String courseJson = responseMap.get(taskcode);
				List<Course> courseList = null;
				// A missing entry, as left by a failed request, is treated as an empty page. The
				// loop below then adds nothing, but the refresh flag and the list indicators are
				// still reset.
				if (courseJson == null) {
					courseList = new ArrayList<Course>();
				}else {
					courseList =courseAction.getCourseData(responseMap.get(taskcode));
				}
				// On refresh, rows are cleared before the new page is added, and the total count
				// is read from coursercount. A count of 0 shows the no-data view and any other
				// value hides it. A missing or malformed field sets the count to 0 and shows the
				// view. With a null response the rows are cleared but the count and the no-data
				// view keep their earlier state.
				if (iSRefresh) {
					courseListAdapter.clearList();
					if (courseJson != null) {
						try {
							JSONObject jsonObject = new JSONObject(courseJson);
							int count = jsonObject.getInt("coursercount");
							if (count == 0) {
								findViewById(R.id.course_list_no_data).setVisibility(View.VISIBLE);
							}else {
								findViewById(R.id.course_list_no_data).setVisibility(View.GONE);
							}
							courseListAdapter.setCourseCount(jsonObject.getInt("coursercount"));
						} catch (Exception e) {
							courseListAdapter.setCourseCount(0);
							findViewById(R.id.course_list_no_data).setVisibility(View.VISIBLE);
						}
					}
						
				}
				// Stamped with the current time on every list response, including load-more pages
				// and failed requests.
				mListView.setRefreshTime(StringUtil.formatDateTime("yyyy-MM-dd HH:mm:ss", new Date()));
				// Appended after any clear above, so a refresh shows only the new page while a
				// load-more keeps the earlier rows ahead of the new ones.
				for (Course c : courseList) {
					courseListAdapter.addItem(c);  
				}
				// Becomes the number of rows now held, e.g. 10 after the first page and 20 after
				// one load-more of 10, so the next request starts right after the last row.
				lastNum = courseListAdapter.getCount();
				courseListAdapter.notifyDataSetChanged();
				// Cleared so that the next onLoadMore response appends instead of clearing;
				// listOnLoad then ends both the refresh and the load-more indicators, whichever
				// one started the request.
				iSRefresh = false;
				listOnLoad();
				
				break;
			case TASK_GET_COURSE_CLASS:
				String classStr = responseMap.get(taskcode);
				// A null response, or one of two or fewer non-blank characters, is skipped. Any
				// other response must be an object with a firstClass array.
				if (classStr != null && classStr.trim().length()>2) {
					JSONObject jsonObject = new JSONObject(classStr);
					JSONArray jsonArray = jsonObject.getJSONArray("firstClass");
					for(int i = 0;i<jsonArray.length();i++){
						JSONObject temp = jsonArray.getJSONObject(i);
						// Entries with courseClassID 4 or 5 get no selector.
						if (temp.getInt("courseClassID") == 4 || temp.getInt("courseClassID") == 5) {
							continue;
						}
						// Each remaining entry becomes an inflated courselist_class row whose
						// TextView uses this activity as click listener and the courseClassID as
						// view id. onClick's default branch can then match the id back to the
						// class. The row is appended to classLineerLayout and the TextView to
						// classTextList.
						View classView = getLayoutInflater().inflate(R.layout.courselist_class, null);
						TextView classText = (TextView) classView.findViewById(R.id.firstClass);
						classText.setOnClickListener(this);
						classText.setId(temp.getInt("courseClassID"));
						classText.setText(temp.getString("courseClassName"));
						LinearLayout classLine = (LinearLayout) findViewById(R.id.classLineerLayout);
						classLine.addView(classView);
						classTextList.add(classText);
					}
				}
				break;

			default:
				break;
			}
	   } catch (Exception e) {
		e.printStackTrace();
	}
		
	}

	/**
	 * Handles every selector: each case restyles its group so that only the clicked view has white
	 * text on the myjh_buletext background, then updates grade, subject or courseClassId. After
	 * the switch, every click, even on a view already selected, sets iSRefresh, resets lastNum to
	 * 0 and requests a fresh first page with the current filters.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.grede_m_One://初一
			grade_m_one_txt.setTextColor(getResources().getColor(R.color.public_white));
			grade_m_one_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			grade_m_two_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_two_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_m_three_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_three_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_one_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_one_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_two_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_two_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_three_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_three_txt.setBackgroundColor(Color.TRANSPARENT);
			//隐藏科目
			hiddenSubjectForMiddle(1);
			// Grade 1 hides subjectHuaXue and the four views hidden for grades 2 and 3, which
			// together carry codes 5 to 9. If the current subject is one of them, the filter falls
			// back to all subjects and the all selector is highlighted again.
			if (subject==5 || subject==6 || subject==7 || subject==8 || subject==9) {
				subject = 255;
				resetSubjectSelect();
			}
			grade = 1;
			break;
		case R.id.grede_m_Two://初二
			grade_m_one_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_one_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_m_two_txt.setTextColor(getResources().getColor(R.color.public_white));
			grade_m_two_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			grade_m_three_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_three_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_one_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_one_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_two_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_two_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_three_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_three_txt.setBackgroundColor(Color.TRANSPARENT);
			//隐藏科目
			hiddenSubjectForMiddle(2);
			// For grades 2 and 3 subjectHuaXue stays visible, so only codes 6 to 9 force the reset
			// to all subjects.
			if (subject==6 || subject==7 || subject==8 || subject==9) {
				subject = 255;
				resetSubjectSelect();
			}
			grade = 2;
			break;
		case R.id.grede_m_Three://初三
			grade_m_one_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_one_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_m_two_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_two_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_m_three_txt.setTextColor(getResources().getColor(R.color.public_white));
			grade_m_three_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			grade_h_one_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_one_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_two_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_two_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_three_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_three_txt.setBackgroundColor(Color.TRANSPARENT);
			hiddenSubjectForMiddle(3);
			if (subject==6 || subject==7 || subject==8 || subject==9) {
				subject = 255;
				resetSubjectSelect();
			}
			grade = 3;
			break;
		case R.id.grede_h_One://高一
			grade_m_one_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_one_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_m_two_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_two_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_m_three_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_three_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_one_txt.setTextColor(getResources().getColor(R.color.public_white));
			grade_h_one_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			grade_h_two_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_two_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_three_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_three_txt.setBackgroundColor(Color.TRANSPARENT);
			// Grades 4 to 6 show every subject view again, so the subject filter is left
			// unchanged.
			showSubjectForHidden();
			grade = 4;
			break;
		case R.id.grede_h_Two://高二
			grade_m_one_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_one_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_m_two_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_two_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_m_three_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_three_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_one_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_one_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_two_txt.setTextColor(getResources().getColor(R.color.public_white));
			grade_h_two_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			grade_h_three_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_three_txt.setBackgroundColor(Color.TRANSPARENT);
			showSubjectForHidden();
			grade = 5;
			break;
		case R.id.grede_h_Three://高三
			grade_m_one_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_one_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_m_two_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_two_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_m_three_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_m_three_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_one_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_one_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_two_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			grade_h_two_txt.setBackgroundColor(Color.TRANSPARENT);
			grade_h_three_txt.setTextColor(getResources().getColor(R.color.public_white));
			grade_h_three_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			showSubjectForHidden();
			grade = 6;
			break;
			
			
		case R.id.course_subject_all://全部 255为所有
			
			all_subject_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));	
			all_subject_txt.setTextColor(getResources().getColor(R.color.public_white));
			
			subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
			subject_shuxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yuwen_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yuwen_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yinyu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yinyu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_wuli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_wuli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_huaxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_huaxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_shengwu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shengwu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_lishi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_lishi_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_deli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_deli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_zhezhi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_zhezhi_txt.setBackgroundColor(Color.TRANSPARENT);
			
			// 255 is the no-subject-filter code: the initial value and the fallback used after a
			// grade change.
			subject = 255;
			break;
		// Each subject case clears the all selector and every other subject view and highlights
		// its own. The codes do not follow the order of the views: subjectShuXue sets 2 and
		// subjectYuWen sets 1.
		case R.id.subjectShuXue://数学 2
			
			all_subject_txt.setBackgroundColor(Color.TRANSPARENT);	
			all_subject_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			
			subject_shuxue_txt.setTextColor(getResources().getColor(R.color.public_white));
			subject_shuxue_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			
			subject_yuwen_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yuwen_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yinyu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yinyu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_wuli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_wuli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_huaxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_huaxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_shengwu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shengwu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_lishi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_lishi_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_deli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_deli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_zhezhi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_zhezhi_txt.setBackgroundColor(Color.TRANSPARENT);
			subject = 2;
			break;
		case R.id.subjectYuWen://语文 1
			
			all_subject_txt.setBackgroundColor(Color.TRANSPARENT);	
			all_subject_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			
			subject_shuxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yuwen_txt.setTextColor(getResources().getColor(R.color.public_white));
			subject_yuwen_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			
			subject_yinyu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yinyu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_wuli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_wuli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_huaxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_huaxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_shengwu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shengwu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_lishi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_lishi_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_deli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_deli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_zhezhi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_zhezhi_txt.setBackgroundColor(Color.TRANSPARENT);
			subject = 1;
			break;
		case R.id.subjectYingYu://英语 3
			
			all_subject_txt.setBackgroundColor(Color.TRANSPARENT);	
			all_subject_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			
			subject_shuxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yuwen_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yuwen_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yinyu_txt.setTextColor(getResources().getColor(R.color.public_white));
			subject_yinyu_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));			
			subject_wuli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_wuli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_huaxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_huaxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_shengwu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shengwu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_lishi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_lishi_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_deli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_deli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_zhezhi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_zhezhi_txt.setBackgroundColor(Color.TRANSPARENT);
			subject = 3;
			break;
		case R.id.subjectWuLi://物理 4
			
			all_subject_txt.setBackgroundColor(Color.TRANSPARENT);	
			all_subject_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			
			subject_shuxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yuwen_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yuwen_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yinyu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yinyu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_wuli_txt.setTextColor(getResources().getColor(R.color.public_white));
			subject_wuli_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			
			subject_huaxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_huaxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_shengwu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shengwu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_lishi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_lishi_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_deli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_deli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_zhezhi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_zhezhi_txt.setBackgroundColor(Color.TRANSPARENT);
			subject = 4;
			break;
		case R.id.subjectHuaXue://化学 5
			
			all_subject_txt.setBackgroundColor(Color.TRANSPARENT);	
			all_subject_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			
			subject_shuxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yuwen_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yuwen_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yinyu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yinyu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_wuli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_wuli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_huaxue_txt.setTextColor(getResources().getColor(R.color.public_white));
			subject_huaxue_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			
			subject_shengwu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shengwu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_lishi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_lishi_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_deli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_deli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_zhezhi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_zhezhi_txt.setBackgroundColor(Color.TRANSPARENT);
			subject = 5;
			break;
		case R.id.subjectShengWu://生物 6
			
			all_subject_txt.setBackgroundColor(Color.TRANSPARENT);	
			all_subject_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			
			subject_shuxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yuwen_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yuwen_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yinyu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yinyu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_wuli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_wuli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_huaxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_huaxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_shengwu_txt.setTextColor(getResources().getColor(R.color.public_white));
			subject_shengwu_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			
			subject_lishi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_lishi_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_deli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_deli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_zhezhi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_zhezhi_txt.setBackgroundColor(Color.TRANSPARENT);
			subject = 6;
			break;
		case R.id.subjectLiShi://历史 8
			
			all_subject_txt.setBackgroundColor(Color.TRANSPARENT);	
			all_subject_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			
			subject_shuxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yuwen_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yuwen_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yinyu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yinyu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_wuli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_wuli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_huaxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_huaxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_shengwu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shengwu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_lishi_txt.setTextColor(getResources().getColor(R.color.public_white));
			subject_lishi_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			
			subject_deli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_deli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_zhezhi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_zhezhi_txt.setBackgroundColor(Color.TRANSPARENT);
			subject = 8;
			break;
		case R.id.subjectDeLi://地理 9
			
			all_subject_txt.setBackgroundColor(Color.TRANSPARENT);	
			all_subject_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			
			subject_shuxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yuwen_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yuwen_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yinyu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yinyu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_wuli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_wuli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_huaxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_huaxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_shengwu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shengwu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_lishi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_lishi_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_deli_txt.setTextColor(getResources().getColor(R.color.public_white));
			subject_deli_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			
			subject_zhezhi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_zhezhi_txt.setBackgroundColor(Color.TRANSPARENT);
			subject = 9;
			break;
		// subjectZhenZhi sets 7, subjectLiShi 8 and subjectDeLi 9; the grade cases test these
		// codes when deciding whether to reset the subject.
		case R.id.subjectZhenZhi://政治 7
			
			all_subject_txt.setBackgroundColor(Color.TRANSPARENT);	
			all_subject_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			
			subject_shuxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yuwen_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yuwen_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_yinyu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_yinyu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_wuli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_wuli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_huaxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_huaxue_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_shengwu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_shengwu_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_lishi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_lishi_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_deli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			subject_deli_txt.setBackgroundColor(Color.TRANSPARENT);
			
			subject_zhezhi_txt.setTextColor(getResources().getColor(R.color.public_white));
			subject_zhezhi_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			subject = 7;
			break;
			//课程分类
		case R.id.courseClassAll://全部
			// Clearing the class filter highlights courseClassAll and un-highlights every inflated
			// class selector in classTextList.
			all_class_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
			all_class_txt.setTextColor(getResources().getColor(R.color.public_white));
			for (TextView textView : classTextList) {
				textView.setTextColor(getResources().getColor(R.color.page_blacktext));
				textView.setBackgroundColor(Color.TRANSPARENT);
			}
			courseClassId = 255;
			break;

		default:
			// Any id not matched above is taken as an inflated class selector. The entry whose id
			// equals the clicked id is highlighted and its id becomes courseClassId, and the rest
			// are cleared. If no entry matches, courseClassId keeps its old value but
			// courseClassAll is still un-highlighted.
			int vid = view.getId();
			all_class_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
			all_class_txt.setBackgroundColor(Color.TRANSPARENT);
			for(TextView textView:classTextList){
				if (textView.getId() == vid) {
					textView.setTextColor(getResources().getColor(R.color.public_white));
					textView.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
					courseClassId = vid;
				}else {
					textView.setTextColor(getResources().getColor(R.color.page_blacktext));
					textView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			break;
		}
		
		// Every selection restarts paging at offset 0 and replaces the rows.
		iSRefresh = true;
		lastNum = 0;
		prepareTask(TASK_GET_COURSE_LIST,R.string.course_info_loading_free_url); 
		
	}
	
	/**
	 * Looks up the grade, class and subject views, reads the isFree and levelId extras and starts
	 * the course-class task. It also creates an empty adapter bound to the list view, with this
	 * activity as XListView listener. It must run before hookClick, which uses these view fields,
	 * and before the first list response, which goes into courseListAdapter.
	 */
	private void initData(){
		
		grade_m_one_txt = (TextView) findViewById(R.id.grede_m_One);
		grade_m_two_txt = (TextView) findViewById(R.id.grede_m_Two);
		grade_m_three_txt = (TextView) findViewById(R.id.grede_m_Three);
		grade_h_one_txt = (TextView) findViewById(R.id.grede_h_One);
		grade_h_two_txt = (TextView) findViewById(R.id.grede_h_Two);
		grade_h_three_txt = (TextView) findViewById(R.id.grede_h_Three);
		all_class_txt = (TextView) findViewById(R.id.courseClassAll);
		
		Intent intent = getIntent();
		// A missing isFree extra gives 0, which hides course_scroll_view and its separator; only a
		// non-zero value keeps them visible.
		isFree = intent.getIntExtra("isFree", 0);
		if (isFree ==0) {
			findViewById(R.id.course_scroll_view).setVisibility(View.GONE);
			findViewById(R.id.course_scroll_top_sep).setVisibility(View.GONE);
		}
		LevelId = intent.getStringExtra("levelId");
		// A null, empty or blank levelId falls back to "2".
		if (LevelId == null || LevelId.trim().length() == 0) {
			LevelId = "2";
		}
		
		all_subject_txt = (TextView) findViewById(R.id.course_subject_all);
		subject_shuxue_txt = (TextView) findViewById(R.id.subjectShuXue);
		subject_yuwen_txt = (TextView) findViewById(R.id.subjectYuWen);
		subject_yinyu_txt = (TextView) findViewById(R.id.subjectYingYu);
		subject_wuli_txt = (TextView) findViewById(R.id.subjectWuLi);
		subject_huaxue_txt = (TextView) findViewById(R.id.subjectHuaXue);
		subject_shengwu_txt = (TextView) findViewById(R.id.subjectShengWu);
		subject_lishi_txt = (TextView) findViewById(R.id.subjectLiShi);
		subject_deli_txt = (TextView) findViewById(R.id.subjectDeLi);
		subject_zhezhi_txt = (TextView) findViewById(R.id.subjectZhenZhi);
		//一级课程分类
		prepareTask(TASK_GET_COURSE_CLASS,R.string.course_info_loading_free_url);
		all_class_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));
		mListView = (XListView) findViewById(R.id.courseListView);
		// Enables load-more; onRefresh and onLoadMore below receive the list's gestures.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Makes the first list response clear the rows and read the total count.
		iSRefresh = true;
		List<Course> courseList = new ArrayList<Course>();
		// The adapter starts empty; rows arrive only through addItem in notifyTaskFinish.
		courseListAdapter = new CourseListAdapter(this, 0, courseList,mListView);
		mListView.setAdapter(courseListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// the list has a header row, so positions are shifted by one
				Course course = (Course) courseListAdapter.getItem(pos-1);
				// The course id is passed as a string extra under courseId to CourseInfoActivity.
				Bundle bundle=new Bundle();  
			    bundle.putString("courseId", course.getCourseId()+""); 
			    Intent intent = new Intent();
			    intent.setClass(CourseActivity.this, CourseInfoActivity.class);
			    intent.putExtras(bundle);  
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Registers this activity as click listener on the fixed grade, subject and class-all
	 * selectors; the inflated class selectors get it in notifyTaskFinish instead.
	 */
	private void hookClick(){
		grade_m_one_txt.setOnClickListener(this);
		grade_m_two_txt.setOnClickListener(this);
		grade_m_three_txt.setOnClickListener(this);
		grade_h_one_txt.setOnClickListener(this);
		grade_h_two_txt.setOnClickListener(this);
		grade_h_three_txt.setOnClickListener(this);
		all_subject_txt.setOnClickListener(this);
		subject_shuxue_txt.setOnClickListener(this);
		subject_yuwen_txt.setOnClickListener(this);
		subject_yinyu_txt.setOnClickListener(this);
		subject_wuli_txt.setOnClickListener(this);
		subject_huaxue_txt.setOnClickListener(this);
		subject_shengwu_txt.setOnClickListener(this);
		subject_lishi_txt.setOnClickListener(this);
		subject_deli_txt.setOnClickListener(this);
		subject_zhezhi_txt.setOnClickListener(this);
		all_class_txt.setOnClickListener(this);
		
	}


	/**
	 * Pull-to-refresh restarts at offset 0 and replaces the rows, keeping the current filters.
	 */
	@Override
	public void onRefresh() {
		iSRefresh = true;
		lastNum = 0;
		prepareTask(TASK_GET_COURSE_LIST, 0);
	}

	/**
	 * Requests the next page only while fewer rows are held than the total count stored by the
	 * last refresh. For example, lastNum 20 against a count of 25 loads a page from offset 20. At
	 * 25 against 25, or with a count of 0, the course_NoMore text is shown and the footer progress
	 * bar is hidden, with no request.
	 */
	@Override
	public void onLoadMore() {
		if (lastNum >= courseListAdapter.getCourseCount()) {
			// The footer views are looked up by their XListView ids in this activity's view
			// hierarchy.
			TextView text = (TextView)findViewById(R.id.xlistview_footer_hint_textview);
			text.setText(getResources().getString(R.string.course_NoMore));
			text.setVisibility(View.VISIBLE);
			ProgressBar bar = (ProgressBar)findViewById(R.id.xlistview_footer_progressbar);
			bar.setVisibility(View.INVISIBLE);
		}else {
			prepareTask(TASK_GET_COURSE_LIST,0);
		}
		
	}
	/**
	 * Stops both list indicators; called after every list response, so whichever gesture started
	 * the request is ended.
	 */
	public void listOnLoad(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	/**
	 * Both branches hide the subjectShengWu, subjectLiShi, subjectDeLi and subjectZhenZhi views
	 * and the four separators. The branches differ only in subjectHuaXue, which is hidden for
	 * grade 1 and shown for any other value. The grade parameter shadows the field and is not
	 * stored.
	 */
	private void hiddenSubjectForMiddle(int grade){
		if (grade == 1) {//初一
			subject_shengwu_txt.setVisibility(View.GONE);
			subject_lishi_txt.setVisibility(View.GONE);
			subject_deli_txt.setVisibility(View.GONE);
			subject_zhezhi_txt.setVisibility(View.GONE);
			subject_huaxue_txt.setVisibility(View.GONE);
			findViewById(R.id.subjectHuaXue_sep).setVisibility(View.GONE);
			findViewById(R.id.subjectShengWu_sep).setVisibility(View.GONE);
			findViewById(R.id.subjectLiShi_sep).setVisibility(View.GONE);
			findViewById(R.id.subjectDeLi_sep).setVisibility(View.GONE);
		}else {
			subject_shengwu_txt.setVisibility(View.GONE);
			subject_lishi_txt.setVisibility(View.GONE);
			subject_deli_txt.setVisibility(View.GONE);
			subject_zhezhi_txt.setVisibility(View.GONE);
			subject_huaxue_txt.setVisibility(View.VISIBLE);
			findViewById(R.id.subjectHuaXue_sep).setVisibility(View.GONE);
			findViewById(R.id.subjectShengWu_sep).setVisibility(View.GONE);
			findViewById(R.id.subjectLiShi_sep).setVisibility(View.GONE);
			findViewById(R.id.subjectDeLi_sep).setVisibility(View.GONE);
		}
	}
	/**
	 * Reverses hiddenSubjectForMiddle for grades 4 to 6 by making all five of those subject views
	 * and their four separators visible.
	 */
	private void showSubjectForHidden(){
		subject_shengwu_txt.setVisibility(View.VISIBLE);
		subject_lishi_txt.setVisibility(View.VISIBLE);
		subject_deli_txt.setVisibility(View.VISIBLE);
		subject_zhezhi_txt.setVisibility(View.VISIBLE);
		subject_huaxue_txt.setVisibility(View.VISIBLE);
		findViewById(R.id.subjectHuaXue_sep).setVisibility(View.VISIBLE);
		findViewById(R.id.subjectShengWu_sep).setVisibility(View.VISIBLE);
		findViewById(R.id.subjectLiShi_sep).setVisibility(View.VISIBLE);
		findViewById(R.id.subjectDeLi_sep).setVisibility(View.VISIBLE);
	}
	/**
	 * Restores the styling of the course_subject_all case: the all selector highlighted and every
	 * subject view plain. Only styling changes; callers set subject to 255 themselves.
	 */
	private void resetSubjectSelect(){
		all_subject_txt.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));	
		all_subject_txt.setTextColor(getResources().getColor(R.color.public_white));
		
		subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
		subject_shuxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
		subject_shuxue_txt.setBackgroundColor(Color.TRANSPARENT);
		
		subject_yuwen_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
		subject_yuwen_txt.setBackgroundColor(Color.TRANSPARENT);
		
		subject_yinyu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
		subject_yinyu_txt.setBackgroundColor(Color.TRANSPARENT);
		
		subject_wuli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
		subject_wuli_txt.setBackgroundColor(Color.TRANSPARENT);
		
		subject_huaxue_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
		subject_huaxue_txt.setBackgroundColor(Color.TRANSPARENT);
		
		subject_shengwu_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
		subject_shengwu_txt.setBackgroundColor(Color.TRANSPARENT);
		
		subject_lishi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
		subject_lishi_txt.setBackgroundColor(Color.TRANSPARENT);
		
		subject_deli_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
		subject_deli_txt.setBackgroundColor(Color.TRANSPARENT);
		
		subject_zhezhi_txt.setTextColor(getResources().getColor(R.color.page_blacktext));
		subject_zhezhi_txt.setBackgroundColor(Color.TRANSPARENT);
	}
	
}
