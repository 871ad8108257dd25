package com.dalrivo.pad.entity;

/**	
 * 支付实体类
 * 
 */
public class Paytype {

	/**
	 * Payment channels are int codes. The buyType values below are a separate set of string codes.
	 */
	public static int bean = 1;// 虚拟豆
	public static int alipay = 3; // 支付宝
	public static int weixin = 4;// 微信
	public static String buyType_cardclan = "1";// 1.一卡通
	public static String buyType_coursegroup = "2";// 2.智能课程卡
	public static String buyType_course = "3";// 3.单节课
	public static String buyType_bean = "4";// 4.虚拟豆
}
