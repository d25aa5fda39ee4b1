/*
 * Holds the summary of one feedback entry parsed from a SOAP object, reading twelve POF_
 * properties by name and passing each through validateValue. Every field stays a string, including
 * the time, status and grade, so any conversion to dates or numbers is left to the code that reads
 * the getters. Missing values become null, and because no field is parsed to a number,
 * construction fails only on a null input or a failing property read.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppFeedBack implements Serializable {
	/**
	 * 客户端显示的反馈基本信息
	 */
	private static final long serialVersionUID = -5814072884226107553L;
	private String pOF_ID;
	private String pOF_FBPersonType;
	private String pOF_PCId;
	private String pOF_HouseID;
	private String pOF_HouseName;
	private String pOF_FeedbackType;
	private String pOF_FeedbackTitle;
	private String pOF_FeedbackContent;
	/**
	 * The feedback time is stored unparsed, so its format is whatever the server sends, and
	 * callers that need a date must parse it themselves.
	 */
	private String pOF_FeedbackTime;
	private String pOF_FeedbackStatus;
	/**
	 * The grade stays a string, so a missing grade is null rather than 0, and callers must handle
	 * that before any numeric use.
	 */
	private String pOF_Grade;
	private String pOF_Estimation;

	public AppFeedBack() {
	}

	/**
	 * This constructor accepts every property being empty, since each one simply becomes null. A
	 * null SOAP object still throws RuntimeException, which also makes AppFeedBackDetail fail when
	 * it passes a null AppFeedBackInfo child.
	 */
	public AppFeedBack(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}

		this.pOF_ID = validateValue(soapObj.getPropertyAsString("POF_ID"));
		this.pOF_FBPersonType = validateValue(soapObj
				.getPropertyAsString("POF_FBPersonType"));
		this.pOF_PCId = validateValue(soapObj.getPropertyAsString("POF_PCId"));
		this.pOF_HouseID = validateValue(soapObj
				.getPropertyAsString("POF_HouseID"));
		this.pOF_HouseName = validateValue(soapObj
				.getPropertyAsString("POF_HouseName"));
		this.pOF_FeedbackType = validateValue(soapObj
				.getPropertyAsString("POF_FeedbackType"));
		this.pOF_FeedbackTitle = validateValue(soapObj
				.getPropertyAsString("POF_FeedbackTitle"));
		this.pOF_FeedbackContent = validateValue(soapObj
				.getPropertyAsString("POF_FeedbackContent"));
		this.pOF_FeedbackTime = validateValue(soapObj
				.getPropertyAsString("POF_FeedbackTime"));
		this.pOF_FeedbackStatus = validateValue(soapObj
				.getPropertyAsString("POF_FeedbackStatus"));
		this.pOF_Grade = validateValue(soapObj.getPropertyAsString("POF_Grade"));
		this.pOF_Estimation = validateValue(soapObj
				.getPropertyAsString("POF_Estimation"));
	}

	/**
	 * Returns null for null, "" or exactly "anyType{}", matched with case, and returns the input
	 * unchanged otherwise.
	 */
	private String validateValue(String value) {
		return value == null || "".equals(value)
				|| "anyType{}".equals(value) ? null : value;
	}

	public String getpOF_ID() {
		return pOF_ID;
	}

	public void setpOF_ID(String pOF_ID) {
		this.pOF_ID = pOF_ID;
	}

	public String getpOF_FBPersonType() {
		return pOF_FBPersonType;
	}

	public void setpOF_FBPersonType(String pOF_FBPersonType) {
		this.pOF_FBPersonType = pOF_FBPersonType;
	}

	public String getpOF_PCId() {
		return pOF_PCId;
	}

	public void setpOF_PCId(String pOF_PCId) {
		this.pOF_PCId = pOF_PCId;
	}

	public String getpOF_HouseID() {
		return pOF_HouseID;
	}

	public void setpOF_HouseID(String pOF_HouseID) {
		this.pOF_HouseID = pOF_HouseID;
	}

	public String getpOF_HouseName() {
		return pOF_HouseName;
	}

	public void setpOF_HouseName(String pOF_HouseName) {
		this.pOF_HouseName = pOF_HouseName;
	}

	public String getpOF_FeedbackType() {
		return pOF_FeedbackType;
	}

	public void setpOF_FeedbackType(String pOF_FeedbackType) {
		this.pOF_FeedbackType = pOF_FeedbackType;
	}

	public String getpOF_FeedbackTitle() {
		return pOF_FeedbackTitle;
	}

	public void setpOF_FeedbackTitle(String pOF_FeedbackTitle) {
		this.pOF_FeedbackTitle = pOF_FeedbackTitle;
	}

	public String getpOF_FeedbackContent() {
		return pOF_FeedbackContent;
	}

	public void setpOF_FeedbackContent(String pOF_FeedbackContent) {
		this.pOF_FeedbackContent = pOF_FeedbackContent;
	}

	public String getpOF_FeedbackTime() {
		return pOF_FeedbackTime;
	}

	public void setpOF_FeedbackTime(String pOF_FeedbackTime) {
		this.pOF_FeedbackTime = pOF_FeedbackTime;
	}

	public String getpOF_FeedbackStatus() {
		return pOF_FeedbackStatus;
	}

	public void setpOF_FeedbackStatus(String pOF_FeedbackStatus) {
		this.pOF_FeedbackStatus = pOF_FeedbackStatus;
	}

	public String getpOF_Grade() {
		return pOF_Grade;
	}

	public void setpOF_Grade(String pOF_Grade) {
		this.pOF_Grade = pOF_Grade;
	}

	public String getpOF_Estimation() {
		return pOF_Estimation;
	}

	public void setpOF_Estimation(String pOF_Estimation) {
		this.pOF_Estimation = pOF_Estimation;
	}

}
