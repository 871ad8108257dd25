/*
 * Shows one sectioned list with two parts: finished downloads read from a media-info file on
 * external storage, and downloads still queued in the bound UploadService. onCreate runs initData,
 * which parses the file into the shared static BundleFlag.list and builds the finished section. It
 * then binds the service, adds the in-progress section and starts a one-second refresh timer. Once
 * connected, the service pushes progress through the IUploadActivity callback; at 100 the task is
 * merged into BundleFlag.list, saved with write.saveTag, dropped from the queue, the next waiting
 * task is resumed and the finished section is rebuilt. uploadDataList is the single list shared by
 * the adapter, the callbacks and the click handlers.
 */
package com.dalrivo.pad.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.db.DBHelper;
import com.dalrivo.EncryptionAndDecr.IntefaceCall;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.IUploadActivity;
import com.dalrivo.IUploadService;
import com.dalrivo.UploadData;
import com.dalrivo.UploadService;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.FootAction;
import com.dalrivo.pad.action.TopAction;
import com.dalrivo.pad.adapter.DownloadAdapter;
import com.dalrivo.pad.adapter.SectionedAdapter;
import com.dalrivo.pad.model.LocalFile;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.dalrivo.xml.CompleteFileData;
import com.dalrivo.xml.CompleteLecture;
import com.dalrivo.xml.write;
import com.dalrivo.xml.xmlData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载列表
 * 
 */
