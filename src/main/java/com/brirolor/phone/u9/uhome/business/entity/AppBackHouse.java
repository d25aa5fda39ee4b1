/*
 * Holds the house record returned for an account, filled from one SOAP object whose fourteen
 * properties are read by name. Thirteen are kept as strings after validateValue turns empty or
 * placeholder values into null, and H_Enable is converted to an int. Parsing never sets the
 * bitmap, which is attached later through its setter. The update and config times stay as the
 * server's text and are not parsed into dates.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppBackHouse implements Serializable {
	/**
	 * 通过帐号返回的房号信息
	 */
	private static final long serialVersionUID = 1268868587879369456L;
	private String h_AutoID;
	/**
	 * Holds the picture as Base64 text as the server sends it; nothing here decodes it into the
	 * transient bitmap.
	 */
	private String h_Base64PicPath;
	private String h_CommunityID;
	private String h_Mail;
	private String h_LoginName;
	private String h_Name;
	private String h_Address;
	private String h_QQ;
	private String h_Tel;
	private String h_Mobile;
	private String h_UpdateTime;
	/**
	 * This is 0 when the no-argument constructor is used; the parsing constructor never leaves it
	 * at the default, because a missing value throws.
	 */
	private int h_Enable;
	private String h_ConfigTime;
	/**
	 * Bitmap is not Serializable, so it is left out when the object is serialized.
	 */
	private transient Bitmap bitmap;
	private String h_CommunityName;// 小区名称

	public AppBackHouse() {
	}

	/**
	 * A null SOAP object throws RuntimeException, and any read that throws stops the constructor.
	 * Callers therefore either get every field assigned, possibly with nulls, or get no object at
	 * all.
	 */
	public AppBackHouse(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}

		this.h_AutoID = validateValue(soapObj.getPropertyAsString("H_AutoID"));
		this.h_Base64PicPath = validateValue(soapObj
				.getPropertyAsString("H_Base64PicPath"));
		this.h_CommunityID = validateValue(soapObj
				.getPropertyAsString("H_CommunityID"));
		this.h_Mail = validateValue(soapObj.getPropertyAsString("H_Mail"));
		this.h_LoginName = validateValue(soapObj
				.getPropertyAsString("H_LoginName"));
		this.h_Name = validateValue(soapObj.getPropertyAsString("H_Name"));
		this.h_Address = validateValue(soapObj.getPropertyAsString("H_Address"));
		this.h_QQ = validateValue(soapObj.getPropertyAsString("H_QQ"));
		this.h_Tel = validateValue(soapObj.getPropertyAsString("H_Tel"));
		this.h_Mobile = validateValue(soapObj.getPropertyAsString("H_Mobile"));
		this.h_UpdateTime = validateValue(soapObj
				.getPropertyAsString("H_UpdateTime"));
		// Unlike the other fields, H_Enable cannot end up null. validateValue gives null for an
		// empty or "anyType{}" value, and Integer.parseInt then throws NumberFormatException, so
		// the server must send digits such as "1".
		this.h_Enable = Integer.parseInt(validateValue(soapObj
				.getPropertyAsString("H_Enable")));
		this.h_ConfigTime = validateValue(soapObj
				.getPropertyAsString("H_ConfigTime"));
		this.h_CommunityName = validateValue(soapObj.getPropertyAsString("H_CommunityName"));
	}

	/**
	 * Turns null, "" and the exact text "anyType{}" into null; every other string, including
	 * whitespace, is returned unchanged.
	 */
	private String validateValue(String value) {
		return value == null || "".equals(value)
				|| "anyType{}".equals(value) ? null : value;
	}

	public String getH_AutoID() {
		return h_AutoID;
	}

	public void setH_AutoID(String h_autoID) {
		h_AutoID = h_autoID;
	}

	/**
	 * 用户图像的Base64字符串
	 * 
	 * @return
	 */
	public String getH_Base64PicPath() {
		return h_Base64PicPath;
	}

	public void setH_Base64PicPath(String h_base64PicPath) {
		h_Base64PicPath = h_base64PicPath;
	}

	/**
	 * 小区ID
	 * 
	 * @return
	 */
	public String getH_CommunityID() {
		return h_CommunityID;
	}

	public void setH_CommunityID(String h_communityID) {
		h_CommunityID = h_communityID;
	}

	public String getH_Mail() {
		return h_Mail;
	}

	public void setH_Mail(String h_mail) {
		h_Mail = h_mail;
	}

	/**
	 * 登录名称
	 * 
	 * @return
	 */
	public String getH_LoginName() {
		return h_LoginName;
	}

	public void setH_LoginName(String h_loginName) {
		h_LoginName = h_loginName;
	}

	/**
	 * 真实名称
	 * 
	 * @return
	 */
	public String getH_Name() {
		return h_Name;
	}

	public void setH_Name(String h_name) {
		h_Name = h_name;
	}

	public String getH_Address() {
		return h_Address;
	}

	public void setH_Address(String h_address) {
		h_Address = h_address;
	}

	/**
	 * QQ号码
	 * 
	 * @return
	 */
	public String getH_QQ() {
		return h_QQ;
	}

	public void setH_QQ(String h_qQ) {
		h_QQ = h_qQ;
	}

	/**
	 * 家庭电话
	 * 
	 * @return
	 */
	public String getH_Tel() {
		return h_Tel;
	}

	public void setH_Tel(String h_tel) {
		h_Tel = h_tel;
	}

	/**
	 * 移动电话
	 * 
	 * @return
	 */
	public String getH_Mobile() {
		return h_Mobile;
	}

	public void setH_Mobile(String h_mobile) {
		h_Mobile = h_mobile;
	}

	public String getH_UpdateTime() {
		return h_UpdateTime;
	}

	public void setH_UpdateTime(String h_updateTime) {
		h_UpdateTime = h_updateTime;
	}

	public int getH_Enable() {
		return h_Enable;
	}

	public void setH_Enable(int h_enable) {
		h_Enable = h_enable;
	}

	public String getH_ConfigTime() {
		return h_ConfigTime;
	}

	public void setH_ConfigTime(String h_configTime) {
		h_ConfigTime = h_configTime;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getH_CommunityName() {
		return h_CommunityName;
	}

	public void setH_CommunityName(String h_CommunityName) {
		this.h_CommunityName = h_CommunityName;
	}

}
