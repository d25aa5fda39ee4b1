/*
 * Builds a serializable record of seven string fields from one SOAP result object, mapping null,
 * empty or anyType{} text to null. Only the picture property is read under its own try block, so a
 * failure there is printed and skipped while a failure on any other property ends construction.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppPCPersonnel implements Serializable {

	private static final long serialVersionUID = -3195362800345538863L;
	private String appPID;/* ID */
	/**
	 * The empty-string default holds only for the no-argument constructor; the SOAP constructor
	 * overwrites it, and a blank AppPName there leaves null.
	 */
	private String appPName = "";
	private String  appPProfile;
	private String  appPJob;
	private String appPPCId;
	private String appPPic;
	private String appPStatus;

	public AppPCPersonnel() {
	}

	public AppPCPersonnel(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}
		this.appPID = validateValue(soapObj.getPropertyAsString("AppPID"));
		this.appPName = validateValue(soapObj.getPropertyAsString("AppPName"));
		this.appPProfile = validateValue(soapObj.getPropertyAsString("AppPProfile"));
		this.appPJob = validateValue(soapObj.getPropertyAsString("AppPJob"));
		this.appPPCId = validateValue(soapObj.getPropertyAsString("AppPPCId"));
		// If reading AppPPic throws, the stack trace is printed, appPPic stays null, and
		// AppPStatus is still read afterwards.
		try{
			this.appPPic = validateValue(soapObj.getPropertyAsString("AppPPic"));
		}catch(Exception e){
			e.printStackTrace();
		}
		// The status stays a string here, not parsed, so whatever text the service sends is kept
		// and a blank value gives null rather than an exception.
		this.appPStatus = validateValue(soapObj.getPropertyAsString("AppPStatus"));	
	}

	private String validateValue(String str) {
		if (str == null || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}

	public String getAppPID() {
		return appPID;
	}

	public void setAppPID(String appPID) {
		this.appPID = appPID;
	}

	public String getAppPName() {
		return appPName;
	}

	public void setAppPName(String appPName) {
		this.appPName = appPName;
	}
	
	
	public String getAppPProfile() {
		return appPProfile;
	}

	public void setAppPProfile(String appPProfile) {
		this.appPProfile = appPProfile;
	}

	public String getAppPJob() {
		return appPJob;
	}

	public void setAppPJob(String appPJob) {
		this.appPJob = appPJob;
	}

	public String getAppPPCId() {
		return appPPCId;
	}

	public void setAppPPCId(String appPPCId) {
		this.appPPCId = appPPCId;
	}

	public String getAppPPic() {
		return appPPic;
	}

	public void setAppPPic(String appPPic) {
		this.appPPic = appPPic;
	}

	public String getAppPStatus() {
		return appPStatus;
	}

	public void setAppPStatus(String appPStatus) {
		this.appPStatus = appPStatus;
	}

}