public class DownLoadCourseListActivity extends BaseActivity implements
		IntefaceCall {
	private ListView listView;// 已下载课程
	private List<Map<Object, Object>> downloadDataList;
	private DownloadAdapter downloadAdapter; // 已下载课程
	private UploadItemAdapter uploadAdapter; // 下载课程
	private List<xmlData> dataList;
	/**
	 * Set in onCreate and used as the Context for DBHelper and UploadService calls made later from
	 * callbacks and row listeners.
	 */
	public static DownLoadCourseListActivity instance;
	public Resources res;
	private UtilTools tools = new UtilTools();
	/**
	 * Value of msg.what that refreshList acts on; it ignores other values.
	 */
	private static final int refresh = -1;

	/**
	 * Holds both sections in the order they are added: the finished-download section in initData,
	 * then the in-progress section in initListView.
	 */
	public SectionedAdapter adapter = new SectionedAdapter() {
	};
	/**
	 * The same list object that UploadItemAdapter renders, so callers change it in place and then
	 * call notifyDataSetChanged rather than replacing it.
	 */
	private List<UploadData> uploadDataList; // 下载中列表
	/**
	 * Null until onServiceConnected runs, and set back to null by onServiceDisconnected.
	 */
	public IUploadService uploadService;// aidl 服务接口
	Timer timer;// 刷新定时器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadcourselist);
		res = getResources();
		instance = DownLoadCourseListActivity.this;
		activities.add(this);
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		View viewBody = this.findViewById(R.id.download_listid);
		// Both references are discarded at once, so only the constructors' side effects matter;
		// onResume builds them again.
		TopAction mTopAction = new TopAction(this);
		FootAction mFootAction = new FootAction(this, viewBody);
	}

	@Override
	protected void onResume() {
		super.onResume();
		View viewBody = this.findViewById(R.id.download_listid);
		TopAction mTopAction = new TopAction(this);
		FootAction mFootAction = new FootAction(this, viewBody);
		// Analytics page tracking, closed by the matching calls in onPause.
		MobclickAgent.onPageStart("DownLoadCourseListActivity");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownLoadCourseListActivity");
		MobclickAgent.onPause(this);
	}

	private void initData() {

		listView = (ListView) findViewById(R.id.download_listid);
		try {
			downloadDataList = getDownloadCourseData();
			// With no completed files the finished section starts empty, so the first completion
			// has an adapter to fill (sections must be added before setAdapter).
			if (downloadDataList == null) {
				downloadDataList = new ArrayList<Map<Object, Object>>();
			}
			downloadAdapter = new DownloadAdapter(this, 0, downloadDataList,
					adapter); 
			adapter.addSection(downloadAdapter);
			// Binding is asynchronous, so the in-progress section shows nothing until
			// onServiceConnected copies the service's task list.
			Intent service = new Intent(this, UploadService.class);
			bindService(service, serviceConnection,
					android.content.Context.BIND_AUTO_CREATE);
			uploadDataList = new ArrayList<UploadData>();
			initListView();
			// Started last, after both sections exist, because its ticks notify both adapters.
			upTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 获取BundleFlag里面的文件
	 */
	public void getBundleData() {
		// Makes sure the video folder and the media-info file exist and records their paths in
		// BundleFlag, then writes the device identifiers file.
		BundleFlag.saveVideo = LocalFile.createAndWriteFile(
				"/sdcard/dalrivo/video", null, null);
		BundleFlag.videoInfo = LocalFile.createAndWriteFile(
				"/sdcard/dalrivo/videoinfo", "/mediainfo.txt",
				null);
		LocalFile.createAndWriteFileMAC("/sdcard/dalrivo/imei",
				"/macimei.txt",
				"mac:" + Memory.padID + "imei:" + Memory.acode);
		// Replaces the path stored two steps earlier; this later value is what
		// getDownloadCourseData opens, with a fixed fallback when it is empty.
		BundleFlag.videoInfo = EUtil.createFile();
		BundleFlag.time = LocalFile.writeTime();

	}

	/**
	 * 获取已经下载好的课程的列表
	 * 
	 */
	private List getDownloadCourseData() throws FileNotFoundException {
		// Runs getBundleData first so that BundleFlag.videoInfo and BundleFlag.saveVideo are set
		// before the file is read; a missing file throws FileNotFoundException to the caller.
		getBundleData();
		if (StringUtil.isEmpty(BundleFlag.videoInfo)) {
			BundleFlag.videoInfo = "/sdcard/dalrivo/videoinfo/mediainfo.txt";
		}
		InputStream is = new FileInputStream(new File(BundleFlag.videoInfo));
		// Replaces the shared BundleFlag.list with the parsed file; getDownloadData flattens it
		// into rows and setProgress edits it in place.
		BundleFlag.list = write.getList(is);
		List<Map<Object, Object>> downloadDataListData = getDownloadData();
		return downloadDataListData;
	}

	/**
	 * 判断是否已过期
	 */
	public String getEndListenValue(xmlData xml) {
		String listenValue = null;
		// Returns null when xml is empty; otherwise compare_date returning 1 gives the expired
		// label, and any other result gives the valid label.
		if (!StringUtil.isEmpty(xml)) {
			int compareTmp = EUtil.compare_date(xml.getTime());
			if (compareTmp == 1) {
				listenValue = getResources().getString(R.string.download_guoqi);
			} else {
				listenValue = getResources()
						.getString(R.string.download_youxiao);
			}
		}
		return listenValue;
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer and the binding are released even when the service is not (or no longer)
		// connected; initData binds just before it creates uploadDataList.
		if (timer != null) {
			timer.cancel();
		}
		if (uploadDataList != null) {
			unbindService(serviceConnection);
		}
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		// uploadService is still null here because the service has not connected yet. The adapter
		// ignores this argument and reads the outer field at click time.
		uploadAdapter = new UploadItemAdapter(this, uploadDataList, uploadService);
		adapter.addSection(uploadAdapter);
		// setAdapter is called only after both sections exist, which is why the finished section
		// must not be null.
		listView.setAdapter(adapter);
	}

	/**
	 * 定时刷新列表
	 */
	public void upTimer() {
		timer = new Timer();
		// The first tick comes after 100 ms and then one per second. TimerTask runs on the timer's
		// own thread, so it only posts a message and the Handler refreshes the adapters on the
		// main thread.
		timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 100, 1000);
	}

	/** 下载列表中不存在该任务时返回 true */
	private boolean checkTask(long id) {
		if (uploadDataList != null || uploadDataList.size() != 0) {
			// Scans from the end and returns false on the first id match. Example: listed ids [5,
			// 8] give false for 8 and true for 9.
			for (int i = uploadDataList.size() - 1; i >= 0; i--) {
				if (uploadDataList.get(i).id == id) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/** 检查未完成的项目，放在下载列表中 */
	private boolean addNotFinish() {
		// Reads the unfinished rows from the database. Each row whose _id is not already listed
		// becomes an UploadData filled from the matching columns.
		Cursor c = DBHelper.getInstance(instance).getNotFinish();
		List<UploadData> uploadaddDataList;
		if (c != null) {
			uploadaddDataList = new ArrayList<UploadData>();
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				UploadData uploadData = new UploadData();
				uploadData.id = c.getLong(c.getColumnIndex("_id"));
				if (checkTask(uploadData.id)) {
					uploadData.CouuserTitle = c.getString(c
							.getColumnIndex("title"));
					uploadData.downloadUrl = c.getString(c
							.getColumnIndex("downloadUrl"));
					uploadData.totleLength = c.getInt(c
							.getColumnIndex("totlelength"));
					uploadData.CourseFileDatFilePath = c.getString(c
							.getColumnIndex("filepath"));
					uploadData.state = c.getInt(c.getColumnIndex("state"));
					uploadData.downloadSize = c.getInt(c
							.getColumnIndex("downloadSize"));
					uploadData.setCourserLectureJie(c.getString(c
							.getColumnIndex("lecturejie")));
					uploadData.setCourserEndTime(c.getString(c
							.getColumnIndex("endTime")));
					uploadData.setCourserTeacher(c.getString(c
							.getColumnIndex("tearcher")));
					uploadData.setCourserLectureID(c.getString(c
							.getColumnIndex("lectureID")));
					uploadData.setCourserLectureName(c.getString(c
							.getColumnIndex("lecturename")));
					uploadaddDataList.add(uploadData);
				} else {
					Log.i("tg","false================================");
				}
			}
			// Only a non-empty batch is passed to UploadService.invoke, with the flag false; rows
			// that are already queued were skipped above.
			if (uploadaddDataList == null||uploadaddDataList.size()==0) {
			} else {
				UploadService.invoke(instance,uploadaddDataList , false);
			}
			c.close();
			// Returns true whether or not the cursor was null, so the result carries no
			// information.
			return true;
		}
		return true;
	}
	/** 通过Intent参数的更换，来跳转到此Activity */
	public static void invoke(Activity activity) {
		activity.startActivity(new Intent(activity,
				DownLoadCourseListActivity.class));
	}

	/** AIDL 回调方法 */
	private IUploadActivity.Stub uploadActivity = new IUploadActivity.Stub() {

		// Called by the service when its task list changes; both adapters are notified because the
		// sectioned adapter wraps the upload adapter.
		public void notifyDataChanged() throws RemoteException {
			uploadAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}

		public void setProgress(final long id, final int progress, int index)
				throws RemoteException {
			// Finds the task by id, scanning backward, and stores the new percentage on it. The
			// return at the end stops after the first match, and an unknown id is ignored.
			if (uploadDataList != null) {
				for (int i = uploadDataList.size() - 1; i >= 0; i--) {
					final UploadData upload = uploadDataList.get(i);
					if (upload.id == id) {
						upload.progress = progress;
						if (progress >= 100) {
							try {
								// Re-reads the media-info file before merging, so the merge starts
								// from what is on disk rather than from the copy in memory.
								InputStream is = new FileInputStream(new File(
										BundleFlag.videoInfo));
								BundleFlag.list = write.getList(is);

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Merge cases: the course and lecture both exist, so the file is
							// appended to that lecture; the course is missing, so a new course
							// with one lecture and one file is added; the course exists without
							// this lecture, so a new lecture is added. An empty list takes the
							// else branch below.
							if (BundleFlag.list.size() > 0) {
								boolean isName = false;
								boolean isLecture = false;
								for (int w = 0; w < BundleFlag.list.size(); w++) {
									xmlData xml = BundleFlag.list.get(w);
									if (xml.getName().equals(
											upload.getCouuserTitle())) {// 判断课程名称
										isName = true;
										for (int v = 0; v < xml.getLectureList()
												.size(); v++) {
											CompleteLecture lecture = xml
													.getLectureList().get(v);
											// Matches on lecture ID inside the course with the
											// same title; every match gets its own
											// CompleteFileData and the whole list is saved after
											// each append.
											if (lecture
													.getLectureID()
													.equals(upload
															.getCourserLectureID())) {// 判断课程ID
												// 保存文件
												CompleteFileData data = new CompleteFileData();
												data.setEndTime(upload.CourserEndTime);
												data.setFilePath(upload.CourseFileDatFilePath);
												// The section number is stored as a String on the
												// task and parsed here, so it must be numeric text,
												// for example "3" becomes fileID 3.
												data.setFileID(Integer
														.parseInt(upload.CourserLectureJie));
												lecture.getCompleteFileDataList()
														.add(data);
												write.saveTag(BundleFlag.list,
														BundleFlag.videoInfo);
												isLecture = true;
											}
										}

									}

								}
								// No course with this title exists, so a complete course with one
								// lecture holding one file is built from the task's fields and
								// saved.
								if (!isName) {// 如果课程名称不存在
									xmlData xml = new xmlData();
									xml.setName(upload.getCouuserTitle());
									xml.setTearcher(upload.getCourserTeacher());
									xml.setTime(upload.getCourserEndTime());
									CompleteLecture lecture = new CompleteLecture();
									lecture.setLectureID(upload
											.getCourserLectureID());
									lecture.setLectureTitle(upload
											.getCourserLectureName());
									CompleteFileData data = new CompleteFileData();
									data.setFilePath(upload
											.getCourseFileDatFilePath());
									data.setFileID(Integer.parseInt(upload
											.getCourserLectureJie()));
									data.setEndTime(upload
											.getCourserEndTime());
									lecture.getCompleteFileDataList().add(data);
									xml.getLectureList().add(lecture);
									BundleFlag.list.add(xml);
									write.saveTag(BundleFlag.list,
											BundleFlag.videoInfo);
									isLecture = true;
								}
								// The course exists but no lecture ID matched, so a new lecture is
								// added to every course with this title and the file is saved
								// after each one.
								if (!isLecture) {
									for (int v = 0; v < BundleFlag.list.size(); v++) {
										xmlData xml = BundleFlag.list.get(v);
										if (xml.getName().equals(
												upload.getCouuserTitle())) {
											CompleteLecture lecture = new CompleteLecture();
											lecture.setLectureID(upload
													.getCourserLectureID());
											lecture.setLectureTitle(upload
													.getCourserLectureName());

											CompleteFileData data = new CompleteFileData();
											data.setFileID(Integer
													.parseInt(upload
															.getCourserLectureJie()));
											data.setFilePath(upload
													.getCourseFileDatFilePath());
											data.setEndTime(upload
													.getCourserEndTime());
											lecture.getCompleteFileDataList()
													.add(data);
											xml.getLectureList().add(lecture);
											write.saveTag(BundleFlag.list,
													BundleFlag.videoInfo);
										}
									}
								}
							} else {
								// An empty media-info list gets a first course built from new
								// lecture and file lists.
								xmlData data = new xmlData();
								data.setName(upload.getCouuserTitle());
								data.setTearcher(upload.getCourserTeacher());
								data.setTime(upload.getCourserEndTime());
								List<CompleteLecture> lectureList = new ArrayList<CompleteLecture>();
								CompleteLecture lecture = new CompleteLecture();
								lecture.setLectureID(upload
										.getCourserLectureID());
								lecture.setLectureTitle(upload
										.getCourserLectureName());
								List<CompleteFileData> CompleteFileDataList = new ArrayList<CompleteFileData>();
								CompleteFileData fileData = new CompleteFileData();
								fileData.setFilePath(upload
										.getCourseFileDatFilePath());
								fileData.setEndTime(upload.getCourserEndTime());
								fileData.setFileID(Integer.parseInt(upload
										.getCourserLectureJie()));
								CompleteFileDataList.add(fileData);
								lecture.setCompleteFileDataList(CompleteFileDataList);
								lectureList.add(lecture);
								data.setLectureList(lectureList);
								BundleFlag.list.add(data);
								write.saveTag(BundleFlag.list,
										BundleFlag.videoInfo);
							}
							// The finished task leaves the local list, the service's list and the
							// queue; database state 4 marks it complete, so getNotFinish should no
							// longer return it.
							uploadDataList.remove(upload);
							uploadService.getTaskList().remove(upload);
							DBHelper.getInstance(instance).updateState(
									upload.id, 4);
							// Downloads run one after another: the first remaining task the user
							// has not paused is set to 2 and resumed, none when all are paused.
							UploadData updataSub = uploadAdapter.getWaitingTask();
							if (updataSub != null) {
								updataSub.setState(2);
								uploadService.resumeTask(updataSub.getId());
							}
							/**
							 * 下载完成列表页面 更新
							 */
							try {
								// Rebuilds the finished rows from the file that was just saved and
								// replaces the adapter's list, then tells the user which course
								// finished.
								downloadAdapter.list = getDownloadCourseData();
								downloadAdapter.notifyDataSetChanged();
								adapter.notifyDataSetChanged();
								tools.toastShow(instance, upload
										.getCouuserTitle()
										+ getResources().getString(
												R.string.padv3_downloadfinish));
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
						return;
					}
				}
			}
		}

		@Override
		public void error() throws RemoteException {
		}
	};
	/** 
	 * 列表的更新操作  
	 * */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread once per timer tick and redraws both sections; redrawing
			// also drives the auto-resume logic in getView.
			uploadAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
	};
	/** AIDL 实现 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
			// Order matters here: copy the service's current tasks, register the progress
			// callback, queue unfinished database rows, and then post a refresh that reloads the
			// list from the service.
			uploadService = IUploadService.Stub.asInterface(service);
			try {
				uploadDataList.addAll(uploadService.getTaskList());
				uploadService.setUploadActivity(uploadActivity);
				addNotFinish();
				// Posted rather than run directly, so the reload sees the tasks that addNotFinish
				// has just handed to the service.
				refreshList.sendEmptyMessage(refresh);
			} catch (RemoteException e) {
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			uploadService = null;
		}
	};
	
	private Handler refreshList = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == refresh) {
					// Clears the list and refills it in place, which keeps the reference the
					// adapter holds valid.
					uploadDataList.clear();
					uploadDataList.addAll(uploadService.getTaskList());
					uploadAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Renders one in-progress task per row. It reads and changes the outer uploadDataList,
	 * uploadService and adapters directly.
	 */
	class UploadItemAdapter extends ArrayAdapter<UploadData> {
		private Activity activity;
		private List<UploadData> messageList;

		public UploadItemAdapter(Activity ownerActivity, List<UploadData> objects,
				IUploadService up) {
			// messageList is the same object as the outer uploadDataList, so getCount follows
			// every change made elsewhere.
			super(ownerActivity, R.layout.download_course_loading, objects);
			activity = ownerActivity;
			messageList = objects;
		}

		public int getCount() {
			return messageList.size();
		}

		public UploadData getItem(int position) {
			return messageList.get(position);
		}

		public long getItemId(int position) {
			// Uses the position as the id; rows have no stable ids.
			return position;
		}

		public View getView(final int position, View rlUpload, ViewGroup parent) {
			View rl;
			final UploadData data = messageList.get(position);
			// Reuses a recycled row when one is given; all texts, visibility and listeners below
			// are set again, so nothing left from the earlier item survives.
			if (rlUpload == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rl = (LinearLayout) inflater.inflate(
						R.layout.download_course_loading, null);
			} else {
				rl = rlUpload;
			}
			TextView jhTitle = (TextView) rl
					.findViewById(R.id.download_item_coursename);
			jhTitle.setText(data.getCouuserTitle());
			TextView jhtvlecture = (TextView) rl
					.findViewById(R.id.download_item_lecture);
			TextView loadStatusTxt = (TextView) rl
					.findViewById(R.id.download_item_downloadtxt);
			ProgressBar pbUpload = (ProgressBar) rl
					.findViewById(R.id.download_loading_pbUpload);
			final LinearLayout ibtnStop = (LinearLayout) rl
					.findViewById(R.id.download_item_ibtnStop);
			final LinearLayout ibtnContinue = (LinearLayout) rl
					.findViewById(R.id.download_item_ibtnContiunue);
			Button ibtndelvideo = (Button) rl.findViewById(R.id.ibtndelvideo);
			pbUpload.setProgress(data.progress);
			// Label built as lecture name + padv3_di + section number + padv3_public_jie.
			jhtvlecture.setText(data.getCourserLectureName()
					+ getResources().getString(R.string.padv3_di)
					+ data.getCourserLectureJie()
					+ getResources().getString(R.string.padv3_public_jie));
			// Each time a row is drawn and no item is in state 2, the first item the user has not
			// paused (state 1) is marked 2 in the database and resumed. The queue restarts itself
			// whenever the list is shown.
			if (!StringUtil.isEmpty(uploadDataList)) {
				boolean isUpload = getIsUploadStatus();
				UploadData updataSub = getWaitingTask();
				if (!isUpload && updataSub != null) {
					try {
						DBHelper.getInstance(instance).updateState(
								updataSub.id, 2);
						uploadService.resumeTask(updataSub.id);
						updataSub.state = 2;
						uploadAdapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("jh", "RemoteException", e);

					}
				}
			}
			// State 2 shows the stop button; any other state shows the continue button.
			if (data.getState() == 2) {
				loadStatusTxt.setText(data.getTxtStatus());
				ibtnStop.setVisibility(View.VISIBLE);
				ibtnContinue.setVisibility(View.GONE);
			} else {
				loadStatusTxt.setText(data.getTxtStatus());
				ibtnStop.setVisibility(View.GONE);
				ibtnContinue.setVisibility(View.VISIBLE);
			}
			// A new listener is attached on every bind, so it always acts on this position's data
			// object.
			ibtnStop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With no network it only shows a toast and changes nothing.
					if (tools.isLinkNet(activity) == null) {
						tools.toastShow(activity, getString(R.string.checkNet));
					} else {
						ibtnStop.setVisibility(View.GONE);
						ibtnContinue.setVisibility(View.VISIBLE);
						try {
							// Writes 3 to the database, but sets the in-memory state to 1, which
							// getWaitingTask skips, so the auto-resume in getView will not restart
							// a task the user paused.
							DBHelper.getInstance(instance).updateState(
									data.id, 3);
							uploadService.pauseTask(data.id);
							data.state = 1;
							uploadAdapter.notifyDataSetChanged();
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("jh", "RemoteException", e);
						}
					}
				}

			});
			ibtnContinue.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (tools.isLinkNet(activity) == null) {
						tools.toastShow(activity, getString(R.string.checkNet));
					} else {
						ibtnStop.setVisibility(View.VISIBLE);
						ibtnContinue.setVisibility(View.GONE);
						try {
							// Resuming writes 2 to both the database and memory, which also stops
							// getView from starting a second task.
							DBHelper.getInstance(instance).updateState(
									data.id, 2);
							uploadService.resumeTask(data.id);
							data.state = 2;
							uploadAdapter.notifyDataSetChanged();
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("jh", "RemoteException", e);
						}
					}
				}

			});
			ibtndelvideo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Recreates the video folder path if it is not set yet; the task's file is
						// resolved under that folder and deleted only when it exists.
						if (BundleFlag.saveVideo == null) {
							BundleFlag.saveVideo = LocalFile
									.createAndWriteFile(
											"/sdcard/dalrivo/video", null,
											null);
						}
						File deleFile = new File(BundleFlag.saveVideo + "/"
								+ data.getCourseFileDatFilePath());
						Log.i("jh", deleFile.getAbsolutePath());
						if (deleFile.exists()) {
							deleFile.delete();
						}
						uploadDataList.remove(data);
						uploadService.removeTask(data.id);
						// Clears finished rows from the table, then deletes this task's row; the
						// service is told to drop the task before the database changes.
						DBHelper.getInstance(instance).clearFinishUpload();// 清理表
						DBHelper.getInstance(instance).deleteUpload(data.id);
						uploadAdapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
					} catch (RemoteException e) {
						e.printStackTrace();
						Log.e("", "RemoteException", e);
					}
				}
			});
			// Forces the continue button for a paused task.
			if (data.state == 1) {
				ibtnStop.setVisibility(View.GONE);
				ibtnContinue.setVisibility(View.VISIBLE);
			}
			return rl;
		}

		/** 第一个等待中（不是用户暂停的）任务，没有时返回null */
		private UploadData getWaitingTask() {
			// Example: states [1, 3, 2] return the state-3 task. A running task can also be
			// returned, which is why getView first checks getIsUploadStatus.
			for (UploadData updataSub : uploadDataList) {
				if (updataSub.getState() != 1) {
					return updataSub;
				}
			}
			return null;
		}

		/** 获取该数据是否有目前下在中的内容 */
		private boolean getIsUploadStatus() {
			// True as soon as any task is in state 2; an empty list gives false.
			boolean isUploadSub = false;
			for (UploadData updataSub : uploadDataList) {
				if (updataSub.getState() == 2) {
					isUploadSub = true;
					break;
				}
			}
			return isUploadSub;
		}
	}

	/**
	 * Orders lectures by their numeric ID, so "2" comes before "10", the reverse of string order;
	 * an ID that is not numeric throws NumberFormatException.
	 */
	class CompleteLectureComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			CompleteLecture user0 = (CompleteLecture) arg0;
			CompleteLecture user1 = (CompleteLecture) arg1;
			int flag = 0;
			if (Integer.parseInt(user0.getLectureID()) > Integer.parseInt(user1
					.getLectureID())) {
				flag = 1;
			} else if (Integer.parseInt(user0.getLectureID()) < Integer
					.parseInt(user1.getLectureID())) {
				flag = -1;
			} else {
				flag = 0;
			}
			return flag;
		}
	}

	/**
	 * Orders files by ascending integer fileID.
	 */
	class MycomparatorFileData implements Comparator {
		public int compare(Object arg0, Object arg1) {
			CompleteFileData user0 = (CompleteFileData) arg0;
			CompleteFileData user1 = (CompleteFileData) arg1;

			int flag = 0;
			if (user0.getFileID() > user1.getFileID()) {
				flag = 1;
			} else if (user0.getFileID() < user1.getFileID()) {
				flag = -1;
			} else {
				flag = 0;
			}
			return flag;
		}
	}

	public void DecrypttionMediaUrl(String url) {
		// Passes the full path, made of the video folder, "/" and the relative file path, to
		// Player under the key "url" with request code 100.
		Intent in = new Intent(this, Player.class);
		in.putExtra("url", (BundleFlag.saveVideo + "/" + url));
		startActivityForResult(in, 100);
	}

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No result is handled; the call only reaches the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 删除已有课程
	 * 
	 */
	public void deleteEndVideo(final List<Map<Object, Object>> list,
			final int position) {
		// Confirmation dialog; the first listener does nothing, and the second performs the
		// delete.
		dialog(res.getString(R.string.download_tishi),
				res.getString(R.string.download_issuredelete),
				res.getString(R.string.Cancel),
				res.getString(R.string.Ensure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						try {
							// Deletes the database entry and the file on disk by the row's
							// filePath, then edits the in-memory course tree that the row map
							// points to.
							String filePath = list.get(position).get("filePath")
									.toString();
							DBHelper.getInstance(DownLoadCourseListActivity.this)
									.deleteDomnUpload(filePath);
							EUtil.deleteFile(filePath);
							// The row holds the BundleFlag.list that existed when the rows were
							// built, and it becomes the list that gets saved.
							BundleFlag.list = (List<xmlData>) list
									.get(position).get("BundleFlag");
							xmlData xml = (xmlData) list.get(position).get(
									"xmlData");
							List<CompleteLecture> leture2 = xml.getLectureList();
							CompleteLecture lecture = (CompleteLecture) list
									.get(position).get("letureComplete");
							CompleteFileData fileData = (CompleteFileData) list
									.get(position).get("fileData");
							// Example: a lecture with files [1, 3] keeps [1] after deleting 3;
							// deleting its last file removes the lecture, and the course too once
							// it has no lectures left.
							if (lecture.getCompleteFileDataList().size() > 1) {
								lecture.getCompleteFileDataList().remove(
										fileData);
							} else {
								leture2.remove(lecture);
								if (leture2.size() <= 0) {
									BundleFlag.list.remove(xml);
								}
							}
							write.saveTag(BundleFlag.list, BundleFlag.videoInfo);
							// Removes the row from the list passed in, then refreshes the finished
							// adapter; any failure shows a toast asking the user to delete again
							// or restart.
							list.remove(position);
							downloadAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							tools.toastShow(
									DownLoadCourseListActivity.this,
									res.getString(R.string.deletefireorrestart));
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 检查 List<map> 为空、不存在的状态
	 * */
	private List<Map<Object, Object>> getDownloadData() {
		// Returns null with no storage card; initData then uses an empty list.
		if (!UtilTools.isHaveSdcard()) {
			tools.toastShow(this, getResources()
					.getString(R.string.nohavesdcard));// 没有sdcard
			return null;
		} else {
			List<Map<Object, Object>> downLoadList = new ArrayList<Map<Object, Object>>();
			dataList = BundleFlag.list;
			if (dataList.size() != 0) {
				for (int i = 0; i < dataList.size(); i++) {
					xmlData xml = dataList.get(i);
					// Any course with no lectures, or below any lecture with no files, makes the
					// whole method return null instead of a partial list.
					if (xml.getLectureList().size() == 0) {
						return null;
					} else {
						List<CompleteLecture> letureComplete = xml
								.getLectureList();
						Comparator compLecture = new CompleteLectureComparator();
						// Sorting changes the lists inside BundleFlag.list in place, so a later
						// saveTag writes them back in sorted order.
						Collections.sort(letureComplete, compLecture);
						for (int n = 0; n < letureComplete.size(); n++) {
							CompleteLecture leture = letureComplete.get(n);
							List<CompleteFileData> completelistData = leture
									.getCompleteFileDataList();
							if (completelistData.size() == 0) {
								return null;
							} else {
								Comparator comp = new MycomparatorFileData();
								Collections.sort(completelistData, comp);
								for (int j = 0; j < completelistData.size(); j++) {
									CompleteFileData filedata = completelistData
											.get(j);
									// Example: lecture 2 with files 1 and 3 plus lecture 10 with
									// file 1 gives three rows, in the order (2,1), (2,3), (10,1).
									// deleteEndVideo reads the object entries and filePath; the
									// other keys hold display values.
									Map<Object, Object> downItem = new HashMap<Object, Object>();
									downItem.put("BundleFlag", BundleFlag.list);
									downItem.put("xmlData", xml);
									downItem.put("letureComplete", leture);
									downItem.put("fileData", filedata);
									downItem.put("courseName", xml.getName()); // 课程名
									downItem.put("teacher", xml.getTearcher());// 老师
									downItem.put("time", xml.getTime()); // 有效时间
									downItem.put("lectureID", leture
											.getLectureID()); // 章ID
									downItem.put("lectureTitle", leture
											.getLectureTitle()); // 章标题
									downItem.put("fileID", filedata.getFileID()
											+ ""); // 节ID
									downItem.put("filePath",
											filedata.getFilePath()); // 文件路径
									downItem.put("endTime",
											filedata.getEndTime()); // 课程已下列完成时间
									downItem.put("endListen",
											getEndListenValue(xml)); // 判断是否已过期
									downItem.put("flag", "false");
									downLoadList.add(downItem);
								}
							}
						}
					}
				}
			} else {
				// An empty media-info list also returns null.
				return null;
			}
			return downLoadList;
		}
	}
}
