package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * Area record read from a SOAP reply, where each field holds the value of the SOAP property with
 * the same name.
 */
public class AreaInfo implements Serializable {

	private static final long serialVersionUID = 3260481983895516956L;

	/**
	 * The fields are public, so callers can set them directly without going through the setters.
	 */
	public String AreaID;
	public String AreaParentID;
	public String AreaName;
	public String AreaServerID;
	public boolean AreaIsCity;
	public String AreaUpdateTime;

	public AreaInfo() {
	}

	public AreaInfo(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}
		this.AreaID = validateValue(soapObj.getPropertyAsString("AreaID"));
		this.AreaParentID = validateValue(soapObj.getPropertyAsString("AreaParentID"));
		this.AreaName = validateValue(soapObj.getPropertyAsString("AreaName"));
		this.AreaServerID = validateValue(soapObj.getPropertyAsString("AreaServerID"));
		// Boolean.parseBoolean gives true only for "true" in any letter case. Null, empty or any other
		// text gives false, so a missing flag reads as not a city.
		this.AreaIsCity = Boolean.parseBoolean(validateValue(soapObj.getPropertyAsString("AreaIsCity")));
		this.AreaUpdateTime = validateValue(soapObj.getPropertyAsString("AreaUpdateTime"));
	}

	/**
	 * @return the areaID
	 */
	public String getAreaID() {
		return AreaID;
	}

	/**
	 * @param areaID
	 * 
	 *            the areaID to set
	 */
	public void setAreaID(String areaID) {
		AreaID = areaID;
	}

	/**
	 * @return the areaParentID
	 */
	public String getAreaParentID() {
		return AreaParentID;
	}

	/**
	 * @param areaParentID
	 * 
	 *            the areaParentID to set
	 */
	public void setAreaParentID(String areaParentID) {
		AreaParentID = areaParentID;
	}

	/**
	 * @return the areaName
	 */
	public String getAreaName() {
		return AreaName;
	}

	/**
	 * @param areaName
	 * 
	 *            the areaName to set
	 */
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	/**
	 * @return the areaServerID
	 */
	public String getAreaServerID() {
		return AreaServerID;
	}

	/**
	 * @param areaServerID
	 * 
	 *            the areaServerID to set
	 */
	public void setAreaServerID(String areaServerID) {
		AreaServerID = areaServerID;
	}

	/**
	 * @return the areaIsCity
	 */
	public boolean isAreaIsCity() {
		return AreaIsCity;
	}

	/**
	 * @param areaIsCity
	 * 
	 *            the areaIsCity to set
	 */
	public void setAreaIsCity(boolean areaIsCity) {
		AreaIsCity = areaIsCity;
	}

	/**
	 * @return the areaUpdateTime
	 */
	public String getAreaUpdateTime() {
		return AreaUpdateTime;
	}

	/**
	 * @param areaUpdateTime
	 * 
	 *            the areaUpdateTime to set
	 */
	public void setAreaUpdateTime(String areaUpdateTime) {
		AreaUpdateTime = areaUpdateTime;
	}

	/**
	 * Returns null for null, "" and "anyType{}", which is the text of an empty element. All other
	 * strings are returned as they are.
	 */
	private String validateValue(String str) {
		if (str == null || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}
}
