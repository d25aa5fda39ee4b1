/*
 * Maps one community record from a ksoap2 SoapObject onto fifteen string fields, each read by
 * property name and cleaned by validateValue so blank or placeholder values become null. Values
 * that look numeric, such as the id, latitude and longitude, stay as text, so callers must parse
 * them themselves. A Bitmap can be attached afterwards; it is transient, so it lives only in
 * memory and not through Java serialization, while the fixed serialVersionUID lets serialized
 * copies keep loading across builds as long as the fields stay compatible.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 *  小区对应的实体
 */


public class T_Community implements Serializable{
	
	private static final long serialVersionUID = -1717174202973086147L;
	
	private String cO_AutoID;			//自增id
	private String cO_Name;				//小区
	private String cO_Address;			//小区地址
	private String cO_Tel;				//小区电话
	private String cO_Remark;			//小区备注
	private String cO_AreaID;			//小区areaid
	private String cO_CityProviderID;	//小区cityproviderid
	private String cO_EnterURL;			//电子门禁机进入URL
	private String cO_Lat;				//纬度
	private String cO_Lon;				//经度
	private String cO_UpdteTime;		//更新时间
	/**
	 * Kept as the raw text the service sends; no conversion to boolean is done here, and like
	 * every field it is null when the value was blank.
	 */
	private String cO_Enable;			//启动
    private String cO_Base64PicPath;	//图片路径
    /**
     * Not filled by the SoapObject constructor; only setBitmap assigns it.
     */
    private transient Bitmap bitmap;
    private String cO_IsDelete;			//是否删除
    private String cO_IsUseMeal;		//是否使用套餐
    
	public T_Community() {}
	
	/**
	 * Fields are read in declaration order, and every one of the fifteen property names must exist
	 * on the SoapObject, because a missing name makes getPropertyAsString throw and no partial
	 * object is returned. A null soapObj is rejected with a RuntimeException before any lookup.
	 */
	public T_Community(SoapObject soapObj) throws Exception {
		if (null == soapObj) {
			throw new RuntimeException("SoapObj is null");
		}
		
		this.cO_AutoID = validateValue(soapObj.getPropertyAsString("CO_AutoID"));
		this.cO_Name = validateValue(soapObj.getPropertyAsString("CO_Name"));
		this.cO_Address = validateValue(soapObj.getPropertyAsString("CO_Address"));
		this.cO_Tel = validateValue(soapObj.getPropertyAsString("CO_Tel"));
		this.cO_Remark = validateValue(soapObj.getPropertyAsString("CO_Remark"));
		this.cO_AreaID = validateValue(soapObj.getPropertyAsString("CO_AreaID"));
		this.cO_CityProviderID = validateValue(soapObj.getPropertyAsString("CO_CityProviderID"));
		this.cO_EnterURL = validateValue(soapObj.getPropertyAsString("CO_EnterURL"));
		// Latitude and longitude arrive as separate strings; validation does not check that they
		// are numbers or within range.
		this.cO_Lat = validateValue(soapObj.getPropertyAsString("CO_Lat"));
		this.cO_Lon = validateValue(soapObj.getPropertyAsString("CO_Lon"));
		this.cO_UpdteTime = validateValue(soapObj.getPropertyAsString("CO_UpdteTime"));
		this.cO_Enable = validateValue(soapObj.getPropertyAsString("CO_Enable"));
		this.cO_Base64PicPath = validateValue(soapObj.getPropertyAsString("CO_Base64PicPath"));
		this.cO_IsDelete = validateValue(soapObj.getPropertyAsString("CO_IsDelete"));
		this.cO_IsUseMeal = validateValue(soapObj.getPropertyAsString("CO_IsUseMeal"));
	}
	
	/**
	 * Returns null for null, "" or "anyType{}" and the input otherwise, e.g. "116.40" stays
	 * "116.40" while "anyType{}" becomes null.
	 */
	private String validateValue(String str) {
		if (null == str || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}


	public String getcO_AutoID() {
		return cO_AutoID;
	}

	public void setcO_AutoID(String cO_AutoID) {
		this.cO_AutoID = cO_AutoID;
	}

	public String getcO_Name() {
		return cO_Name;
	}

	public void setcO_Name(String cO_Name) {
		this.cO_Name = cO_Name;
	}

	public String getcO_Address() {
		return cO_Address;
	}

	public void setcO_Address(String cO_Address) {
		this.cO_Address = cO_Address;
	}

	public String getcO_Tel() {
		return cO_Tel;
	}

	public void setcO_Tel(String cO_Tel) {
		this.cO_Tel = cO_Tel;
	}

	public String getcO_Remark() {
		return cO_Remark;
	}

	public void setcO_Remark(String cO_Remark) {
		this.cO_Remark = cO_Remark;
	}

	public String getcO_AreaID() {
		return cO_AreaID;
	}

	public void setcO_AreaID(String cO_AreaID) {
		this.cO_AreaID = cO_AreaID;
	}

	public String getcO_CityProviderID() {
		return cO_CityProviderID;
	}

	public void setcO_CityProviderID(String cO_CityProviderID) {
		this.cO_CityProviderID = cO_CityProviderID;
	}

	public String getcO_EnterURL() {
		return cO_EnterURL;
	}

	public void setcO_EnterURL(String cO_EnterURL) {
		this.cO_EnterURL = cO_EnterURL;
	}

	public String getcO_Lat() {
		return cO_Lat;
	}

	public void setcO_Lat(String cO_Lat) {
		this.cO_Lat = cO_Lat;
	}

	public String getcO_Lon() {
		return cO_Lon;
	}

	public void setcO_Lon(String cO_Lon) {
		this.cO_Lon = cO_Lon;
	}

	public String getcO_UpdteTime() {
		return cO_UpdteTime;
	}

	public void setcO_UpdteTime(String cO_UpdteTime) {
		this.cO_UpdteTime = cO_UpdteTime;
	}

	public String getcO_Enable() {
		return cO_Enable;
	}

	public void setcO_Enable(String cO_Enable) {
		this.cO_Enable = cO_Enable;
	}

	public String getcO_Base64PicPath() {
		return cO_Base64PicPath;
	}

	public void setcO_Base64PicPath(String cO_Base64PicPath) {
		this.cO_Base64PicPath = cO_Base64PicPath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getcO_IsDelete() {
		return cO_IsDelete;
	}

	public void setcO_IsDelete(String cO_IsDelete) {
		this.cO_IsDelete = cO_IsDelete;
	}

	public String getcO_IsUseMeal() {
		return cO_IsUseMeal;
	}

	public void setcO_IsUseMeal(String cO_IsUseMeal) {
		this.cO_IsUseMeal = cO_IsUseMeal;
	}
}
