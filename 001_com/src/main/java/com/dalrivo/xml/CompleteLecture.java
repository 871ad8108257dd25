/*
 * Holds one lecture's id, title and the file entries under it; saveTag reads it and getList fills
 * it through these accessors.
 */
package com.dalrivo.xml;

import java.util.ArrayList;
import java.util.List;

public class CompleteLecture {
	private String LectureTitle;
	private String lectureID;
	List<CompleteFileData> CompleteFileDataList;
	
	
	
	public String getLectureTitle() {
		return LectureTitle;
	}
	public void setLectureTitle(String lectureTitle) {
		LectureTitle = lectureTitle;
	}
	public List<CompleteFileData> getCompleteFileDataList() {
		// Created on first access, so a caller looping over the entries gets an empty list rather
		// than null.
		if(CompleteFileDataList==null)CompleteFileDataList=new ArrayList<CompleteFileData>();
		return CompleteFileDataList;
	}
	public void setCompleteFileDataList(List<CompleteFileData> completeFileDataList) {
		CompleteFileDataList = completeFileDataList;
	}
	public String getLectureID() {
		return lectureID;
	}
	public void setLectureID(String lectureID) {
		this.lectureID = lectureID;
	}
}
