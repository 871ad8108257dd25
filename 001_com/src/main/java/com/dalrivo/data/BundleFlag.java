/*
 * App-wide static state that other classes read and write directly: storage paths, a server time
 * string and the list of finished downloads.
 */
package com.dalrivo.data;

import com.dalrivo.xml.xmlData;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局保存的路径和已下载课程列表
 * 
 */
public class BundleFlag {
	public static String saveVideo;// 视频保存目录，null时用 /sdcard/dalrivo/video
	public static String videoInfo;// 已下载课程信息文件的完整路径（mediainfo.txt）
	public static String time;// 服务器时间
	public static String fileTimePath;// time.txt 所在目录
	public static List<xmlData> list = new ArrayList<xmlData>();// 已下载完成的课程
}
