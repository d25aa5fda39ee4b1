/*
 * Holds one reply to a message, filled either through setters or from a ksoap2 SoapObject whose
 * named properties are copied one by one into six string fields and one int. Every property read
 * goes through validateValue, so blank and placeholder values arrive as null, and the object can
 * be passed between components through Java serialization.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class ReplayFBAnswer implements Serializable{
	
	private static final long serialVersionUID = 7696042460233658485L;
	
	private String appFBAID;     // 回复ID《主键》
	private String appFBAPOFID;     // 对应的留言ID
	private int appFBAFBPersonType;     // 0后台为1手机端
	private String appFBAPCId;       //手机端编号or后台编号
	private String appFBAHouseID;     // 房屋编号
	private String appFBAContent;     // 留言内容
	private String appFBATime;     // 时间
		
	public ReplayFBAnswer() {}
	
	/**
	 * Requires a non-null SoapObject, and each of the seven properties must be present, since a
	 * missing name makes the lookup throw and the whole construction fail.
	 */
	public ReplayFBAnswer(SoapObject soapObj) throws Exception {
		if (null == soapObj) {
			throw new RuntimeException("SoapObj is null");
		}
		
		this.appFBAID = validateValue(soapObj.getPropertyAsString("AppFBAID"));				
		this.appFBAPOFID = validateValue(soapObj.getPropertyAsString("AppFBAPOFID"));				
		// The type is parsed after validation, so an empty or "anyType{}" value becomes null and
		// parseInt then throws NumberFormatException; a value of "1" gives 1.
		this.appFBAFBPersonType = Integer.parseInt(validateValue(soapObj.getPropertyAsString("AppFBAFBPersonType")));				
		this.appFBAPCId = validateValue(soapObj.getPropertyAsString("AppFBAPCId"));				
		this.appFBAHouseID = validateValue(soapObj.getPropertyAsString("AppFBAHouseID"));				
		this.appFBAContent = validateValue(soapObj.getPropertyAsString("AppFBAContent"));				
		this.appFBATime = validateValue(soapObj.getPropertyAsString("AppFBATime"));				
	}
	
	/**
	 * Maps null, the empty string and "anyType{}", which is ksoap2's string form of an empty
	 * element, to null; any other text, including whitespace, is returned unchanged.
	 */
	private String validateValue(String str) {
		if (null == str || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}

	public String getAppFBAID() {
		return appFBAID;
	}

	public void setAppFBAID(String appFBAID) {
		this.appFBAID = appFBAID;
	}

	public String getAppFBAPOFID() {
		return appFBAPOFID;
	}

	public void setAppFBAPOFID(String appFBAPOFID) {
		this.appFBAPOFID = appFBAPOFID;
	}

	public int getAppFBAFBPersonType() {
		return appFBAFBPersonType;
	}

	public void setAppFBAFBPersonType(int appFBAFBPersonType) {
		this.appFBAFBPersonType = appFBAFBPersonType;
	}

	public String getAppFBAPCId() {
		return appFBAPCId;
	}

	public void setAppFBAPCId(String appFBAPCId) {
		this.appFBAPCId = appFBAPCId;
	}

	public String getAppFBAHouseID() {
		return appFBAHouseID;
	}

	public void setAppFBAHouseID(String appFBAHouseID) {
		this.appFBAHouseID = appFBAHouseID;
	}

	public String getAppFBAContent() {
		return appFBAContent;
	}

	public void setAppFBAContent(String appFBAContent) {
		this.appFBAContent = appFBAContent;
	}

	public String getAppFBATime() {
		return appFBATime;
	}

	public void setAppFBATime(String appFBATime) {
		this.appFBATime = appFBATime;
	}
}
