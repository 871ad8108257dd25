/*
 * Plain holder for one advert, with its display order, image URL and link URL, filled by the
 * adverts JSON parser.
 */
package com.dalrivo.pad.entity;

/**
 * 广告实体类
 * 
 */
public class Adverts {
	/**
	 * Static text codes for the dataType and adPosition request fields; they are not final.
	 */
	public static String DataType_Img = "1";// 广告类型：图片
	public static String AdPosition_HomePage = "1";// 广告位置：首页

	private int order;// 顺序
	private String imgUrl;// 图片地址
	private String linkUrl;// 链接地址

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
