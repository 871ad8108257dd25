/*
 * Sends a recharge-card request (card number, password, student id and control code) to the
 * IBeanRecharge web-service operation and returns the reply.
 */
package com.dalrivo.pad.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用来交互充值记录
 */
public class RealCardAction {
	
	
	/**
	 * 添加充值记录
	 * @param cardNO   充值卡号
	 * @param password  充值卡密码
	 * @param studentID 用户ID
	 * @param ctrlCode  用户唯一标识
	 */
	public String getRealCardForServer(String cardNO , String password , String studentID , String ctrlCode){
		// 创建参数队列
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		 // 添加充值账号key-value
		params.add(new BasicNameValuePair("cardNO", cardNO));
		// 增加充值密码key-value
		params.add(new BasicNameValuePair("password", password));
		// 添加用户ID key-value
		params.add(new BasicNameValuePair("studentID", studentID));
		// 增加用户唯一标识key-value
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		// 发送请求并返回结果
		String returnData  = NetTool.absRequestWs("IBeanRecharge",params,serverResoure.getServerUrl(1),"urn:IBeanRecharge");
		// NetTool's result, null included, is passed back unchanged; nothing here parses it or
		// maps errors.
		return returnData;
		
	}
}
