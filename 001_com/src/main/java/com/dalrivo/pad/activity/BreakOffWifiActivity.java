/*
 * Offline screen with five buttons. Four of them open MyjhActivity, HomeActivity or CourseActivity
 * (paid or free) only when a network link exists; otherwise they show a check-network toast. The
 * download button opens DownLoadCourseListActivity without any check. On create it binds and hooks
 * the buttons, then sets up the local video, media-info, MAC/IMEI and play-time files under
 * /sdcard/dalrivo. It keeps the results in BundleFlag fields.
 */
package com.dalrivo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.pad.R;
import com.dalrivo.pad.model.LocalFile;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.UtilTools;

public class BreakOffWifiActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = "BreakOffWifiActivity.java";
	/**
	 * btn1 to btn5 hold the download, free, home, my and paid buttons, in that order, as bound in
	 * initData.
	 */
	private Button btn1 = null;
	private Button btn2 = null;
	private Button btn3 = null;
	private Button btn4 = null;
	private Button btn5 = null;
	
	UtilTools tools = new UtilTools();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate..");
		setContentView(R.layout.breakoffwifi);
		activities.add(this);
		try {
			// Any exception from binding or file setup is printed and dropped, so the layout still
			// shows.
			this.initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "Start..");
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume..");
		super.onResume();
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "Restart..");
		super.onRestart();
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
	}

	@Override
	public void onClick(View v) {
		// One Intent and one Bundle serve the whole switch; only the chosen case fills them.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.offline_btn_my:									//我的精华
			// With no link the case ends after the toast and nothing is started.
			if(tools.isLinkNet(BreakOffWifiActivity.this)==null){
				tools.toastShow(this, getResources().getString(R.string.checkNet));
				break;
			}else{
				intent.setClass(this, MyjhActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.offline_btn_index:								//首页
			if(tools.isLinkNet(BreakOffWifiActivity.this)==null){
				tools.toastShow(this, getResources().getString(R.string.checkNet));
				break;
			}else{
				intent.setClass(this, HomeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.offline_btn_pay:									//收费课程
			if(tools.isLinkNet(BreakOffWifiActivity.this)==null){
				tools.toastShow(this, getResources().getString(R.string.checkNet));
				break;
			}else{
				intent.setClass(this, CourseActivity.class);
				// CourseActivity reads this flag from the extras Bundle to pick paid or free
				// courses.
				bundle.putInt("isFree", 1);					//isFree 1：收费
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.offline_btn_free:									//免费课程
			if(tools.isLinkNet(BreakOffWifiActivity.this)==null){
				tools.toastShow(this, getResources().getString(R.string.checkNet));
				break;
			}else{
				bundle.putInt("isFree", 0);					//0：免费
				intent.setClass(this, CourseActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.offline_btn_dl:									//离线下载
			// The only button that opens its screen without a network check.
			intent.setClass(this, DownLoadCourseListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void hookClick() {

		// Every button must be bound before this; a missing view makes these calls throw, and
		// onCreate's catch takes it.
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
	}
	
	/**
	 * Binds and hooks the buttons first, then creates the local files under /sdcard/dalrivo. The
	 * MAC/IMEI text has no separators, so padID "A1" and acode "B2" give "mac:A1imei:B2".
	 * BundleFlag.videoInfo is set twice, and the EUtil.createFile result is the one kept.
	 */
	private void initData(){
		
		btn1 = (Button) this.findViewById(R.id.offline_btn_dl);				//离线下载
		btn2 = (Button) this.findViewById(R.id.offline_btn_free);			//免费课程
		btn3 = (Button) this.findViewById(R.id.offline_btn_index);			//首页
		btn4 = (Button) this.findViewById(R.id.offline_btn_my);				//我的精华
		btn5 = (Button) this.findViewById(R.id.offline_btn_pay);			//收费课程
		
		this.hookClick();

		//离线视频存档文件
		BundleFlag.saveVideo = LocalFile.createAndWriteFile("/sdcard/dalrivo/video",null,null);
		
		//mediainfo.txt路径
		BundleFlag.videoInfo = LocalFile.createAndWriteFile("/sdcard/dalrivo/videoinfo", "/mediainfo.txt",null);
		
		//存MAC地址、手机串号的文件
		LocalFile.createAndWriteFileMAC("/sdcard/dalrivo/imei", "/macimei.txt","mac:"+Memory.padID+"imei:"+Memory.acode);
		//已下载课程信息文件mediainfo.txt的路径
		BundleFlag.videoInfo = EUtil.createFile();
		//播放时间
		BundleFlag.time = LocalFile.writeTime();
		
	}
	
}
