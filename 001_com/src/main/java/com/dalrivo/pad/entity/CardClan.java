/*
 * Plain holder for one study card from the card-list reply. Every value, including the course
 * count and both times, is kept as the text the server sent, with no parsing or validation.
 */
package com.dalrivo.pad.entity;

/**
 * 学习卡实体类
 * 
 */
public class CardClan {
	/**
	 * These private fields are filled only through their setters, each of which copies one JSON
	 * key, such as cardNO into cardno.
	 */
	private String cardno;// 卡号
	private String cardClanTypeId;// 卡类型
	private String cardClanName;// 卡名称
	private String courseCount;// 课程数
	private String bindTime;// 绑定时间
	private String endTime;// 到期时间

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCardClanTypeId() {
		return cardClanTypeId;
	}

	public void setCardClanTypeId(String cardClanTypeId) {
		this.cardClanTypeId = cardClanTypeId;
	}

	public String getCardClanName() {
		return cardClanName;
	}

	public void setCardClanName(String cardClanName) {
		this.cardClanName = cardClanName;
	}

	public String getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(String courseCount) {
		this.courseCount = courseCount;
	}

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
