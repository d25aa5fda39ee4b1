/*
 * Holds a house id, a name and a community id, all as strings read from a ksoap2 SoapObject and
 * passed through validateValue so that blank values become null.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 *  小区内的房屋信息
 */

public class T_House implements Serializable{
	
	private static final long serialVersionUID = 3177279779103245744L;
	
	private String h_AutoID;
	private String h_Name;
	/**
	 * Stored as plain text; nothing here links it to a community object.
	 */
	private String h_CommunityID;
    
	public T_House() {}
	
	/**
	 * A null soapObj raises a RuntimeException; otherwise all three properties must be present, or
	 * the lookup throws.
	 */
	public T_House(SoapObject soapObj) throws Exception {
		if (null == soapObj) {
			throw new RuntimeException("SoapObj is null");
		}
		
		this.h_AutoID = validateValue(soapObj.getPropertyAsString("H_AutoID"));
		this.h_Name = validateValue(soapObj.getPropertyAsString("H_Name"));
		this.h_CommunityID = validateValue(soapObj.getPropertyAsString("H_CommunityID"));
	}
	
	private String validateValue(String str) {
		if (null == str || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}
	
	public String getH_AutoID() {
		return h_AutoID;
	}
	
	public void setH_AutoID(String h_AutoID) {
		this.h_AutoID = h_AutoID;
	}
	
	public String getH_Name() {
		return h_Name;
	}
	
	public void setH_Name(String h_Name) {
		this.h_Name = h_Name;
	}
	
	public String getH_CommunityID() {
		return h_CommunityID;
	}
	
	public void setH_CommunityID(String h_CommunityID) {
		this.h_CommunityID = h_CommunityID;
	}
	
	
}
