/*
 * Builds a serializable holder of two string fields, an ID and a name, from one SOAP result
 * object, mapping null, empty or anyType{} text to null; the no-argument constructor leaves both
 * null for setters to fill.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppJob implements Serializable{

	private static final long serialVersionUID = -1717174202973086147L;
	private String appPCJID;/*	职位ID	*/
	private String appPCJName;
	/**
	 * appPCJName	String	职位名称
	 */
	

	public AppJob() {
	}

	/**
	 * A null soapObj fails with NullPointerException on the first lookup, since there is no null
	 * check here.
	 */
	public AppJob(SoapObject soapObj) throws Exception {
		this.appPCJID = validateValue(soapObj.getPropertyAsString("AppPCJID"));
		this.appPCJName = validateValue(soapObj.getPropertyAsString("AppPCJName"));
	}
	
	private String validateValue(String str) {
		if(str == null || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}

	public String getAppPCJID() {
		return appPCJID;
	}	

	public void setAppPCJID(String appPCJID) {
		this.appPCJID = appPCJID;
	}

	public String getAppPCJName() {
		return appPCJName;
	}

	public void setAppPCJName(String appPCJName) {
		this.appPCJName = appPCJName;
	}	
}
