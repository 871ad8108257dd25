/*
 * Sends profile edits and head-image uploads to web-service operations and returns the server's
 * raw reply. Both methods skip the server when studentID is empty and return the ParamError
 * message from ErrorMessage instead. Otherwise they build name-value parameters and call
 * NetTool.absRequestWs.
 */
package com.dalrivo.pad.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.pad.model.ErrorMessage;
import com.dalrivo.pad.model.StringUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用来修改用户信息
 */
public class UpdateStudentInfoAction {

	/**
	 * The grade argument travels under the key gradeId. Returns the reply, null when NetTool gives
	 * none, or the literal NoReason when building or sending throws.
	 */
	public String UpdateStudentInfoForServer(String userHeadImg,String realName,String gender,String email,String levelID,
			                                   String graduateDate,String userType,String grade,String studentID,
			                                       String ctrlCode) {
		String returnData = null;
		if (StringUtil.isEmpty(studentID)) {
			returnData = ErrorMessage.errorMessage("ParamError");
			return returnData;
		}
		
		try {
			// 创建参数队列
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 增加用户头像key-value
			params.add(new BasicNameValuePair("userHeadImg", userHeadImg));
			// 增加用户姓名key-value
			params.add(new BasicNameValuePair("realName", realName));
			// 增加用户性别key-value
			params.add(new BasicNameValuePair("gender", gender));
			// 增加用户Email地址key-value
			params.add(new BasicNameValuePair("email", email));
			// 增加用户层次key-value
			params.add(new BasicNameValuePair("levelID", levelID));
			// 增加毕业时间key-value
			params.add(new BasicNameValuePair("graduateDate", graduateDate));
			// 增加用户类型key-value
			params.add(new BasicNameValuePair("userType", userType));
			// 增加用户年级key-value
			params.add(new BasicNameValuePair("gradeId", grade));
			// 增加用户ID key-value
			params.add(new BasicNameValuePair("studentID", studentID));
			// 增加用户唯一标识key-value
			params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
			// 发送请求并返回结果
			
			returnData = NetTool.absRequestWs("IUpdateStudentInfo", params,serverResoure.getServerUrl(6),"urn:IUpdateStudentInfo");
			// Prints the raw reply to standard output on every call.
			System.out.println("returnData============="+returnData);
			if (returnData != null) {
				return returnData;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "NoReason";
		}
		
	}
	
	
	/**
	 * image is sent as-is under imageBase64, so the caller must encode it beforehand. Unlike the
	 * profile method, an exception here returns null, the same as an empty reply, so callers
	 * cannot tell the two apart.
	 */
	public String IUploadHeadImgForServer(String image, String studentID,
			String ctrlCode) {

		String returnData = null;
		if (StringUtil.isEmpty(studentID)) {
			returnData = ErrorMessage.errorMessage("ParamError");
			return returnData;
		}

		try {
			// 创建参数队列
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			// 增加用户照片数据Base64编码key-value
			params.add(new BasicNameValuePair("imageBase64", image));

			// 增加用户ID key-value
			params.add(new BasicNameValuePair("studentID", studentID));

			// 增加用户唯一标识key-value
			params.add(new BasicNameValuePair("ctrlCode", ctrlCode));

			// 发送请求并返回结果
			returnData = NetTool.absRequestWs("IUploadHeadImg", params,serverResoure.getServerUrl(6),"urn:IUploadHeadImg");
			
			if (returnData != null) {
				return returnData;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
