/*
 * Builds a serializable record of eight fields from one SOAP result object, reading each property
 * by name in the constructor and exposing them through plain getters and setters. Five fields stay
 * strings, with null, empty or anyType{} text turned into null by validateValue, while three are
 * parsed to int. The no-argument constructor leaves strings null and ints zero for callers who
 * fill the object through setters.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppMCSignUp implements Serializable{

	private static final long serialVersionUID = -835138614013154241L;
	private String appMCSUID;/* ID	*/
	/**
	 *  String	AppMCSUID	报名信息ID
		String	AppMCSUMCID	活动ID
		int	AppMCSUHouseID	房屋ID
		String	AppMCSUSignUpNumber	报名编号
		int	AppMCSUStatus	状态
		String	AppMCSURemark	说明
		String	AppMCSUFlag	标识
		int	AppMCSUJoinType	参与类型
	 */
	private String appMCSUMCID;
	private int appMCSUHouseID;
	private String appMCSUSignUpNumber;
	private int appMCSUStatus;
	private String appMCSURemark;
	private String appMCSUFlag;
	private int appMCSUJoinType;
	
	public AppMCSignUp() {
	}

	/**
	 * Properties are read in declaration order; any lookup failure or bad number aborts
	 * construction, so no partly filled object is returned.
	 */
	public AppMCSignUp(SoapObject soapObj) throws Exception {
		if(soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}
		this.appMCSUID = validateValue(soapObj.getPropertyAsString("AppMCSUID"));
		this.appMCSUMCID = validateValue(soapObj.getPropertyAsString("AppMCSUMCID"));
		// House ID, status and join type must be present: a blank or anyType{} value becomes null
		// and Integer.parseInt(null) throws NumberFormatException, as does text such as 12a.
		this.appMCSUHouseID = Integer.parseInt(validateValue(soapObj.getPropertyAsString("AppMCSUHouseID")));
		this.appMCSUSignUpNumber = validateValue(soapObj.getPropertyAsString("AppMCSUSignUpNumber"));
		this.appMCSUStatus = Integer.parseInt(validateValue(soapObj.getPropertyAsString("AppMCSUStatus")));
		this.appMCSURemark = validateValue(soapObj.getPropertyAsString("AppMCSURemark"));
		this.appMCSUFlag = validateValue(soapObj.getPropertyAsString("AppMCSUFlag"));
		this.appMCSUJoinType = Integer.parseInt(validateValue(soapObj.getPropertyAsString("AppMCSUJoinType")));
	}
	
	/**
	 * Returns str unchanged unless it is null, empty or exactly anyType{}, in which case it
	 * returns null; spaces are not trimmed, so a single space passes through.
	 */
	private String validateValue(String str) {
		if(str == null || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}

	public String getAppMCSUID() {
		return appMCSUID;
	}

	public void setAppMCSUID(String appMCSUID) {
		this.appMCSUID = appMCSUID;
	}

	public String getAppMCSUMCID() {
		return appMCSUMCID;
	}

	public void setAppMCSUMCID(String appMCSUMCID) {
		this.appMCSUMCID = appMCSUMCID;
	}

	public int getAppMCSUHouseID() {
		return appMCSUHouseID;
	}

	public void setAppMCSUHouseID(int appMCSUHouseID) {
		this.appMCSUHouseID = appMCSUHouseID;
	}

	public String getAppMCSUSignUpNumber() {
		return appMCSUSignUpNumber;
	}

	public void setAppMCSUSignUpNumber(String appMCSUSignUpNumber) {
		this.appMCSUSignUpNumber = appMCSUSignUpNumber;
	}

	public int getAppMCSUStatus() {
		return appMCSUStatus;
	}

	public void setAppMCSUStatus(int appMCSUStatus) {
		this.appMCSUStatus = appMCSUStatus;
	}

	public String getAppMCSURemark() {
		return appMCSURemark;
	}

	public void setAppMCSURemark(String appMCSURemark) {
		this.appMCSURemark = appMCSURemark;
	}

	public String getAppMCSUFlag() {
		return appMCSUFlag;
	}

	public void setAppMCSUFlag(String appMCSUFlag) {
		this.appMCSUFlag = appMCSUFlag;
	}

	public int getAppMCSUJoinType() {
		return appMCSUJoinType;
	}

	public void setAppMCSUJoinType(int appMCSUJoinType) {
		this.appMCSUJoinType = appMCSUJoinType;
	}
}
