/*
 * Registration screen that runs two background tasks through BaseActivity. A click first needs the
 * network check to pass, then reads the mobile field. The send-code button validates the number
 * and starts task 1; the submit button validates all four fields and starts task 2 with a progress
 * dialog. runTask sends the request and stores the reply in responseMap under its task id.
 * notifyTaskFinish turns that reply into a toast and, after a successful registration, opens the
 * login screen and finishes.
 */
package com.dalrivo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.util.app.BaseActivity;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.UserRegAction;
import com.dalrivo.pad.model.ErrorMessage;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面：task 1 发送手机验证码，task 2 提交注册信息，成功后打开登录页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText register_mobile, register_checkcode, register_setpwd, register_surepwd;
	private Button register_sendcheckcode, register_submit;
	private UserRegAction userReg = null;
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private UtilTools tools = new UtilTools();
	/**
	 * These are copied from the views on the main thread before prepareTask, because runTask reads
	 * them on a worker thread where views must not be touched.
	 */
	private String mobile, checkCode, passWord; // 提交给任务的表单内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register);

		activities.add(this);

		initData();
		hookclick();
	}

	private void initData() {
		userReg = new UserRegAction(this);
		register_mobile = (EditText) findViewById(R.id.register_mobile);
		register_checkcode = (EditText) findViewById(R.id.register_checkcode);
		register_setpwd = (EditText) findViewById(R.id.register_setpwd);
		register_surepwd = (EditText) findViewById(R.id.register_surepwd);
		register_sendcheckcode = (Button) findViewById(R.id.register_sendcheckcode);
		register_submit = (Button) findViewById(R.id.register_submit);
	}

	private void hookclick() {
		register_sendcheckcode.setOnClickListener(this);
		register_submit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// A null from isLinkNet stops here with the check-net toast, before any field is read or
		// any task is started.
		if (tools.isLinkNet(this) == null) {
			tools.toastShow(this, this.getString(R.string.checkNet));
			return;
		}
		// The mobile number is read for both buttons because both tasks send it.
		mobile = register_mobile.getText().toString().trim();
		switch (v.getId()) {
		case R.id.register_sendcheckcode: // 发送验证码
			if (userReg.checkMobile(mobile)) {
				prepareTask(1);
			} else {
				tools.toastShow(this, this.getString(R.string.reg_error_mobile));
			}
			break;
		case R.id.register_submit: // 提交注册
			checkCode = register_checkcode.getText().toString().trim();
			// Unlike the mobile number and the code, the password is not trimmed, so leading and
			// trailing spaces are kept.
			passWord = register_setpwd.getText().toString();
			String check = userReg.checkLogin(mobile, checkCode, passWord,
					register_surepwd.getText().toString());
			// Only the exact code "goReg" starts task 2; any other code from checkLogin becomes a
			// toast through checkText.
			if ("goReg".equals(check)) {
				prepareTask(2, R.string.loadding);
			} else {
				tools.toastShow(this, checkText(check));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * checkLogin的返回码对应的提示
	 */
	private String checkText(String check) {
		// The generic message is the starting value, so an unknown or null code still gets text;
		// calling equals on the constant also avoids a NullPointerException when check is null.
		int resId = R.string.reg_error_haveError;
		if ("error_mobile".equals(check)) {
			resId = R.string.reg_error_mobile;
		} else if ("error_checkCode".equals(check)) {
			resId = R.string.reg_error_checkCode;
		} else if ("error_password".equals(check)) {
			resId = R.string.reg_error_password;
		} else if ("error_password_repeat".equals(check)) {
			resId = R.string.reg_error_password_repeat;
		}
		return this.getString(resId);
	}

	@Override
	protected int runTask(int taskId) {
		try {
			switch (taskId) {
			case 1:
				// This runs on the worker thread; if it throws, nothing is stored for this id, and
				// notifyTaskFinish reads null from the map.
				responseMap.put(taskId, userReg.getMobileCheck(mobile));
				break;
			case 2:
				responseMap.put(taskId, userReg.subRegInfo(mobile, checkCode, passWord));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskId;
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			// get rather than remove, so a reply stays in the map until the same task id runs
			// again and overwrites it.
			String returnObj = responseMap.get(taskId);
			switch (taskId) {
			case 1:
				// "success"和发送过快/过多都有对应的提示
				tools.toastShow(this, replyText(returnObj));
				break;
			case 2:
				// Only the exact text "success" counts as registered; anything else, including
				// null, goes through replyText.
				if ("success".equals(returnObj)) {
					tools.toastShow(this, this.getString(R.string.login_please_sucesslogin));
					startActivity(new Intent(this, LoginActivity.class));
					this.finish();
				} else {
					tools.toastShow(this, replyText(returnObj));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 服务器返回码的提示，没有对应提示（或没有返回）时用通用提示
	 */
	private String replyText(String returnObj) {
		// A reply with no matching message from ErrorMessage, such as an unknown code, falls back
		// to the generic registration error.
		String info = ErrorMessage.errorMessage(returnObj);
		if (StringUtil.isEmpty(info)) {
			info = this.getString(R.string.reg_error_haveError);
		}
		return info;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		responseMap = null;
		userReg = null;
	}
}
