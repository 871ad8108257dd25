/*
 * Plays a video full screen from the "url" extra: a path containing "http" is streamed, and any
 * other path is opened as a local file. The playback position is kept in two places, the static
 * mPositionWhenPaused and the value stored through Share. onPause writes both, onStart uses the
 * static field to choose between resuming and restarting, and onResume seeks to the Share value
 * and sets the static field to -1. The local file is deleted when playback completes or fails,
 * when back is pressed and when the activity is destroyed; completion and failure also reset the
 * stored position to 0.
 */
package com.dalrivo.pad.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.util.app.BaseActivity;
import com.db.Share;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.pad.R;
import com.dalrivo.pad.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Player extends BaseActivity implements MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener  {
	ProgressDialog dialog = null;
	VideoView video = null;
	private String filePath;
	private UtilTools tools = new UtilTools();
	/**
	 * Set true when the local path does not exist; onError then shows the deleted-file message
	 * instead of the format message.
	 */
	private boolean isFileExit = false;
	/**
	 * Static, so every Player instance shares it; -1 means no pending position, and any positive
	 * value makes onStart resume instead of restarting.
	 */
	private static int mPositionWhenPaused = -1;
	private NetState netState = new NetState();

	/**
	 * 释放内存
	 * */
	private void setAllNull() {		
		dialog = null;
		video = null;
		filePath = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.play);
		activities.add(this);
		MediaController controller = new MediaController(this);
		// Each new playback starts from the beginning because any position stored from an earlier
		// video is cleared here.
		Share.savePosition(this, 0);
		video = (VideoView) findViewById(R.id.video);
		video.setMediaController(controller);
		video.setOnCompletionListener(this);
		video.setOnErrorListener(this);
		video.setOnPreparedListener(this);
		try {
			// The dialog stays up until onPrepared or onError dismisses it; being cancelable lets
			// the user close it while a stream loads.
			dialog = ProgressDialog.show(this, "请稍等", "正在加载视频数据");
			dialog.setCancelable(true);
			Intent intent = this.getIntent();
			Bundle bundle = intent.getExtras();
			filePath = bundle.getString("url");
			Log.i("jhh", filePath);

			if (filePath == null) {
				this.finish();
			} else {				
				if(filePath.contains("http")){					
				
					video.setVideoURI(Uri.parse(filePath));
					video.start();
				}else{
					File urlFile = new File(filePath);
					// A missing file is still handed to the player; only the flag is recorded, so
					// onError can choose its message.
					if(!urlFile.exists()){
						isFileExit = true;
					}
					video.setVideoURI(Uri.parse(filePath));
					video.start();
				}				
			}

		} catch (Exception e) {
			// Missing extras or any other setup failure close the screen after logging.
			dialog.dismiss();
			EUtil.WriteLogL("Player.java    onStart...Exception   "+e.toString());
			this.finish();
			e.printStackTrace();

		}
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		// 播放时监听网络状态
		registerReceiver(netState, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Example: after a pause at 42000 ms this finds 42000 and calls onResume, which seeks
		// there; on a first start, with -1 or 0 here, the URI is set again and playback seeks to 1
		// ms instead.
		if(mPositionWhenPaused > 0){
			onResume();
		}else{
			video.setVideoURI(Uri.parse(filePath));
			video.start();
			video.seekTo(1);
		}
		Log.i("tagvv", "onStart.............." + mPositionWhenPaused);
	}	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PlayerActivity"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
		
		video.pause();	
		
		// Recorded both in the static field, which onStart checks, and through Share, which
		// onResume reads back.
		mPositionWhenPaused = video.getCurrentPosition();
		Share.savePosition(this, mPositionWhenPaused);
		video.getDuration();
	
		// Playback is stopped, not only paused, which is why onStart has to set the URI again or
		// onResume has to call resume.
		video.stopPlayback();
		Log.i("tagvv", "onPause.............." + mPositionWhenPaused);		
		

	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PlayerActivity"); // 统计页面
        MobclickAgent.onResume(this);
		try {	
			// Reads the Share value, not the static field, so the 0 written in onCreate makes a
			// first resume seek to the start.
			mPositionWhenPaused = Share.getPostion(this);
			if(mPositionWhenPaused >=0){
				
				video.seekTo(mPositionWhenPaused);
				video.resume();
				// Marks the position as used until onPause or onStop records a new one.
				mPositionWhenPaused = -1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports whether a file or directory exists at the given path.
	 */
	public static boolean SelffileIsExists(String url) {
		File f = new File(url);
		if (!f.exists()) {
			return false;
		}

		return true;
	}

	public void onCompletion(MediaPlayer mp) {
		if (filePath != null) {
			File file = new File(filePath);
			if (file != null) {				
					// 播放成功之后 设置保存的视频从头播放标识为0
					Share.savePosition(this, 0);
					if (file.exists()) {
					file.delete();
				}
			}
			// The activity finishes before the toast, which is still shown with this activity as
			// its context.
			this.finish();
			tools.toastShow(this, "视频播放完成");
		}
	}

	public boolean onError(MediaPlayer mediaPlayer, int i, int j) {
		try {
			if (filePath == null) {
				return false;
			}
			File file = new File(filePath);
			if (file != null) { 
				// 播放出错 设置保存的视频从头播放标识为0
				Share.savePosition(this, 0);
				if (file.exists()) {
					file.delete();
				}
			}
			System.out.println("Player.java    onStart...Exception   ");
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("Player.java    onStart...Exception   "+e.toString());
		}

		if (!isFileExit) {
			tools.toastShow(this,"视频格式不正确，请联系客服,谢谢!");
		} else {
			tools.toastShow(this,"视频文件已被删除,无法播放!");
		}
				
		dialog.dismiss();
		this.finish();
		return false;
	}
	
	

	private class NetState extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the activity's connectivity service; only a lost connection is reported, and a
			// restored one shows nothing.
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = manager.getActiveNetworkInfo();
			if (netinfo == null || !netinfo.isAvailable()) {
				tools.toastShow(Player.this, "无网络连接状态");
			}
		}

	}

	

	@Override
	public void onPrepared(MediaPlayer mp) {
		dialog.dismiss();		
		
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		// Pairs with the registration in onStart, so each visible period has one receiver.
		unregisterReceiver(netState);
		Log.i("tagvv", "onStop.............." + mPositionWhenPaused);
		video.pause();	
		
		// Updates only the static field, not Share, so the value onResume reads is still the one
		// onPause stored.
		mPositionWhenPaused = video.getCurrentPosition();		
		video.getDuration();
	
		video.stopPlayback();	
	}
	//清除缓存视频
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			try {
				// With no path the method returns false without passing the key on to the default
				// handling.
				if (filePath == null) {
					return false;
				}
				
					File file = new File(filePath);
					if (file != null) {
						if (file.exists()) {
							file.delete();
						}
					}
		         
			} catch (Exception e) {	
				e.printStackTrace();
			}
		}
		// Other keys, and back once the file is removed, go to the default handling.
		return super.onKeyDown(keyCode, event);				
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		Log.i("tagvv", "onDestroy.............." + mPositionWhenPaused);
		// 清除：解密出的视频在界面销毁时才删，切到后台再回来还能接着播放
		try {
			EUtil.WriteLogL("Player.onDestroy()"+filePath);
			if (filePath != null) {
				File file = new File(filePath);

				if (file != null) {
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			EUtil.WriteLogL("onDestroy   Exception e"+e.toString());
			e.printStackTrace();
		}
		try {
			
			setAllNull();//释放内存
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}	

}
