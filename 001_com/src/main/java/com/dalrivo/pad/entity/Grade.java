/*
 * Static, non-final grade codes, from "1" for Middle_One rising to "6" for High_Three.
 */
package com.dalrivo.pad.entity;

/**
 * 年级实体类
 * 
 */
public class Grade {
	public static String High_Three="6"; 
	public static String High_Two="5"; 
	public static String High_One="4";
	public static String Middle_Three="3";
	public static String Middle_Two="2";
	public static String Middle_One="1";
}
