/*
 * Runs the login screen: the saved mobile number is put in the field, and a valid submit with a
 * network link shows a progress bar and queues task 1. runTask performs the login or the version
 * report and stores the reply in responseMap by task id. When login returns "isLogin" and a
 * student ID is set, notifyTaskFinish queues task 2, which reports the app version, OS version,
 * device model and network type. Once task 2 finishes, the progress bar is closed, HomeActivity
 * opens and this screen finishes.
 */
package com.dalrivo.pad.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.util.app.BaseActivity;
import com.db.Share;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.CheckVersionForServer;
import com.dalrivo.pad.action.FootAction;
import com.dalrivo.pad.action.TopAction;
import com.dalrivo.pad.action.UserLoginAction;
import com.dalrivo.pad.model.ErrorMessage;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button login_submit;
	private UserLoginAction userLogin = null;
	/**
	 * Stores runTask's reply for notifyTaskFinish: 1 holds the login reply, 2 holds the version
	 * report reply.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private UtilTools tools = new UtilTools();
	private CheckVersionForServer checkVersion = new CheckVersionForServer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		activities.add(this);

		initData();
		hookclick();
	}

	private void initData() {
		login_submit = (Button) findViewById(R.id.login_submit);
		// 显示登录用户名
		String loginMobile = Share.getUserLoginMobile(this);
		System.out.println("userloginMobile" + loginMobile);
		if (!StringUtil.isEmpty(loginMobile)) {
			EditText loginEdit = (EditText) findViewById(R.id.login_usename);
			loginEdit.setText(loginMobile);
		}
	}

	private void hookclick() {
		login_submit.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		new TopAction(this);
		new FootAction(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			// A null link result means there is no connection, so only a toast is shown and no
			// task is queued.
			if (tools.isLinkNet(this) == null) {
				tools.toastShow(this, this.getString(R.string.checkNet));
			} else {
				userLogin = new UserLoginAction(this);

				// checkLogin must pass before the progress bar appears; otherwise a username error
				// toast is shown.
				if (userLogin.checkLogin()) {
					EUtil.showProgressBar(this, this.getResources()
							.getString(R.string.loadding));
					prepareTask(1);
				} else {
					tools.toastShow(this, this.getString(R.string.login_error_username));
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected int runTask(int taskId) {
		switch (taskId) {
		case 1:
			try {
				String returnObj = userLogin.login();
				responseMap.put(taskId, returnObj);
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
				// 登录失败：不转到任务2，清掉上次的结果，界面提示登录失败
				responseMap.remove(taskId);
			}
			break;
		case 2:
			try {
				String returnObj = setPadLoginVersion();
				responseMap.put(taskId, returnObj);
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("runTask()-------" + e.toString());
				// The id stays 2, so notifyTaskFinish still closes the progress bar and opens the
				// home screen even when the report fails.
				taskId = 2;
			}
			break;
		default:
			break;
		}
		return taskId;
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {

			String returnObj = responseMap.get(taskId);
			switch (taskId) {
			case 1:

				if (returnObj != null && "isLogin".equals(returnObj)) {
					// Task 2 is queued only when login has filled a non-empty studentID.
					if (!StringUtil.isEmpty(Memory.studentID)) {
						prepareTask(2);
					}

				} else {
					EUtil.closeProgressBar();

					// The reply is mapped to an error text; an empty result falls back to the
					// generic login toast.
					String errorMessageinfo = ErrorMessage
							.errorMessage(returnObj);
					if (StringUtil.isEmpty(errorMessageinfo)) {
						errorMessageinfo = this.getResources().getString(
								R.string.logintoastinfo);
					}
					tools.toastShow(this, errorMessageinfo);
				}
				break;

			case 2:
				EUtil.closeProgressBar();
				startActivity(new Intent(this, HomeActivity.class));
				this.finish();
				Log.i("tag", "returnObj===" + returnObj);
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}

	}

	/***
	 * 上报Pad 版本 用户学号 手机型号
	 */
	public String setPadLoginVersion() {
		String JsonStr = null;
		try {

			// Built from a prefix and the versionCode: versionCode 12 gives "padv3_12".
			String jhVersion = "padv3_"
					+ this.getPackageManager().getPackageInfo(
							this.getPackageName(), 0).versionCode;
			String adVersion = Build.VERSION.RELEASE;
			String systeminfo = Build.MODEL;
			String isWify = "0", is3G = "0";

			// Any network state other than "WIFI" counts as 3G, so exactly one of the two flags
			// becomes "1".
			if (tools.getNetState(this).equals("WIFI")) {// WiFi
				isWify = "1";
			} else {
				is3G = "1";// 3G网
			}
			JsonStr = checkVersion.setPadLogVersion(Memory.studentID, jhVersion,
					adVersion, systeminfo, isWify, is3G);
			// A null reply is turned into ""; null is returned only when an exception is thrown
			// before this point.
			if (JsonStr == null || "".equals(JsonStr)) {
				JsonStr = "";
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		return JsonStr;
	}

	private void setAllNull() {
		login_submit = null;
		userLogin = null;
		responseMap = null;
		tools = null;
		checkVersion = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}
}
