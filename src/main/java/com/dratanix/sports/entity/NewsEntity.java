/*
 * Holds one news item as six strings, with NewsDate kept as raw text and neither parsed nor
 * format-checked. Every getter returns the value its setter stored.
 */
package com.dratanix.sports.entity;

public class NewsEntity extends BaseEntity {

	private String NewsId;
	private String NewsName;
	private String NewsBrief;
	private String NewsImage;
	/**
	 * NewsBody and NewsBrief are stored separately, and nothing here derives one from the other.
	 */
	private String NewsBody;
	private String NewsDate;

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String value) {
		this.NewsId = value;
	}

	public String getNewsName() {
		return NewsName;
	}

	public void setNewsName(String value) {
		this.NewsName = value;
	}

	public String getNewsBrief() {
		return NewsBrief;
	}

	public void setNewsBrief(String value) {
		this.NewsBrief = value;
	}

	public String getNewsImage() {
		return NewsImage;
	}

	public void setNewsImage(String value) {
		this.NewsImage = value;
	}

	public String getNewsBody() {
		return NewsBody;
	}

	public void setNewsBody(String value) {
		this.NewsBody = value;
	}

	public String getNewsDate() {
		return NewsDate;
	}

	public void setNewsDate(String value) {
		this.NewsDate = value;
	}

}
