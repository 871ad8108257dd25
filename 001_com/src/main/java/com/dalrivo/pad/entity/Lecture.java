/*
 * One lecture of a course, held in Course's lectureList, with its courseware items in list; length
 * and orderNumber stay as the received text.
 */
package com.dalrivo.pad.entity;

import java.util.List;

/**
 * 课次实体类
 * 
 */
public class Lecture {
	private String lectureId;// 课次id
	private String name;// 课次名称
	private String length;// 时长
	private String orderNumber;// 第几讲
	private List<CourseWare> list;// 课件，没有课件时为null

	public String getLectureId() {
		return lectureId;
	}

	public void setLectureId(String lectureId) {
		this.lectureId = lectureId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	/**
	 * Returns the stored reference unchanged, so a caller must handle null for a lecture without
	 * courseware before iterating.
	 */
	public List<CourseWare> getList() {
		return list;
	}

	public void setList(List<CourseWare> list) {
		this.list = list;
	}
}
