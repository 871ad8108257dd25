/*
 * One courseware item of a lecture, held in Lecture's list; every value is text, so orderNumber
 * orders as a string unless it is parsed, for example with StringUtil.parseInt.
 */
package com.dalrivo.pad.entity;

/**
 * 课件实体类
 * 
 */
public class CourseWare {
	private String id;// 课件id
	private String orderNumber;// 课件序号
	private String lectureId;// 第几节（lectureNO）

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getLectureId() {
		return lectureId;
	}

	public void setLectureId(String lectureId) {
		this.lectureId = lectureId;
	}
}
