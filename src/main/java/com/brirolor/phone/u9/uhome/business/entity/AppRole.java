/*
 * Builds a serializable role holder, an int ID and a string name, from one SOAP result object.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppRole implements Serializable{

	private static final long serialVersionUID = -1717174202973086147L;
	private int appRoleID;/*	ID	*/
	/**
	 * appRoleName	String	角色名称
	 */
	private String appRoleName;
	

	public AppRole() {
	}

	/**
	 * No null check: a null soapObj throws NullPointerException. The ID must be numeric text; a
	 * blank or anyType{} value becomes null and parseInt throws NumberFormatException.
	 */
	public AppRole(SoapObject soapObj) throws Exception {
		this.appRoleID = Integer.parseInt(validateValue(soapObj.getPropertyAsString("AppRoleID")));
		this.appRoleName = validateValue(soapObj.getPropertyAsString("AppRoleName"));
	}
	
	private String validateValue(String str) {
		if(str == null || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}

	public int getAppRoleID() {
		return appRoleID;
	}

	public void setAppRoleID(int appRoleID) {
		this.appRoleID = appRoleID;
	}

	public String getAppRoleName() {
		return appRoleName;
	}

	public void setAppRoleName(String appRoleName) {
		this.appRoleName = appRoleName;
	}
}
