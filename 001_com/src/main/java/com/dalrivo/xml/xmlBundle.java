/*
 * Names of the elements and attributes that getList looks up when it reads the saved course
 * document.
 */
package com.dalrivo.xml;

public class xmlBundle {
	
    //类似资源文件的定义，常量的定义
	
	public static final String CompleteCourse = "CompleteCourse";
	public static final String CompleteCourse_name = "name";
	public static final String CompleteCourse_time = "time";
	public static final String CompleteCourse_tearcher = "teacher";
	
	/**
	 * saveTag writes these names as literals rather than through these constants, so renaming one
	 * here changes only what is read.
	 */
	public static final String CompleteLecture="CompleteLecture";
	public static final String CompleteLecture_LectureNo= "lectureNo";
	public static final String CompleteLecture_LectureTitle="lectureTitle";
	
	public static final String CompleteFileData="CompleteFileData";
	public static final String CompleteFileData_fileId="fileId";
	public static final String CompleteFileData_filePath="filePath";
	public static final String CompleteFileData_EndTime="endTime";
	
	
	public static final String LectureList = "LectureList";
	public static final String Datas="Datas";
	
}
