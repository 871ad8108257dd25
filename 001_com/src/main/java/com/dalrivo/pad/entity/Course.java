/*
 * Holds one course as plain fields with getters and setters and no logic of its own. lectureList
 * nests Lecture objects, and each of those holds its CourseWare items, so a course, its lectures
 * and their courseware form a three-level tree. The home screen test reads name, teacherName and
 * fee from these rows. Start and end times are kept as text, while the discount window uses Date,
 * so comparing the two needs parsing first, for example with StringUtil.parseDate.
 */
package com.dalrivo.pad.entity;

import java.util.Date;
import java.util.List;

/**
 * 课程实体类
 * 
 */
public class Course {
	private String courseId;// 课程id
	private String name;// 课程名称
	private String teacherName;// 老师
	/**
	 * A count in its own right: nothing here ties it to the size of lectureList, so the two can
	 * disagree unless the code that fills both keeps them in step.
	 */
	private int lectureCount;// 课次数
	private String subjectStr;// 科目
	private String gradeStr;// 年级
	private String gradeId;// 年级（课程详情）
	/**
	 * Stored as the received text and not parsed; StringUtil.formatDate can cut a date-and-time
	 * string down to its date part for display.
	 */
	private String beginDate;// 开始时间
	private String endtime;// 结束时间
	private String firstCourseClass;// 一级分类
	private int isFree;// 0:免费课程
	private int isDiscount;// 1:打折
	/**
	 * fee and discountFee are independent ints; no code here chooses between them by isDiscount or
	 * checks the discount window, so the caller decides which price to show.
	 */
	private int fee;// 价格
	private int discountFee;// 打折价格
	private Date discountBeginDate;// 打折开始时间
	private Date discountEndDate;// 打折结束时间
	private String courseImgUrl;// 课程图片
	private String learner;// 适合学员
	private String totalDay;// 有效天数
	private String content;// 课程介绍
	private String tryLinkGood;// 试听地址（高清）
	private String tryLinkPoor;// 试听地址（普通）
	private String billID;// 订单id
	private List<Lecture> lectureList;// 课次

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getLectureCount() {
		return lectureCount;
	}

	public void setLectureCount(int lectureCount) {
		this.lectureCount = lectureCount;
	}

	public String getSubjectStr() {
		return subjectStr;
	}

	public void setSubjectStr(String subjectStr) {
		this.subjectStr = subjectStr;
	}

	public String getGradeStr() {
		return gradeStr;
	}

	public void setGradeStr(String gradeStr) {
		this.gradeStr = gradeStr;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setFirstCourseClass(String firstCourseClass) {
		this.firstCourseClass = firstCourseClass;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public int getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(int isDiscount) {
		this.isDiscount = isDiscount;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getDiscountFee() {
		return discountFee;
	}

	public void setDiscountFee(int discountFee) {
		this.discountFee = discountFee;
	}

	public void setDiscountBeginDate(Date discountBeginDate) {
		this.discountBeginDate = discountBeginDate;
	}

	public Date getDiscountEndDate() {
		return discountEndDate;
	}

	public void setDiscountEndDate(Date discountEndDate) {
		this.discountEndDate = discountEndDate;
	}

	public String getCourseImgUrl() {
		return courseImgUrl;
	}

	public void setCourseImgUrl(String courseImgUrl) {
		this.courseImgUrl = courseImgUrl;
	}

	public void setLearner(String learner) {
		this.learner = learner;
	}

	public void setTotalDay(String totalDay) {
		this.totalDay = totalDay;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTryLinkGood() {
		return tryLinkGood;
	}

	public void setTryLinkGood(String tryLinkGood) {
		this.tryLinkGood = tryLinkGood;
	}

	public String getTryLinkPoor() {
		return tryLinkPoor;
	}

	public void setTryLinkPoor(String tryLinkPoor) {
		this.tryLinkPoor = tryLinkPoor;
	}

	public String getBillID() {
		return billID;
	}

	public void setBillID(String billID) {
		this.billID = billID;
	}

	/**
	 * Hands out the stored list itself, not a copy, so changes a caller makes show up in this
	 * course; it is null until setLectureList is called.
	 */
	public List<Lecture> getLectureList() {
		return lectureList;
	}

	public void setLectureList(List<Lecture> lectureList) {
		this.lectureList = lectureList;
	}
}
