/*
 * Wraps the remote call that returns a student's bean balance as raw text; callers reach it
 * through a lazily created static instance.
 */
package com.dalrivo.pad.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 虚拟豆（余额）action
 */
public class BeanAction {
	/**
	 * 单例实体
	 */
	public static BeanAction manager = null;

	public static BeanAction getInstance() {
		// Creates the shared instance on first use and returns that same instance afterwards;
		// manager is public, so code can also set or clear it directly.
		if (manager == null) {
			manager = new BeanAction();
		}
		return manager;
	}

	/**
	 * 获取学生的虚拟豆数量
	 * @param studentID 用户ID
	 * @param ctrlCode  用户唯一标识
	 * @return 虚拟豆数量（整数文本）或错误码，请求失败返回null
	 */
	public String IGetStudentBeanCountForServer(String studentID, String ctrlCode) {
		// 创建参数队列
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("studentID", studentID));
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		// 发送请求并返回结果
		String returnData = NetTool.absRequestWs(serverResoure.IBeanAction_IGetStudentBeanCount, params,
				serverResoure.getServerUrl(1), "urn:" + serverResoure.IBeanAction_IGetStudentBeanCount);
		return returnData;
	}
}
