/*
 * Runs a queue of file transfers, with each task held as an UploadData in a static list shared by
 * the service and its static helpers. invoke, called from an Activity, checks the database for
 * duplicates and a six-file limit, inserts new rows and starts the service with a Bundle of tasks.
 * onStart queues tasks it has not seen and creates their workers without starting them. A bound
 * client pauses, removes and resumes tasks through the IUploadService stub and gets progress back
 * through IUploadActivity. Each running task has two workers: a uploadRunnable that resumes the
 * file with an HTTP Range request, and a DownloadSpeedThread that checks the file size every ten
 * seconds. The speed handler and the Wi-Fi receiver pause tasks, and the receiver restarts one
 * task when the network returns.
 */
package com.dalrivo;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.db.DBHelper;
import com.db.FileLength;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UploadService extends Service{
	/**
	 * wifiReceiver compares each broadcast's action with these two constants to choose between
	 * pausing everything and restarting the stored tasks.
	 */
	private final static String WIFI_STATE_CHANGE = WifiManager.NETWORK_STATE_CHANGED_ACTION;
	private final static String WIFI_CONNECTION_CHANGE = WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION;
	/**
	 * The list is static so that the static invoke and checkDataTask can see the tasks the running
	 * service holds. It stays null until onCreate runs, and each onCreate replaces it with an
	 * empty list.
	 */
	private static ArrayList<UploadData>uploadDataList;
	/**
	 * Set only through setUploadActivity. removeTask, resumeTask and both handlers call it
	 * directly, so a client has to register before any of those paths run.
	 */
	private IUploadActivity uploadActivity;
	//上传通知刷新list
	private IUploadService.Stub uploadService = new IUploadService.Stub(){

		@Override
		public List<UploadData> getTaskList() throws RemoteException {
			
			return uploadDataList;
		}

		@Override
		public void pauseTask(long id) throws RemoteException {
			// Finds the task by id and stops after the first match. pause only clears isRun flags,
			// so each worker stops after its current read or sleep.
			for (int i = 0; i < uploadDataList.size(); i++) {
				UploadData data = uploadDataList.get(i);
				if (data.id != id){
					continue;
				}
				data.setState(3);
				data.setTxtStatus("已暂停");
				((uploadRunnable)data.thread).pause();
				((DownloadSpeedThread)data.threadSpeed).pause();
				break;
			}
		}
		@Override
		public void removeTask(long id) throws RemoteException {
			for (int i = 0; i < uploadDataList.size(); i++) {
				UploadData uploadData = uploadDataList.get(i); 
				if (uploadData.id != id){
					continue;
				}
				// Only a task with both workers is paused. The entry leaves the list either way,
				// but its database row is not changed here.
				if(uploadData.thread!=null&&uploadData.threadSpeed!=null){
					uploadData.setState(3);
					uploadData.setTxtStatus("已暂停");
					((uploadRunnable)uploadData.thread).pause();
					((DownloadSpeedThread)uploadData.threadSpeed).pause();
				}
				
				// Removing by index inside the loop is fine because the break follows at once.
				uploadDataList.remove(i);
				
				break;
			}
			uploadActivity.notifyDataChanged();
		}

		@Override
		public void resumeTask(long id) throws RemoteException {
			
			// Every other task that has threads is paused first, so only the resumed task runs
			// afterwards. A task the user paused (state 1) keeps that mark.
			for (int i = 0; i < uploadDataList.size(); i++) {
				UploadData datapause = uploadDataList.get(i);
				if (datapause.id != id){
					if(datapause.thread!=null&&datapause.threadSpeed!=null&&datapause.getState()!=1){
						datapause.setState(3);
						datapause.setTxtStatus("已暂停");
						((uploadRunnable)datapause.thread).pause();
						((DownloadSpeedThread)datapause.threadSpeed).pause();
					}
					continue;
				}
			}

			// New worker objects are built each time, because a paused worker's isRun stays false.
			// The new uploadRunnable continues from the file's length on disk.
			for (int i = 0; i < uploadDataList.size(); i++) {
				UploadData data = uploadDataList.get(i);
				if (data.id != id){
					continue;
				}
				data.setTxtStatus("下载中");
				data.setState(2);
				data.thread = new uploadRunnable(data);
				new Thread(data.thread).start();

				data.threadSpeed = new DownloadSpeedThread(data);
				new Thread(data.threadSpeed).start();
				break;
			}
			
			uploadActivity.notifyDataChanged();
		}

		@Override
		public void startRequest(String url, long id) throws RemoteException
		{
		}

		@Override
		public void setUploadActivity(IUploadActivity uploadActivity) throws RemoteException {
			UploadService.this.uploadActivity = uploadActivity;
		}
	};
	/**
	 * Gets one message for each buffer that uploadRunnable writes, with obj set to the task. It
	 * runs on the looper of the thread that created the service, which lets the Binder callback
	 * leave the worker threads. arg1 is never set by the sender, so it arrives as 0.
	 */
	private Handler progressHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			try
			{
				UploadData data = (UploadData) msg.obj;
				uploadActivity.setProgress(data.id,data.getProgress(),msg.arg1);
			}
			catch (RemoteException e)
			{
				// A RemoteException from a client that has gone away is logged, and that progress
				// update is dropped.
				Log.e("jh", "RemoteException", e);
			}
		};
	};
	@Override
	public void onCreate() {
		super.onCreate();
		// stopList is also created here, so both lists start empty each time the service is
		// created.
		uploadDataList = new ArrayList<UploadData>();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WIFI_STATE_CHANGE);
		intentFilter.addAction(WIFI_CONNECTION_CHANGE);
		// The receiver stays registered until onDestroy unregisters it.
		registerReceiver(wifiReceiver, intentFilter);
		stopList = new ArrayList<UploadData>();
		
		
	}
	
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		

		try{

			// Tasks arrive under "upload_data" in the Bundle that invoke builds. A null intent or
			// missing extras throws, and the catch below only logs it.
			Bundle buddle = intent.getExtras();
			List<UploadData> uploadServcList = buddle.getParcelableArrayList("upload_data");
			System.out.println("uploadServcList===="+uploadServcList+"count");
			if (uploadServcList != null &&uploadServcList.size() !=0) {
				// updateCount is used only for the log line.
				int updateCount=buddle.getInt("count");
				System.out.println("uploadServcList===count="+updateCount);
				for (int i = 0; i < uploadServcList.size(); i++) {
					UploadData uploadData = uploadServcList.get(i);
					// checkDataTask returns true when the id is absent, so a task that is already
					// queued is not added twice by repeated starts.
					boolean isExit = checkDataTask(uploadData.id);
					if (isExit){
						// A new task waits in state 3 with its workers created but not started. It
						// runs only after resumeTask or the Wi-Fi restart path.
						uploadData.setTxtStatus("等待中");
						uploadData.setState(3);
						uploadDataList.add(uploadData);
						uploadData.thread = new uploadRunnable(uploadData);
						uploadData.threadSpeed = new DownloadSpeedThread(uploadData);

					}

				}
			}

		}catch(Exception e) {
			EUtil.WriteLogL("UploadService..onStart();"+e.toString());
			e.printStackTrace();
		}
		super.onStart(intent, startId);
	}

	/**
	 * 开始下载的代码
	 */
	public static void invoke(Activity activity, List<UploadData> uploadDataList,boolean added)
	{

		ArrayList<UploadData> serviceList = new ArrayList<UploadData>();


		Cursor c=DBHelper.getInstance(activity).getNotFinish();
		int count=c.getCount();
		c.close();
		// With added true and six or more unfinished rows, the caller's own list is cleared, so
		// the block below is skipped and the service is not started. For example, a count of 6
		// shows the toast and ends the method.
		if(count>=6&&added){//判断已经大于等于6个文件准备下载
			// 提示放到界面线程显示，这里可能在后台任务线程里
			showToast(activity, "请稍后下载，目前有"+count+"个文件正在下载中");
			uploadDataList.clear();

		}
		// With added true, new tasks are checked against the database and inserted. With added
		// false, tasks are only filtered against those the service already holds. Inside this
		// method the name uploadDataList means the parameter, which hides the static field.
		if (uploadDataList.size() !=0) {//通知里传过来的list
			Cursor allCourse=DBHelper.getInstance(activity).getUpload();//数据库全部的数据
			for (int n = 0; n < uploadDataList.size(); n++) {//遍历有多少
				UploadData uploadData = uploadDataList.get(n);//每个
				// The local file name is the URL text after the last slash; for example,
				// ".../course/lesson1.dat" gives "lesson1.dat". Without any slash, lastIndexOf
				// gives -1, so the whole URL is kept. The name is compared with the filepath
				// column and used as the file name on disk.
				uploadData.CourseFileDatFilePath = uploadData.getDownloadUrl().substring(uploadData.getDownloadUrl().lastIndexOf("/")+1, uploadData.getDownloadUrl().length());
				boolean addFlag = true;
				//已经下载完成的是否存在
				int i=0;
				if (allCourse!=null &&allCourse.getCount()>0&&added){//判断数据库存在


					// Every row is scanned. Only a row with the same name and state 4 blocks the
					// add; the same name in any other state does not block it here.
					for(i=0;i<allCourse.getCount();i++){//循环数据库

						allCourse.moveToPosition(i);
						String file=allCourse.getString(allCourse.getColumnIndex("filepath"));//返回指定列的值对应文件路径

						if (file.equals(uploadData.CourseFileDatFilePath)){//对比是否正确

							if(allCourse.getInt(allCourse.getColumnIndex("state"))==4){

								showToast(activity, "该文件已经存在，请不要重复下载");
								addFlag = false;

							}

						}

					}
				}
				//正在下载的是否存在
				Cursor nowdownCourse=DBHelper.getInstance(activity).getNotFinish();
				// Any unfinished row with the same name blocks the add, whatever its state. One
				// task can trigger both toasts.
				if (nowdownCourse.getCount()>0&&added){
					for(i=0;i<nowdownCourse.getCount();i++){
						nowdownCourse.moveToPosition(i);
						String filepath=nowdownCourse.getString(nowdownCourse.getColumnIndex("filepath"));
						if (filepath.equals(uploadData.CourseFileDatFilePath)){//对比是否正确
							
							showToast(activity, "该文件正在下载，请不要重复下载");
							addFlag = false;

						}
					}
				}
				nowdownCourse.close();
				
				if(addFlag && added){
					// The row id returned by insertUpload is narrowed to int and becomes the task
					// id used by the service, the handlers and the database updates.
					uploadData.id = (int)DBHelper.getInstance(activity).insertUpload(uploadData);//加进去
					serviceList.add(uploadData);
				}
				
				if(!added){
					// For reloads, a task is passed on only if its id is not yet in the service's
					// static list.
					boolean isExit = checkDataTask(uploadData.id);
					if (isExit){
						serviceList.add(uploadData);
					}
				}



			}


			allCourse.close();

			System.out.println("serviceList=============="+serviceList.size());
			// The service starts only when at least one task passed the checks. The "count" extra
			// carries the number of rows with upload status 2.
			if(!StringUtil.isEmpty(serviceList)){

				Cursor coursUpdate=DBHelper.getInstance(activity).getUploadStatus(2);
				Intent service = new Intent(activity, UploadService.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("upload_data", serviceList);
				bundle.putInt("count", coursUpdate.getCount());
				coursUpdate.close();

				service.putExtras(bundle);
					activity.startService(service);
									
			}


		}
	}
	
	/** 在界面线程显示提示 */
	private static void showToast(final Activity activity, final String text) {
		// Posting to the UI thread lets invoke be called from a background thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Returns true when the id is absent, meaning the task may be added. It returns false when the
	 * id is present or when the service has not yet created the list.
	 */
	public static boolean checkDataTask(long id) {
		if (uploadDataList == null) return false;

		for (int i = uploadDataList.size() - 1; i >= 0; i--) {
			UploadData td = uploadDataList.get(i);
			if (td.id == id) return false;
		}

		return true;
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Clients that bind get the stub and control tasks only through it.
		return uploadService;
	}
	/**
	 * 返回手机mac地址
	 */
	private String getMacAdd(){
		// Calls getMacAddress twice. When it returns null, the earlier Memory.padID is returned
		// unchanged.
		if(getMacAddress()!=null){
			Memory.padID = getMacAddress().trim();
		}
		return Memory.padID;
	}
	/**
	 * 返回手机mac地址
	 * @return
	 */
	public String getMacAddress(){
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	/**
	 * 下载线程上传网速的控制
	 */

	class DownloadSpeedThread extends Thread{

		UploadData uploadData;
		/**
		 * Sets the time between size checks to ten seconds.
		 */
		long sleepTime = 1000*10;
		private long speed;

		long startTime = 0;
		long intervalTime = 0;
		private long downLength;
		public boolean isRun = true;


		DownloadSpeedThread(UploadData data) {
			this.uploadData = data;
		}


		/**
		 * Sends the same probe as uploadRunnable.isConnection. On HTTP 200 it saves Content-Length
		 * both in the database and on the task, so whichever worker probes last sets the total.
		 */
		public boolean isConnection(UploadData data){
			boolean isConn = false;
			try	{

				URL url = new URL(data.downloadUrl);
				url.sameFile(url);

				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Referer", data.downloadUrl);
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.connect();
				if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){

					DBHelper.getInstance(getApplicationContext()).updateTotleLength(data.id,conn.getContentLength()+"");

					data.setTotleLength(conn.getContentLength());
					isConn = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isConn;
		}
		/**
		 * 定时检查下载速度，过慢时暂停全部任务
		 */

		public void run() {


			// If the probe fails, the thread ends at once and leaves the task's state as it is.
			boolean isConn = isConnection(uploadData);
			try	{

				if(isConn){
					startTime = System.currentTimeMillis();//毫秒
					// The loop ends when the file on disk reaches the total length or when pause
					// clears isRun. The measured length includes the padID prefix and any bytes
					// from earlier runs.
					while(downLength < uploadData.getTotleLength()&&isRun){
						intervalTime = System.currentTimeMillis() - startTime;
						System.out.println("BundleFlag.saveVideo================"+BundleFlag.saveVideo);
						if(StringUtil.isEmpty(BundleFlag.saveVideo)){
							BundleFlag.saveVideo = "/sdcard/dalrivo/video";
						}
						
						downLength = FileLength.getFile().getFileLength(BundleFlag.saveVideo+"/"+uploadData.CourseFileDatFilePath);
						if(downLength == 0 || intervalTime == 0){

						}else{
							// Speed is the average since this thread started, in bytes per
							// millisecond with integer division. For example, 40,000 bytes after
							// 10,000 ms gives 4, which is at or below 5 and pauses every task. A
							// check where the size or elapsed time is 0 is skipped.
							speed = (downLength)/intervalTime;
							Log.i("tg1", "speed===="+speed);
							if(speed<=5){
								// The pause is posted to speedhandler, so it runs on the handler's
								// thread and not on this one.
								speedhandler.sendEmptyMessage(1);
							}
						}
						// Because of the sleep, a pause takes effect only after up to ten seconds.
						sleep(sleepTime);


					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		public void pause() {
			isRun = false;
		}
	}


	/**
	 * Handles only what == 1. It pauses every task that has an upload worker, not just the slow
	 * one, and notifies the client once for each task it pauses.
	 */
	private Handler speedhandler = new	Handler(){

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				try	{
					
					if(!StringUtil.isEmpty(uploadDataList)){

						for (int i = 0; i < uploadDataList.size(); i++) {
							UploadData datapause = uploadDataList.get(i);
							if(datapause.thread!=null){

								datapause.setTxtStatus("网络不好,已暂停");
								datapause.setState(3);
								((uploadRunnable)datapause.thread).pause();
								((DownloadSpeedThread)datapause.threadSpeed).pause();
								uploadActivity.notifyDataChanged();

							}
						}
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;

			}
		};
	};

	/**
	 * Holds the tasks that a lost connection paused, so that a later connect can restart them.
	 */
	private ArrayList<UploadData> stopList;
	private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		public void onReceive(Context c, Intent intent) {

			if (intent.getAction().equals(WIFI_CONNECTION_CHANGE)) {

				// A "connected" value of false, meaning the supplicant link was lost, pauses every
				// task in the list, running or not, and adds it to stopList.
				boolean connected = intent.getBooleanExtra("connected", false);
				if(!connected){
					if (uploadDataList != null && uploadDataList.size() >= 1) {
						for (int i = 0; i < uploadDataList.size(); i++) {
							UploadData data = uploadDataList.get(i);
							data.setState(3);
							data.setTxtStatus("无网络连接,已暂停");
							((uploadRunnable)data.thread).pause();
							((DownloadSpeedThread)data.threadSpeed).pause();
							stopList.add(data);
						}
						System.out.println(stopList.size()+"===listg==");
					}
				}


			}else if(intent.getAction().equals(WIFI_STATE_CHANGE)){


				//是否连接成功
				NetworkInfo netInfo = intent.getParcelableExtra("networkInfo");
				// "networkInfo" is the NetworkInfo extra sent with the network state change
				// broadcast.
				if(netInfo.isConnected()){
					System.out.println(stopList.size()+"===list=top=");

					if (stopList != null && stopList.size() >= 1) {
						for (int i = 0; i < stopList.size(); i++) {
							UploadData data = stopList.get(i);
							System.out.println(stopList.size()+"===list=="+i);
							// Only the first stored task gets new workers and state 2. The rest
							// are marked as waiting, and because stopList is cleared afterwards,
							// they restart only through resumeTask.
							if(i==0){
								data.setState(2);
								data.setTxtStatus("下载中");
								data.thread = new uploadRunnable(data);
								new Thread(data.thread).start();
								data.threadSpeed = new DownloadSpeedThread(data);
								new Thread(data.threadSpeed).start();
							}else{
								data.setState(3);
								data.setTxtStatus("等待中");
							}

						}
						stopList.clear();
					}
				}






			}



		}
	};
	/**
	 * Copies the remaining bytes of one task from the URL into its local file, which starts with
	 * the padID bytes, and reports progress after each buffer.
	 */
	class uploadRunnable implements Runnable {


		/**
		 * Held as a double so that the progress division further down is a floating-point
		 * division; for example, 512 of 2048 bytes gives 25.0.
		 */
		private double downLength;
		UploadData uploadData;

		public boolean isRun = true;
		uploadRunnable(UploadData data) {

			this.uploadData = data;
		}

		/**
		 * 获取文件是否存在
		 * @param data
		 * @return
		 */
		public boolean isConnection(UploadData data){
			boolean isConn = false;
			try	{
				Log.i("data.downloadUrl", "data.downloadUrl"+data.downloadUrl);
				URL url = new URL(data.downloadUrl);
				boolean ishang = url.sameFile(url);
				Log.i("ishang", "   isConn   "+ishang);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Referer", data.downloadUrl);
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.connect();
				if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
					DBHelper.getInstance(getApplicationContext()).updateTotleLength(data.id,conn.getContentLength()+"");

					data.setTotleLength(conn.getContentLength());

					isConn = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isConn;
		}
		/**
		 * 从已下载的长度续传文件，并通知进度
		 */
		public void run() {

			InputStream inStream = null;
			RandomAccessFile threadfile = null;
			HttpURLConnection http = null;

			try 
			{

				// The probe refreshes the total length, which the Range header and the progress
				// math use right after.
				boolean isConn = isConnection(uploadData);
				if(isConn){

					URL downUrl = new URL(uploadData.downloadUrl);
					if(StringUtil.isEmpty(BundleFlag.saveVideo)){
						BundleFlag.saveVideo = "/sdcard/dalrivo/video";
					}

					http = (HttpURLConnection)downUrl.openConnection();
					http.setConnectTimeout(5000);
					http.setRequestMethod("GET");
					http.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
					http.setRequestProperty("Accept-Language", "zh-CN");
					http.setRequestProperty("Referer", downUrl.toString());
					http.setRequestProperty("Charset", "UTF-8");

					// padID is filled from the Wi-Fi MAC when it is empty, because the offset
					// below subtracts its length.
					if(Memory.padID==null||Memory.padID.equals("")){
						Memory.padID = getMacAdd();
					}
					// The file starts with the padID bytes, so the content already downloaded is the
					// file length less the ID's length. The request asks for the content from there up
					// to the stored total, which isConnection set just before this.
					downLength =Math.max(0, FileLength.getFile().getFileLength(BundleFlag.saveVideo+"/"+uploadData.CourseFileDatFilePath)-Memory.padID.length());
					// For example, with 1,017 bytes on disk and a 17-character padID, downLength
					// is 1000 and the header reads "bytes=1000-" plus the total.
					http.setRequestProperty("Range", "bytes=" +(long)downLength +"-"+uploadData.getTotleLength());  
					http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
					http.setRequestProperty("Connection", "Keep-Alive");

					inStream = http.getInputStream();

					byte[] buffer = new byte[1024];
					// In "rwd" mode, each write to the file's content is synced to storage.
					threadfile = new RandomAccessFile(new File(BundleFlag.saveVideo+"/"+uploadData.CourseFileDatFilePath),"rwd");
					double size = 0;


					// A new file gets the padID bytes first. The seek then moves past that prefix
					// and past any content already written.
					if(downLength<=0){
						
						if(Memory.padID==null||Memory.padID.equals("")){
							
							Memory.padID = getMacAdd();
							
						}
						threadfile.write(Memory.padID.getBytes());
					}
					threadfile.seek((long)downLength+Memory.padID.length());

					int offset;
					// The loop stops at the end of the stream, when pause clears isRun, or once
					// progress reaches 100.
					while (((offset = inStream.read(buffer)) != -1)&&isRun&&(size<100))
					{

						threadfile.write(buffer, 0, offset);

						downLength += offset;

						size = downLength/uploadData.getTotleLength()*100;

						Message msg = progressHandler.obtainMessage();

						uploadData.setProgress( (int) size);


						msg.obj = uploadData;

						// One message is sent for each read of up to 1024 bytes, and
						// progressHandler passes each one to the client.
						progressHandler.sendMessage(msg);


						uploadData.append(offset);



					}
					EUtil.WriteLogL("下载完成 下载大小是："+threadfile.length());
					if(!isRun){
						Log.i("jh", "暂停"+uploadData.getDownloadSize());
					}
					threadfile.close();
					inStream.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A failure marks the task as paused but sends no notification to the client.
				uploadData.setState(3);
			} finally {
				// 出错时也关闭文件和流，并断开连接
				EUtil.closeQuietly(threadfile, inStream);
				if (http != null) {
					http.disconnect();
				}
			}

		}
		public void pause() {
			isRun = false;
		}
	}


	@Override 
	public void onDestroy() {


		super.onDestroy();
		unregisterReceiver(wifiReceiver);


	}
}
