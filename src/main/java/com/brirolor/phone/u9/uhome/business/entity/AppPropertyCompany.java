/*
 * Builds a serializable record of eight fields from one SOAP result object, reading each property
 * by name and keeping all but the status as strings. Null, empty or anyType{} text becomes null
 * through validateValue, and the status is parsed to int. The no-argument constructor leaves
 * strings null and the status zero for setter-based use.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppPropertyCompany implements Serializable {

	private static final long serialVersionUID = -8572012543989978071L;
	private String appPCID;/* ID */
	private String appPCName;
	/**
	 * String AppPCName 名称 String AppPCProfile 简介 String AppPCNumber 统一代码
	 * String AppPCPhone 服务热线 String AppPCUHomeIp UHome服务器IP地址 int
	 * AppPCStatus 状态 String AppPCLogoPic 公司LOGO
	 */
	private String appPCProfile;
	private String appPCNumber;
	private String appPCPhone;
	private String appPCUHomeIp;
	private int appPCStatus;
	private String appPCLogoPic;

	public AppPropertyCompany() {
	}

	/**
	 * Fields are filled in order; an exception from any lookup or from the status parse aborts the
	 * whole object.
	 */
	public AppPropertyCompany(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}
		this.appPCID = validateValue(soapObj.getPropertyAsString("AppPCID"));
		this.appPCName = validateValue(soapObj.getPropertyAsString("AppPCName"));
		this.appPCProfile = validateValue(soapObj.getPropertyAsString("AppPCProfile"));
		this.appPCNumber = validateValue(soapObj.getPropertyAsString("AppPCNumber"));
		this.appPCPhone = validateValue(soapObj.getPropertyAsString("AppPCPhone"));
		// Kept as the raw string the service sends; no address format is checked here.
		this.appPCUHomeIp = validateValue(soapObj.getPropertyAsString("AppPCUHomeIp"));
		// A status of "1" gives 1; a blank or anyType{} status becomes null and parseInt throws
		// NumberFormatException, so the company cannot be built without one.
		this.appPCStatus = Integer.parseInt(validateValue(soapObj.getPropertyAsString("AppPCStatus")));
		this.appPCLogoPic = validateValue(soapObj.getPropertyAsString("AppPCLogoPic"));
	}

	/**
	 * Only exact matches are cleared: "anyType{} " with a trailing space would be kept as is.
	 */
	private String validateValue(String str) {
		if (str == null || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}

	public String getAppPCID() {
		return appPCID;
	}

	public void setAppPCID(String appPCID) {
		this.appPCID = appPCID;
	}

	public String getAppPCName() {
		return appPCName;
	}

	public void setAppPCName(String appPCName) {
		this.appPCName = appPCName;
	}

	public String getAppPCProfile() {
		return appPCProfile;
	}

	public void setAppPCProfile(String appPCProfile) {
		this.appPCProfile = appPCProfile;
	}

	public String getAppPCNumber() {
		return appPCNumber;
	}

	public void setAppPCNumber(String appPCNumber) {
		this.appPCNumber = appPCNumber;
	}

	public String getAppPCPhone() {
		return appPCPhone;
	}

	public void setAppPCPhone(String appPCPhone) {
		this.appPCPhone = appPCPhone;
	}

	public String getAppPCUHomeIp() {
		return appPCUHomeIp;
	}

	public void setAppPCUHomeIp(String appPCUHomeIp) {
		this.appPCUHomeIp = appPCUHomeIp;
	}

	public int getAppPCStatus() {
		return appPCStatus;
	}

	public void setAppPCStatus(int appPCStatus) {
		this.appPCStatus = appPCStatus;
	}

	public String getAppPCLogoPic() {
		return appPCLogoPic;
	}

	public void setAppPCLogoPic(String appPCLogoPic) {
		this.appPCLogoPic = appPCLogoPic;
	}

}
