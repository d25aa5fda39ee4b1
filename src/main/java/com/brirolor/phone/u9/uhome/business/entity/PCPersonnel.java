/*
 * Holds one staff member read from a SOAP element, plus an optional Bitmap image that is set only
 * from outside. The SoapObject constructor reads each property by name and cleans it with
 * validateValue. PCP_Status is parsed to an int, so it must be present and numeric. A failure
 * while reading PCP_Pic is swallowed, so pCP_Pic is simply left null. The bitmap is transient, so
 * it is lost on serialization and must be set again after deserializing.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 员工实体类
 */
public class PCPersonnel implements Serializable {
	/**
	 * The same value appears in Cur_Employee; changing it breaks the reading of PCPersonnel
	 * objects serialized earlier.
	 */
	private static final long serialVersionUID = -1717174202973086147L;
	
	/**
	 * Never filled by the constructor. Because it is transient, Java serialization skips it, so a
	 * deserialized copy has a null bitmap until setBitmap is called.
	 */
	private transient Bitmap bitmap;// 图片
    private String pCP_ID;//用户Id
    private String pCP_Name;//用户名称
	private String pCP_Profile;//头像
	private String pCP_Job;//职务
	private String pCP_PCId;//物业社区ID
	private String pCP_Pic;//员工图片
	private String pCP_Roles;//角色
	private int pCP_Status;//状态(用户状态 0:正常，1:已删除，2:已离职)
	private String roleName;//角色名
	private String pCJ_Name;//岗位
	private String pC_Name;//物业公司名
    private String pCP_Mobile;//电话号码
    private String pCP_UserName;

	public PCPersonnel() {
	}

	/**
	 * Unlike the other entities, there is no null check here, so a null argument fails with
	 * NullPointerException at the first property read.
	 */
	public PCPersonnel(SoapObject soapObj) throws Exception {
		this.pCP_ID = validateValue(soapObj.getPropertyAsString("PCP_ID"));
		this.pCP_Name = validateValue(soapObj.getPropertyAsString("PCP_Name"));
		this.pCP_Profile = validateValue(soapObj.getPropertyAsString("PCP_Profile"));
		this.pCP_Job = validateValue(soapObj.getPropertyAsString("PCP_Job"));

		this.pCP_PCId = validateValue(soapObj.getPropertyAsString("PCP_PCId"));
		// Any exception from reading PCP_Pic is caught and ignored, so pCP_Pic stays null and
		// construction goes on to the next property.
		try{
			this.pCP_Pic = validateValue(soapObj.getPropertyAsString("PCP_Pic"));
		}catch (Exception e){}

		this.pCP_Roles = validateValue(soapObj.getPropertyAsString("PCP_Roles"));
		// Reads "0", "1" or "2" as ints; an empty value or anyType{} becomes null, and parseInt
		// then throws NumberFormatException, which stops construction.
		this.pCP_Status = Integer.parseInt(validateValue(soapObj.getPropertyAsString("PCP_Status")));
		//角色名
		this.roleName = validateValue(soapObj.getPropertyAsString("RoleName"));
		this.pCJ_Name = validateValue(soapObj.getPropertyAsString("PCJ_Name"));
		this.pC_Name = validateValue(soapObj.getPropertyAsString("PC_Name"));
		this.pCP_Mobile = validateValue(soapObj.getPropertyAsString("PCP_Mobile"));
        this.pCP_UserName = validateValue(soapObj.getPropertyAsString("PCP_UserName"));
	}

	//验证返回值是否为空或者anyType{}
	private String validateValue(String value) {
        // For example, "" gives null, "anyType{}" gives null, and "0" is kept as "0".
        if (value == null || "".equals(value) || "anyType{}".equals(value)) {
            return null;
        }
        return value;
    }


	public String getpCP_ID() {
		return pCP_ID;
	}


	public void setpCP_ID(String pCP_ID) {
		this.pCP_ID = pCP_ID;
	}


	public String getpCP_Name() {
		return pCP_Name;
	}


	public void setpCP_Name(String pCP_Name) {
		this.pCP_Name = pCP_Name;
	}


	public String getpCP_Profile() {
		return pCP_Profile;
	}


	public void setpCP_Profile(String pCP_Profile) {
		this.pCP_Profile = pCP_Profile;
	}


	public String getpCP_Job() {
		return pCP_Job;
	}


	public void setpCP_Job(String pCP_Job) {
		this.pCP_Job = pCP_Job;
	}


	public String getpCP_PCId() {
		return pCP_PCId;
	}


	public void setpCP_PCId(String pCP_PCId) {
		this.pCP_PCId = pCP_PCId;
	}


	public String getpCP_Pic() {
		return pCP_Pic;
	}


	public void setpCP_Pic(String pCP_Pic) {
		this.pCP_Pic = pCP_Pic;
	}


	public String getpCP_Roles() {
		return pCP_Roles;
	}


	public void setpCP_Roles(String pCP_Roles) {
		this.pCP_Roles = pCP_Roles;
	}


	public int getpCP_Status() {
		return pCP_Status;
	}


	public void setpCP_Status(int pCP_Status) {
		this.pCP_Status = pCP_Status;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getpCJ_Name() {
		return pCJ_Name;
	}

	public void setpCJ_Name(String pCJ_Name) {
		this.pCJ_Name = pCJ_Name;
	}

	public String getpC_Name() {
		return pC_Name;
	}

	public void setpC_Name(String pC_Name) {
		this.pC_Name = pC_Name;
	}

	/**
	 * Returns only what setBitmap stored on this instance, or null if nothing has been set since
	 * construction or deserialization.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getpCP_Mobile() {
		return pCP_Mobile;
	}

	public void setpCP_Mobile(String pCP_Mobile) {
		this.pCP_Mobile = pCP_Mobile;
	}

    public String getpCP_UserName() {
        return pCP_UserName;
    }

    public void setpCP_UserName(String pCP_UserName) {
        this.pCP_UserName = pCP_UserName;
    }
}
