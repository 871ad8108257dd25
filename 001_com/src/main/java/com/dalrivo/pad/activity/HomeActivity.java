/*
 * Runs the home screen: when a network link exists it sets up a pull-to-refresh course list and
 * queues three server tasks through the base class's prepareTask. runTask fetches each reply (ads,
 * a course page, a version check) and stores it in responseMap under its task id. notifyTaskFinish
 * reads that entry back and, if CheckError accepts it, fills the ad gallery, adds courses to the
 * list or hands the reply to the update prompt. Paging state (iSRefresh, lastNum, pageSize) is
 * shared between the list callbacks and the course handler. Start-up also writes the device MAC
 * and Android ID into files under /sdcard/dalrivo.
 */
package com.dalrivo.pad.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.AdvertsAction;
import com.dalrivo.pad.action.CheckVersionForServer;
import com.dalrivo.pad.action.CourseAction;
import com.dalrivo.pad.action.FootAction;
import com.dalrivo.pad.action.TopAction;
import com.dalrivo.pad.entity.Adverts;
import com.dalrivo.pad.entity.Course;
import com.dalrivo.pad.model.CheckError;
import com.dalrivo.pad.model.CourseListAdapter;
import com.dalrivo.pad.model.DensityUtil;
import com.dalrivo.pad.model.GallayAdapter;
import com.dalrivo.pad.model.LocalFile;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.dalrivo.pad.model.listview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页activity
 * 
 */
public class HomeActivity extends BaseActivity implements XListView.IXListViewListener {
	private String TAG = "HomeActivity.java";
	private UtilTools tools = new UtilTools();
	private CourseAction courseA = new CourseAction();
	/**
	 * Hands each raw reply from runTask to notifyTaskFinish, keyed by task id: 2 for courses, 3
	 * for ads and 4 for the version check; onDestroy sets it to null.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private Gallery gallay;
	private List<Adverts> adList;

	private AdvertsAction adAction = new AdvertsAction();
	private XListView courseListLayout;
	/**
	 * When true, the next course reply replaces the list instead of being added to it; initData
	 * and onRefresh set it, and showCourseTolist clears it.
	 */
	boolean iSRefresh = false;
	int pageSize = 10;
	/**
	 * Offset sent as the first paging argument; after each page it becomes the adapter count (two
	 * pages of 10 give 20), and onRefresh resets it to 0.
	 */
	private int lastNum = 0;
	List<Course> courseList = null;
	CourseListAdapter courseListAdapter = null;
	private LinearLayout twoCodeImg;
	private CheckVersionForServer checkVersion = new CheckVersionForServer();
	private String lVersion;

