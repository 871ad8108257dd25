/*
 * Logs a user in. checkLogin copies the Activity's name and password fields into this object, then
 * login sends them with device identifiers to the IUserLogin operation. If ErrorMessage maps the
 * reply to an empty string, getJsonData copies the account fields into Memory, saves password and
 * mobile through Share, and sets Memory.isLogin. checkLogin must run first, since login sends
 * whatever userName and passWord hold.
 */
package com.dalrivo.pad.action;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.db.Share;
import com.dalrivo.pad.R;
import com.dalrivo.pad.model.ErrorMessage;
import com.dalrivo.pad.model.LocalFile;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：UserLoginAction
 * 类描述：用户登录接口
 */
public class UserLoginAction {
	private String  userName;         //用户名(手机号)
	private String  passWord;         //用户密码
	private UtilTools tools = new UtilTools();
	Handler  handler;
	//当前Activity变量
	private Activity myAct;
	
	public UserLoginAction(Activity act){
		this.myAct=act;
	}
	
	/**
	 * Returns isLogin on success. A null reply, or one that ErrorMessage maps to a message, is
	 * returned unchanged. Any exception returns false, including a reply that lacks a required
	 * JSON field.
	 */
	public String login() {
		String details = null;
		try {
			// 创建参数队列
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();			
			// Device identifiers are fetched once and cached in Memory, and later logins reuse
			// them.
			if (StringUtil.isEmpty(Memory.acode)) {
				Memory.acode = tools.getAndroid_Id(myAct);
			}

			if (StringUtil.isEmpty(Memory.padID)) {
				Memory.padID = tools.getMacAddress(myAct);
			}
			// 增加用户名key-value
			params.add(new BasicNameValuePair("username", userName));
			// 增加密码key-value
			params.add(new BasicNameValuePair("password", passWord));
			// 增加设备唯一标识key-value
			params.add(new BasicNameValuePair("snCode", Memory.padID));

			// 增加设备安卓识别号
			params.add(new BasicNameValuePair("anCode", Memory.acode));
			// 发送请求并返回结果
			details = NetTool.absRequestWs("IUserLogin", params,serverResoure.getServerUrl(6),"urn:IUserLogin");

			if(details!=null && "".equals(ErrorMessage.errorMessage(details))){
				
				getJsonData(details);
				
				details = "isLogin";//$ 表明登陆成功
			}
		} catch (Exception e) {
			e.printStackTrace();
			details = "false";
		}
		return details;
	}
	
	//$ 拿取服务器数据
	public void getJsonData(String details) {

		if (details != null) {
			try {
				
				// Each getString throws if its key is absent, so a partial reply stops before
				// Memory.isLogin is set, though the student file and earlier Memory fields may
				// already be written.
				JSONObject jsonObject = new JSONObject(details);
				
				//$ 头部的登陆信息
				LocalFile.createAndWriteFile("/sdcard/dalrivo/imei", "/student.txt", jsonObject.getString("studentID"));
				Memory.studentID = jsonObject.getString("studentID");
				Memory.lastLoginTime = jsonObject.getString("lastLoginTime");
				Memory.realName = jsonObject.getString("realName");
				Memory.ctrlCode = jsonObject.getString("ctrlCode");
				Memory.mobile = jsonObject.getString("mobile");
				Memory.email = jsonObject.getString("email");
				Memory.score = jsonObject.getString("score");
				Memory.beanCount = jsonObject.getString("beancount");
				//$ 个人信息的设置
				Memory.studentHeadImg = jsonObject.getString("studentHeadImg");
				Memory.gender = jsonObject.getString("gender");
				Memory.levelID = jsonObject.getString("levelID");
				Memory.graduateDate = jsonObject.getString("graduateDate");
				Memory.useType = jsonObject.getString("useType");
				Memory.grade = jsonObject.getString("grade");
				Memory.isLogin = true;
				Share.saveUserPwd(myAct,passWord);
				Share.saveUserLoginMobile(myAct,userName);

			} catch (JSONException e) {
				e.printStackTrace();
				// 缺少字段的回复不算登录成功：交给login()按失败处理
				throw new IllegalStateException(e);
			}
		}
		
	}
	//$ 与手机端的效验
	public boolean checkLogin() {
		EditText un_text = (EditText) myAct.findViewById(R.id.login_usename);
		EditText pw_text = (EditText) myAct.findViewById(R.id.login_pwd);
		userName = un_text.getText().toString();
		passWord = pw_text.getText().toString();

		// Either field empty gives false; the typed values are still stored in the fields.
		if (TextUtils.isEmpty(userName) || "".equals(userName)) {

			return false;
		}
		if (TextUtils.isEmpty(passWord) || "".equals(passWord)) {

			return false;
		}
		return true;
	}
}
