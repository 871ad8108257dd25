/*
 * Wraps the registration web-service calls. One requests an SMS check code for a mobile number;
 * another submits mobile, password, check code, device id and the promo configuration. Two more
 * methods validate input locally. Both network methods return NetTool's reply without interpreting
 * it.
 */
package com.dalrivo.pad.action;

import android.app.Activity;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.db.Share;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用来交互用户注册
 */
public class UserRegAction {
	private Activity myAct;
	
	public UserRegAction(Activity act){
		this.myAct=act;
	}
	
	/**
	 * 获取手机验证码
	 * @param mobile_txt 手机号码
	 * @return String 返回成功或者失败
	 */
	public String getMobileCheck(String mobile_txt){
		// 返回结果集
		String backData;
		// 创建参数队列
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// 设置用户手机号码key-value
		params.add(new BasicNameValuePair("mobile",mobile_txt));
		// 发送短信并返回结果
		backData = NetTool.absRequestWs("IGetMobileCode",params,serverResoure.getServerUrl(6),"urn:IGetMobileCode");
		// The NetTool reply is returned unchanged.
		return backData;
	}
	
	/**
	 * 提交注册信息
	 * @param mobile_Txt 手机号码
	 * @param checkCode_Txt 手机验证码
	 * @param passWord_Txt 密码
	 * @return String
	 */
	public String subRegInfo(String mobile_Txt,String checkCode_Txt,String passWord_Txt){
		// 返回结果集
		String backData;
		// 创建参数队列
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// 设置用户手机号码key-value
		params.add(new BasicNameValuePair("mobile",mobile_Txt));
		// 设置密码key-value
		params.add(new BasicNameValuePair("password",passWord_Txt));
		// 设置手机验证码key-value
		params.add(new BasicNameValuePair("checkMobileCode",checkCode_Txt));
		// 添加设备唯一标识key-value
		params.add(new BasicNameValuePair("snCode",Memory.padID));
		// 添加配置编号key-value
		params.add(new BasicNameValuePair("promoCode",Share.isConfiguration(myAct)));
		// 发送请求并返回结果
		backData = NetTool.absRequestWs("IUserReg",params,serverResoure.getServerUrl(6),"urn:IUserReg");
		return backData;	
	}
	
	/**
	 * 检测手机号码是否合法
	 * @param mobile_txt 手机号
	 * @return boolean
	 */
	public boolean checkMobile(String mobile_txt){
		// The same mobile rule that checkLogin applies.
		return StringUtil.isMobilePhone(mobile_txt);
	}
	
	/**
	 * 检测用户名密码是否合法
	 */
	public String checkLogin(String mobile_Txt, String checkCode_Txt, String passWord_Txt, String repeatPassWord_Txt) {
		// Checks run in order and the first failure wins. For example, with a valid mobile, code
		// 1234 and password abc12, the result is error_password (5 characters is below the minimum
		// of 6), and the repeat is never compared. Any exception returns haveError.
		try {
			if (StringUtil.isEmpty(mobile_Txt) || !StringUtil.isMobilePhone(mobile_Txt)) {
				return "error_mobile";
			} else if (StringUtil.isEmpty(checkCode_Txt)) {
				return "error_checkCode";
			} 
			else if (StringUtil.isEmpty(passWord_Txt) || passWord_Txt.length() < 6) {
				return "error_password";
			} else if (!passWord_Txt.equals(repeatPassWord_Txt)) {
				return "error_password_repeat";
			}
			return "goReg";
		} catch (Exception e) {
		}
		return "haveError";
	}
}
