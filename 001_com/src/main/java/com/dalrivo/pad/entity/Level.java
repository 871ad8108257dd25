/*
 * Static, non-final level codes "1" and "2", plus nowLevel, which starts at "0".
 */
package com.dalrivo.pad.entity;

/**
 * 级别实体类
 * 
 */
public class Level {
	public static String Senior = "2";// 高中
	public static String Junior = "1";// 初中
	public static String nowLevel = "0";
}