	private void setAllNull() {
		responseMap = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate..");

		setContentView(R.layout.home);
		activities.add(this);

		try {
			/** 像素转换dp */
			DensityUtil sdd = new DensityUtil(this);
			System.out.println("sss.getPadwhPX(this)======" + DensityUtil.getPadwhPX(this));
			// A null link result means no connection: gotoDefault runs, and neither the list nor
			// any task is set up, so the list fields stay null.
			if (tools.isLinkNet(this) == null) {
				tools.gotoDefault(this);
			} else {
				// Must come before runHomeTask, because the course handler in notifyTaskFinish
				// uses courseListAdapter, which initData creates.
				initData();
				runHomeTask();
				
				BundleFlag.saveVideo = LocalFile.createAndWriteFile(
						"/sdcard/dalrivo/video", null, null);// 录制视频保存位置
				BundleFlag.videoInfo = LocalFile.createAndWriteFile(
						"/sdcard/dalrivo/videoinfo", "/mediainfo.txt", null);// 视频信息
				LocalFile.createAndWriteFileMAC("/sdcard/dalrivo/imei",
						"/macimei.txt", "mac:" + Memory.padID + "imei:"
								+ Memory.acode);
				BundleFlag.videoInfo = EUtil.createFile();
				BundleFlag.time = LocalFile.writeTime();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		new TopAction(this);
		View view=findViewById(R.id.courseListLinear);
		
		new FootAction(this,view);
		Log.i(TAG, "Start..");

		// The device ids are filled only while empty, from the MAC address and the Android ID, but
		// they are written to the files on every start.
		if (StringUtil.isEmpty(Memory.padID)) {
			// 获取macAdd地址
			String macAdd = tools.getMacAddress(this);
			Memory.padID = macAdd;
		}
		
		if (StringUtil.isEmpty(Memory.acode)) {
			Memory.acode = tools.getAndroid_Id(this);
		}

		// Same check as in onResume: a logged-in user sees no top back button.
		if (Memory.isLogin) {
			View back = findViewById(R.id.topBackBut);
			back.setVisibility(View.GONE);
		}
		
		LocalFile.createAndWriteFile("/sdcard/dalrivo/imei", "/imei.txt",Memory.padID);
		LocalFile.createAndWriteFile("/sdcard/dalrivo/imei","/ancode.txt", Memory.acode);
		LocalFile.createAndWriteFileMAC("/sdcard/dalrivo/imei",
				"/macimei.txt", "mac:" + Memory.padID + "imei:"
						+ Memory.acode);
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume..");
		super.onResume();
		new TopAction(this);
		View view=findViewById(R.id.courseListLinear);
		
		new FootAction(this,view);
		if (Memory.isLogin) {
			View back = findViewById(R.id.topBackBut);
			back.setVisibility(View.GONE);
		}
		 MobclickAgent.onPageStart("HomeActivity");
		 MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("HomeActivity");
		 MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "Stop..");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
		Log.i(TAG, "onDestory..");
	}

	public void runHomeTask() {
		// Queues ads, the first course page (lastNum is still 0) and the version check; each reply
		// is handled by its id in notifyTaskFinish.
		prepareTask(3, 0);
		prepareTask(2, 0);
		prepareTask(4, 0); // 版本验证
	}

	/**
	 * Returns the id whose response notifyTaskFinish reads. An exception clears that task's
	 * response, so no earlier reply is handled again, and the return in finally drops it.
	 */
	@SuppressWarnings("finally")
	@Override
	protected int runTask(int taskId) {
		try {
			switch (taskId) {
			case 1:
				break;
			case 2: {
				String returnObj = courseA.IGetHomeCourseListForServer(lastNum,
						pageSize);
				responseMap.put(taskId, returnObj);
			}
				break;

			case 3: // 获取广告信息
			{
				// getAdListForServer returns the marker "ad" when the server gives nothing, so
				// task 3 still stores a value.
				String returnObj = getAdListForServer();
				responseMap.put(taskId, returnObj);

			}
				break;

			case 4: // 版本验证
			{

				String returnObj = checkVersion.checkVersion();
				responseMap.put(taskId, returnObj);
			}
				break;

			default:
				super.runTask(taskId);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------" + e.toString());
			responseMap.remove(taskId);

		} finally {
			return taskId;
		}
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			String returnObj = responseMap.get(taskId);
			// Every handler is gated on CheckError accepting the reply; a JSON or package error is
			// only logged and is not rethrown.
			if (CheckError.check(returnObj, this)) {
				if (taskId == 2) {
					JSONObject jsonObject = new JSONObject(returnObj);
					// This total is what onLoadMore compares lastNum against to decide whether
					// another page exists.
					courseListAdapter.setCourseCount(jsonObject
							.getInt("coursercount"));// 获取课程总数
					showCourseTolist(courseA.getCourseData(returnObj));
				}
				if (taskId == 3) {
					drawAdvert();

				}
				if (taskId == 4) {
					// The installed versionCode, as a string, is passed with the server reply so
					// tipUpload can compare the two.
					lVersion = this.getPackageManager().getPackageInfo(
							this.getPackageName(), 0).versionCode
							+ "";
					checkVersion.tipUpload(this, returnObj, lVersion);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------" + e.toString());
		}
	}

	private void initData() {

		twoCodeImg = (LinearLayout) findViewById(R.id.twocode_img_id);
		courseListLayout = (XListView) findViewById(R.id.homeCourseList);
		// Enables the footer load-more gesture, which calls onLoadMore; pull-down calls onRefresh
		// through the listener set on the next line.
		courseListLayout.setPullLoadEnable(true);
		courseListLayout.setXListViewListener(this);
		iSRefresh = true;
		courseList = new ArrayList<Course>();

		courseListAdapter = new CourseListAdapter(this, 0, courseList,
				courseListLayout);
		courseListLayout.setAdapter(courseListAdapter);

		courseListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is shifted by one before indexing the adapter, so position 1
				// opens the first course.
				Course Course = (Course) courseListAdapter.getItem(arg2 - 1);
				Bundle bundle = new Bundle();
				bundle.putString("courseId", Course.getCourseId() + "");
				bundle.putString("click", "1");//--------点击课程
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, CourseInfoActivity.class);
				intent.putExtras(bundle);
				HomeActivity.this.startActivity(intent);
			}
		});
		twoCodeImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this,
						MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}


	/**
	 * Parses the reply into adList as a side effect; if parsing throws, adList keeps its previous
	 * value and the raw string is still returned.
	 */
	private String getAdListForServer() {
		String JsonStr = adAction.IGetHomeAdvertsListForServer(
				Adverts.DataType_Img, Adverts.AdPosition_HomePage);
		if (JsonStr != null) {
			try {
				adList = adAction.IGetHomeAdvertsListJsonData(JsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			JsonStr = "ad";
		}
		return JsonStr;
	}

	/**
	 * Index of the indicator dot currently shown as selected; changePointView moves the highlight
	 * from it.
	 */
	private int positon = 0;
	private GallayAdapter gallayAdapter;

	@SuppressWarnings("deprecation")
	private String drawAdvert() {
		// 取出list列表，渲染图片
		gallayAdapter = new GallayAdapter(
				HomeActivity.this, adList);
		ImageView index_img = null;

		gallay = (Gallery) findViewById(R.id.gallery1);
		gallay.setAdapter(gallayAdapter);

		LinearLayout linear = (LinearLayout) findViewById(R.id.dian_linearlay);
		linear.setBackgroundColor(Color.argb(200, 135, 135, 152));
		// Always four dots, the first one highlighted, whatever the number of ads; the 3x3 size is
		// set directly in pixels.
		for (int i = 0; i < 4; i++) {
			index_img = new ImageView(this);
			if (i == 0) {
				index_img.setBackgroundResource(R.drawable.v2_feature_point_cur);
			} else {
				index_img.setBackgroundResource(R.drawable.v2_feature_point);
			}
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(0, 5, 10, 5);
			p.width = 3;
			p.height = 3;
			index_img.setLayoutParams(p);

			linear.addView(index_img);
		}

		gallay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				changePointView(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gallay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				gallayAdapter.gotoLink(position);

			}
		});

		return "isGalleryOK";
	}

	/**
	 * Swaps the highlight from dot positon to dot curPosition; getChildAt gives null for an index
	 * without a dot, so selecting gallery item 5 leaves the dots and positon unchanged.
	 */
	public void changePointView(int curPosition) {
		LinearLayout linear = (LinearLayout) findViewById(R.id.dian_linearlay);
		View view = linear.getChildAt(positon);
		View cvew = linear.getChildAt(curPosition);
		if (view == null || cvew == null)
			return;
		ImageView defaultView = (ImageView) view;
		ImageView curView = (ImageView) cvew;
		defaultView
		.setBackgroundResource(R.drawable.v2_feature_point);
		curView.setBackgroundResource(R.drawable.v2_feature_point_cur);
		positon = curPosition;
	}

	// 课程
	private void showCourseTolist(List<Course> objectlist) {
		if (objectlist != null) {
			// A refresh replaces the list with page 1 instead of appending it again.
			if (iSRefresh) {
				courseListAdapter.clearList();
			}
			for (Course Course : objectlist) {
				courseListAdapter.addItem(Course);
			}
			courseListLayout
					.setRefreshTime(StringUtil.formatDateTime(
							"yyyy-MM-dd HH:mm:ss", new Date()));

			iSRefresh = false;
			// The next page starts after the items already shown; after a refresh that returned 10
			// courses, lastNum is 10.
			lastNum = courseListAdapter.getCount();
			courseListAdapter.notifyDataSetChanged();
			listOnLoad();

		} else {
			// A null course list shows a hint but still ends the refresh and load-more animations.
			tools.toastShow(this, this.getString(R.string.home_tishi));
			// 列表为空时也停止刷新和加载更多
			listOnLoad();
		}
	}

	@Override
	public void onRefresh() {
		iSRefresh = true;
		lastNum = 0;
		prepareTask(2, 0);
	}

	@Override
	public void onLoadMore() {
		Log.i(TAG, lastNum + "||" + courseListAdapter.getCount());
		// With a total of 23 courses, lastNum 20 fetches another page, while lastNum 23 only shows
		// the no-more toast and hides the footer spinner.
		if (lastNum >= courseListAdapter.getCourseCount()) {
			tools.toastShow(
					this,
					this.getResources().getString(
							R.string.course_NoMore));
			ProgressBar jazzy_progress = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
			jazzy_progress.setVisibility(View.INVISIBLE);
		} else {
			prepareTask(2, 0);
		}
	}

	// 停止刷新和加载更多

	public void listOnLoad() {
		courseListLayout.stopRefresh();
		courseListLayout.stopLoadMore();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always consumed here: it opens a confirm dialog instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle(
							this.getResources()
									.getString(R.string.alipay_ts))
					.setMessage(
							this.getResources()
									.getString(R.string.home_quit))
					.setPositiveButton(
							this.getResources()
									.getString(R.string.Ensure),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Only the positive button clears Memory and calls
									// finishActivity; Cancel just closes the dialog.
									Memory.clearMemory();
									finishActivity();
								}
							})
					.setNegativeButton(
							this.getResources()
									.getString(R.string.Cancel), null)
					.create().show();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
