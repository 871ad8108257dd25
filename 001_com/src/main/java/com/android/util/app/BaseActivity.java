/*
 * Base activity for the app's screens: it keeps a shared static list of open activities, runs
 * numbered background tasks, and listens for shared-media broadcasts while resumed. prepareTask
 * shows an optional progress dialog and starts a thread that calls the subclass's runTask. That
 * thread then posts back to the main looper, which dismisses the dialog and calls notifyTaskFinish
 * with runTask's return value. Subclasses add themselves to activities in onCreate, onDestroy
 * removes them, and finishActivity finishes every entry.
 */
package com.android.util.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrivo.pad.activity.Close;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的父类：后台任务（prepareTask → runTask → notifyTaskFinish）、界面列表、退出程序、对话框。
 */
public class BaseActivity extends Activity {

	/** 打开过的界面，子类在onCreate里加入，onDestroy时移除 */
	public static List<Activity> activities = new ArrayList<Activity>();

	/** SD卡通过USB共享时打开Close（请退出USB连接模式），界面显示时注册 */
	private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
		// Runs on the main thread for the file-scheme ACTION_MEDIA_SHARED broadcasts registered in
		// onResume; the intent's contents are not read.
		public void onReceive(Context context, Intent intent) {
			startActivity(new Intent(BaseActivity.this, Close.class));
		}
	};

	/** 任务结束后回到主线程 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * 开始一个任务，不显示进度框
	 * @param taskId 任务id
	 */
	protected void prepareTask(int taskId) {
		prepareTask(taskId, 0);
	}

	/**
	 * 开始一个任务：runTask在一个新的后台线程里执行，结束后在主线程关闭进度框并调用notifyTaskFinish。
	 * Each call gets a thread of its own with no Looper: a task may block (network), so tasks
	 * never share or wait for a thread.
	 * @param taskId 任务id
	 * @param msgResId 进度框文字的字符串id，0不显示进度框
	 */
	protected void prepareTask(final int taskId, int msgResId) {
		final ProgressDialog progress = showTaskDialog(msgResId);
		Thread worker = new Thread("BaseActivity.task-" + taskId) {
			public void run() {
				// result starts as taskId, so if runTask throws, the dialog is still closed and
				// notifyTaskFinish still receives the original id.
				int result = taskId;
				try {
					result = runTask(taskId);
				} catch (Exception e) {
					// 子类没有处理的异常：记下来，仍然通知界面
					Log.e("BaseActivity", "runTask(" + taskId + ")", e);
				}
				// A final copy is needed because the anonymous Runnable can only capture a local
				// that is never reassigned, and result is reassigned above.
				final int finishId = result;
				// Posting to the main looper is required because the dialog and the subclass's
				// views must be touched on the UI thread, not on this worker thread.
				uiHandler.post(new Runnable() {
					public void run() {
						closeTaskDialog(progress);
						notifyTaskFinish(finishId);
					}
				});
			}
		};
		worker.start();
	}

	/**
	 * 在后台线程执行，子类覆盖
	 * @param taskId 任务id
	 * @return 传给notifyTaskFinish的id
	 */
	protected int runTask(int taskId) {
		return taskId;
	}

	/**
	 * 任务结束后在主线程调用，子类覆盖
	 * @param taskId runTask返回的id
	 */
	protected void notifyTaskFinish(int taskId) {
	}

	/**
	 * Returns null when msgResId is 0, when the activity is finishing, or when showing fails;
	 * closeTaskDialog accepts that null.
	 */
	private ProgressDialog showTaskDialog(int msgResId) {
		if (msgResId == 0 || isFinishing()) {
			return null;
		}
		try {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(msgResId));
			progress.setCancelable(true);
			progress.setCanceledOnTouchOutside(false);
			progress.show();
			return progress;
		} catch (Exception e) {
			Log.e("BaseActivity", "progress dialog", e);
			return null;
		}
	}

	private void closeTaskDialog(ProgressDialog progress) {
		try {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
		} catch (Exception e) {
			// 界面已经关闭
		}
	}

	/**
	 * 退出程序：关闭所有界面
	 */
	protected void finishActivity() {
		// Finishing from a copy keeps the loop independent of any change made to activities while
		// they finish, such as onDestroy's remove.
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : all) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 两个按钮的对话框
	 */
	protected void dialog(String title, String message, String button1, String button2,
			DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		// button1 and listener1 go to the negative button, and button2 and listener2 go to the
		// positive one.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setNegativeButton(button1, listener1)
				.setPositiveButton(button2, listener2)
				.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SHARED);
		// Media broadcasts carry a file data URI, and a filter with no data scheme would not match
		// them.
		filter.addDataScheme("file");
		registerReceiver(usbReceiver, filter);
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with the register in onResume, so each resume/pause cycle
		// registers the receiver exactly once.
		unregisterReceiver(usbReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}
}
