/*
 * Assembles a serializable composite from one SOAP result object by handing three named child
 * objects to the constructors of AppReprotRepairPartial, AppPCPersonnel and AppHouse. The
 * composite only holds the three results, and getters and setters swap them one at a time.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppReprotRepair implements Serializable {

	private static final long serialVersionUID = 686543794483258066L;
	private AppReprotRepairPartial appPartialUser;
	private AppPCPersonnel appPartialPersonnel;	
	private AppHouse appHouse;

	public AppReprotRepair() {
	}

	/**
	 * Children are built in the order user, personnel, house; an exception from any one aborts the
	 * rest, and a null child makes the first two constructors throw RuntimeException.
	 */
	public AppReprotRepair(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}
		// The cast assumes the property is a nested object; a plain value would raise
		// ClassCastException.
		SoapObject usersobj = (SoapObject) soapObj.getProperty("AppPartialUser");
		this.appPartialUser = new AppReprotRepairPartial(usersobj);
		SoapObject personnelObj = (SoapObject) soapObj.getProperty("AppPartialPersonnel");
		this.appPartialPersonnel = new AppPCPersonnel(personnelObj);
		SoapObject  sobj = (SoapObject) soapObj.getProperty("AppHouse");
		this.appHouse = new AppHouse(sobj);
	}

	private String validateValue(String str) {
		if (str == null || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}

	public AppReprotRepairPartial getAppPartialUser() {
		return appPartialUser;
	}

	public void setAppPartialUser(AppReprotRepairPartial appPartialUser) {
		this.appPartialUser = appPartialUser;
	}

	public AppPCPersonnel getAppPartialPersonnel() {
		return appPartialPersonnel;
	}

	public void setAppPartialPersonnel(AppPCPersonnel appPartialPersonnel) {
		this.appPartialPersonnel = appPartialPersonnel;
	}

	public AppHouse getAppHouse() {
		return appHouse;
	}

	public void setAppHouse(AppHouse appHouse) {
		this.appHouse = appHouse;
	}
}
