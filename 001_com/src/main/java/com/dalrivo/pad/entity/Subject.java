package com.dalrivo.pad.entity;

/**
 * 科目实体类
 * 
 */
public class Subject {
	/**
	 * Subject codes are the strings "1" to "9", so compare them with equals rather than ==.
	 */
	public static String Chinese="1"; // 语文
	public static String Mathematics="2"; // 数学
	public static String English="3"; // 英语
	public static String Physics="4"; // 物理
	public static String Chemistry="5"; // 化学
	public static String Biology="6"; // 生物
	public static String Politics="7"; // 政治
	public static String History="8"; // 历史
	public static String Geography="9"; // 地理

}
