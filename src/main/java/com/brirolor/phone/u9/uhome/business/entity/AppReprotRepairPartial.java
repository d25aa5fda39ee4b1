/*
 * Builds a serializable repair record of thirteen fields from one SOAP result object, reading each
 * property by name in the constructor. All fields but the status stay strings, including the three
 * time fields and the house ID, with null, empty or anyType{} text turned into null. Grade and
 * estimation are read last inside a try block, so records that lack them still build.
 * AppReprotRepair creates this class from its AppPartialUser child.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppReprotRepairPartial implements Serializable {

	private static final long serialVersionUID = 6011625725181536399L;
	private String appAutoID;/* ID */
	/**
	 * 
	 * String AppType 维修地点 String AppPlace 维修类别 String AppTitle 标题 String
	 * AppContent 维修内容 String AppReportTime 报修时间 String AppTreatTime 受理时间
	 * String AppFinishTime 完工时间 String AppHouseID 房屋ID String AppPCPID
	 * 物业公司ID int AppStatus 状态
	 */
	private String appType;
	private String appPlace;
	private String appTitle;
	private String appContent;
	private String appReportTime;
	private String appTreatTime;
	private String appFinishTime;
	private String appHouseID;
	private String appPCPID;
	private int appStatus;
	/**
	 * Grade and estimation are optional: they stay null when absent from the response.
	 */
	private String appGrade;
	private String appEstimation;

	public AppReprotRepairPartial() {
	}

	/**
	 * A null soapObj is rejected up front with RuntimeException rather than failing on the first
	 * lookup.
	 */
	public AppReprotRepairPartial(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}
		this.appAutoID = validateValue(soapObj.getPropertyAsString("AppAutoID"));
		this.appType = validateValue(soapObj.getPropertyAsString("AppType"));
		this.appPlace = validateValue(soapObj.getPropertyAsString("AppPlace"));
		this.appTitle = validateValue(soapObj.getPropertyAsString("AppTitle"));
		this.appContent = validateValue(soapObj.getPropertyAsString("AppContent"));
		// Times are stored as the service's text with no parsing, so an unset treat or finish time
		// simply reads as null.
		this.appReportTime = validateValue(soapObj.getPropertyAsString("AppReportTime"));
		this.appTreatTime = validateValue(soapObj.getPropertyAsString("AppTreatTime"));
		this.appFinishTime = validateValue(soapObj.getPropertyAsString("AppFinishTime"));
		this.appHouseID = validateValue(soapObj.getPropertyAsString("AppHouseID"));
		this.appPCPID = validateValue(soapObj.getPropertyAsString("AppPCPID"));
		// The status must parse: a blank or anyType{} value becomes null and parseInt throws
		// NumberFormatException, ending construction before grade and estimation are read.
		this.appStatus = Integer.parseInt(validateValue(soapObj.getPropertyAsString("AppStatus")));		
		// Both reads share one try: if AppGrade throws, AppEstimation is skipped too and both stay
		// null; if only AppEstimation throws, appGrade keeps its value.
		try{
			this.appGrade= validateValue(soapObj.getPropertyAsString("AppGrade"));
			this.appEstimation= validateValue(soapObj.getPropertyAsString("AppEstimation"));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same rule as the other entity classes: null, empty or exactly anyType{} gives null, anything
	 * else is returned unchanged.
	 */
	private String validateValue(String str) {
		if (str == null || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}

	public String getAppAutoID() {
		return appAutoID;
	}

	public void setAppAutoID(String appAutoID) {
		this.appAutoID = appAutoID;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppPlace() {
		return appPlace;
	}

	public void setAppPlace(String appPlace) {
		this.appPlace = appPlace;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}
	
	public String getAppContent() {
		return appContent;
	}

	public void setAppContent(String appContent) {
		this.appContent = appContent;
	}

	public String getAppReportTime() {
		return appReportTime;
	}

	public void setAppReportTime(String appReportTime) {
		this.appReportTime = appReportTime;
	}

	public String getAppTreatTime() {
		return appTreatTime;
	}

	public void setAppTreatTime(String appTreatTime) {
		this.appTreatTime = appTreatTime;
	}

	public String getAppFinishTime() {
		return appFinishTime;
	}

	public void setAppFinishTime(String appFinishTime) {
		this.appFinishTime = appFinishTime;
	}
	
	public String getAppHouseID() {
		return appHouseID;
	}

	public void setAppHouseID(String appHouseID) {
		this.appHouseID = appHouseID;
	}

	public String getAppPCPID() {
		return appPCPID;
	}

	public void setAppPCPID(String appPCPID) {
		this.appPCPID = appPCPID;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public String getAppGrade() {
		return appGrade;
	}

	public void setAppGrade(String appGrade) {
		this.appGrade = appGrade;
	}

	public String getAppEstimation() {
		return appEstimation;
	}

	public void setAppEstimation(String appEstimation) {
		this.appEstimation = appEstimation;
	}	
}
