/*
 * Holds one course's name, time, teacher and lecture list, the top-level object that saveTag
 * writes and getList returns.
 */
package com.dalrivo.xml;

import java.util.ArrayList;
import java.util.List;

public class xmlData {
	private String name;
	private String time;
	private String tearcher;
	private List<CompleteLecture> lectureList;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * getList and setList share the field with getLectureList and setLectureList; only
	 * getLectureList replaces a null with a new empty list.
	 */
	public List<CompleteLecture> getList() {
		return lectureList;
	}

	public void setList(List<CompleteLecture> list) {
		this.lectureList = list;
	}

	public String getTearcher() {
		return tearcher;
	}

	public void setTearcher(String tearcher) {
		this.tearcher = tearcher;
	}

	public List<CompleteLecture> getLectureList() {
		if(lectureList==null)lectureList=new ArrayList<CompleteLecture>();
		return lectureList;
	}

	public void setLectureList(List<CompleteLecture> lectureList) {
		this.lectureList = lectureList;
	}

}
