/*
 * Holds a user's mobile number, name and address read from a SOAP object, each normalized so that
 * empty or "anyType{}" values become null.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppHouse implements Serializable {
	/**
	 * 用户基本信息
	 */
	private static final long serialVersionUID = 6011625725181536399L;
	private String aPRMobile;
	private String H_Name;
	private String H_Address;

	public AppHouse() {
	}

	public AppHouse(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}
		// The value stored in aPRMobile comes from the "H_Mobile" property, so getaPRMobile
		// returns the house's mobile number.
		this.aPRMobile = validateValue(soapObj.getPropertyAsString("H_Mobile"));
		this.H_Name = validateValue(soapObj.getPropertyAsString("H_Name"));
		this.H_Address = validateValue(soapObj.getPropertyAsString("H_Address"));
	}

	private String validateValue(String value) {
		return value == null || "".equals(value)
				|| "anyType{}".equals(value) ? null : value;
	}

	public String getaPRMobile() {
		return aPRMobile;
	}

	public void setaPRMobile(String aPRMobile) {
		this.aPRMobile = aPRMobile;
	}

	public String getH_Name() {
		return H_Name;
	}

	public void setH_Name(String h_Name) {
		H_Name = h_Name;
	}

	public String getH_Address() {
		return H_Address;
	}

	public void setH_Address(String h_Address) {
		H_Address = h_Address;
	}

}
