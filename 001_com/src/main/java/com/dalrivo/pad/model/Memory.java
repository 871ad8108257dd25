/*
 * Holds the logged-in user's profile and a few UI flags as process-wide static fields, which any
 * part of the app reads and writes directly; clearMemory resets most of them together.
 */
package com.dalrivo.pad.model;

import android.app.Activity;

public class Memory {
	public static boolean isLogin = false;
	/*用户相关-memory*/
	public static String studentID = "";
	public static String lastLoginTime="";
	public static String realName="";
	public static String name="";
	public static String ctrlCode="";
	public static String padID="";
	public static String cardID = "0";
	public static String cardClanTypeID = "0";
	public static String email = "";
	public static String mobile = "";
	public static String score = "";
	public static String beanCount ="";
	public static String acode = "";
	public static String studentHeadImg = "";
	public static String gender = "";
	public static String levelID = "";
	public static String graduateDate = "";
	public static String useType = "";
	public static String grade = "";
	
	
	public static Activity myAct = null;

	public static boolean showType = false;
	
	public static boolean isShow = true;
	
	/**
	 * Resets the login flag, isShow and the user fields to empty strings. cardID, cardClanTypeID,
	 * email, mobile, showType and myAct keep their current values.
	 */
	public static void clearMemory(){
		isLogin = false;
		isShow = true;
		studentID = "";
		lastLoginTime = "";
		lastLoginTime = "";
		realName = "";
		name = "";
		ctrlCode = "";
		padID = "";
		score = "";
		beanCount ="";
		acode = "";
		studentHeadImg = "";
		gender = "";
		levelID = "";
		graduateDate = "";
		useType = "";
		grade = "";
	}
}
