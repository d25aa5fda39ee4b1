/*
 * Carries a house name and picture path read from a ksoap2 SoapObject, plus a Bitmap that the
 * caller attaches later through setBitmap. The name property must be present, while the picture
 * path may be absent.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 *  房屋详情实体
 */

public class ReplayHouse implements Serializable{
	
	private static final long serialVersionUID = -684817106513757115L;
	
	private String h_Name;			//房屋名字
	/**
	 * Transient, so Java serialization does not write it and it is null in a deserialized copy
	 * until set again.
	 */
	private transient Bitmap bitmap;			//对应的图片
	private String h_Base64PicPath;	//对应的图片路径
    
	public ReplayHouse() {}
	
	public ReplayHouse(SoapObject soapObj) throws Exception {
		if (null == soapObj) {
			throw new RuntimeException("SoapObj is null");
		}
		
		this.h_Name = validateValue(soapObj.getPropertyAsString("H_Name"));
		// If the picture path property is absent, the lookup throws and h_Base64PicPath stays
		// null.
		try{
			this.h_Base64PicPath = validateValue(soapObj.getPropertyAsString("H_Base64PicPath"));
		}catch(Exception exception){
			// 该字段可能不存在，忽略
		}
	}
	
	/**
	 * Null, "" and "anyType{}" all become null, so callers test only for null.
	 */
	private String validateValue(String str) {
		if (null == str || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}

	public String getH_Name() {
		return h_Name;
	}

	public void setH_Name(String h_Name) {
		this.h_Name = h_Name;
	}
	
    public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getH_Base64PicPath() {
		return h_Base64PicPath;
	}

	public void setH_Base64PicPath(String h_Base64PicPath) {
		this.h_Base64PicPath = h_Base64PicPath;
	}

}
