/*
 * Holds a name and picture path read from a ksoap2 SoapObject, with a transient Bitmap, set
 * separately, that Java serialization skips.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 *  PC端后台人员
 */

public class ReplayPCPersonnel implements Serializable{
	
	private static final long serialVersionUID = -6064945994327726778L;
	
	private String pCP_Name;	//PC端后台人员名字
	private String pCP_Pic;		//PC端后台人员图片路径
	private transient Bitmap bitmap;
    
	public ReplayPCPersonnel() {}
	
	/**
	 * There is no null check here, so a null soapObj fails with NullPointerException on the first
	 * lookup; both properties must exist or the lookup throws.
	 */
	public ReplayPCPersonnel(SoapObject soapObj) throws Exception {
		this.pCP_Name = validateValue(soapObj.getPropertyAsString("PCP_Name"));
		this.pCP_Pic = validateValue(soapObj.getPropertyAsString("PCP_Pic"));
	}
	
	private String validateValue(String str) {
		if (null == str || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}

	public String getpCP_Name() {
		return pCP_Name;
	}

	public void setpCP_Name(String pCP_Name) {
		this.pCP_Name = pCP_Name;
	}

	public String getpCP_Pic() {
		return pCP_Pic;
	}

	public void setpCP_Pic(String pCP_Pic) {
		this.pCP_Pic = pCP_Pic;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
    
    


}
