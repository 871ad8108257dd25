/*
 * Decides whether a server response is usable and, if it is not, shows an alert on the given
 * activity. A response that ErrorMessage maps to text shows that text. Otherwise a null response,
 * or one containing "conn", shows a no-network alert. Only when neither case applies does it
 * return true.
 */
package com.dalrivo.pad.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 错误判断
 * 
 */
public class CheckError {
	private static String TAG = "CheckError.java";
	
	/**
	 * 判断返回值是不是出现错误
	 * @param response
	 * @param act
	 * @return 无错误时为true
	 */
	public static boolean check(String response,Activity act){
		boolean f = true;
		// Any mapped code counts here, including "success", which therefore returns false with its
		// text shown.
		if (!"".equals(ErrorMessage.errorMessage(response))) {
			f = false;
			new AlertDialog.Builder(act).setTitle("提示").setMessage(ErrorMessage.errorMessage(response)).setPositiveButton("确定", null).setNegativeButton(null, null).show();
		}else{
			if (response==null || response.contains("conn")) {
				f = false;
				new AlertDialog.Builder(act).setTitle("网络").setMessage("尚未连接任何网络，请连接您的无线网络").setPositiveButton("确认", null).setNegativeButton(null, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).show();
			}
		}
		return f;
	}
}
