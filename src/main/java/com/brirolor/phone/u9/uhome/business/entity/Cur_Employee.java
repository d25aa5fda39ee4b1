/*
 * Holds one employee record taken from a ksoap2 SoapObject, with one field per named property of
 * that element. The SoapObject constructor reads each property as a string and passes it through
 * validateValue, which turns null, empty and the text anyType{} into null before the field is set.
 * AppType is the one numeric field and is parsed to an int. The no-argument constructor and the
 * setters let a caller build or change a record by hand. Because the class is Serializable, whole
 * records can be written out and read back with Java serialization.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * Af_Employee对应实体类
 * @ClassName: Cur_Employee
 */

public class Cur_Employee implements Serializable{
	
	/**
	 * Java serialization checks this value when reading a stream back, so changing it makes
	 * earlier serialized Cur_Employee data fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -1717174202973086147L;

	private String appAutoID;//Af_Employee编号

	/**
	 * Kept as a primitive int, so it reads 0 when the no-argument constructor is used and can
	 * never be null, unlike every other field.
	 */
	private int appType;//在职状态

	private String appEMTypeID;//Af_Employee_Type表Id值

	private String appEMJobLevel;//职务等级

	private String appEMJobName;//职位名称

	private String appEMQQ;//Af_Employee的QQ号码

	private String appEMEmail;//电子邮箱

	private String appEMMobile;//电话号码

	private String appEMLoginName;//用户名

	private String appEMConfigTime;//配置时间

	private String appEMJobID;//任职部门

	private String appEMName;//姓名

	private String appFlag;//员工标志（默认是1-客服，2-客户经理）
	
	private String appEMPic;//员工图片

	/**
	 * Leaves every String field null and appType 0; the setters are the only other way to fill it.
	 */
	public Cur_Employee() {
	}

	/**
	 * Fills every field from the property of the same name, with the first letter in upper case,
	 * in a fixed order. A null argument throws RuntimeException before any field is read, and any
	 * exception from a later step stops construction, so the caller never gets a half-filled
	 * object.
	 */
	public Cur_Employee(SoapObject soapObj) throws Exception {
        if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }
        this.appAutoID = validateValue(soapObj.getPropertyAsString("AppAutoID"));
        // validateValue runs before parseInt, so "3" gives 3, but an empty value or anyType{}
        // becomes null and Integer.parseInt then throws NumberFormatException, which makes the
        // whole record fail.
        this.appType = Integer.parseInt(validateValue(soapObj.getPropertyAsString("AppType")));
        this.appEMTypeID = validateValue(soapObj.getPropertyAsString("AppEMTypeID"));
        this.appEMJobLevel = validateValue(soapObj.getPropertyAsString("AppEMJobLevel"));
        this.appEMJobName = validateValue(soapObj.getPropertyAsString("AppEMJobName"));
        this.appEMQQ = validateValue(soapObj.getPropertyAsString("AppEMQQ"));
        this.appEMEmail = validateValue(soapObj.getPropertyAsString("AppEMEmail"));
        this.appEMMobile = validateValue(soapObj.getPropertyAsString("AppEMMobile"));
        this.appEMLoginName = validateValue(soapObj.getPropertyAsString("AppEMLoginName"));
        this.appEMConfigTime = validateValue(soapObj.getPropertyAsString("AppEMConfigTime"));
        this.appEMJobID = validateValue(soapObj.getPropertyAsString("AppEMJobID"));
        this.appEMName = validateValue(soapObj.getPropertyAsString("AppEMName"));
        this.appFlag = validateValue(soapObj.getPropertyAsString("AppFlag"));
        this.appEMPic = validateValue(soapObj.getPropertyAsString("AppEMPic"));
    }
	
	/**
	 * @return appAutoID
	 */
	public String getAppAutoID() {
		return appAutoID;
	}

	/**
	 * @param appAutoID
	 */
	public void setAppAutoID(String appAutoID) {
		this.appAutoID = appAutoID;
	}

	/**
	 * @return 在职状态
	 */
	public int getAppType() {
		return appType;
	}
	
	/**
	 * @param appType 在职状态
	 */
	public void setAppType(int appType) {
		this.appType = appType;
	}
	
	/**
	 * @return appEMTypeID
	 */
	public String getAppEMTypeID() {
		return appEMTypeID;
	}
	
	/**
	 * @param appEMTypeID
	 */
	public void setAppEMTypeID(String appEMTypeID) {
		this.appEMTypeID = appEMTypeID;
	}
	
	/**
	 * @return appEMJobLevel
	 */
	public String getAppEMJobLevel() {
		return appEMJobLevel;
	}
	
	/**
	 * @param appEMJobLevel
	 */
	public void setAppEMJobLevel(String appEMJobLevel) {
		this.appEMJobLevel = appEMJobLevel;
	}
	
	/**
	 * @return appEMJobName
	 */
	public String getAppEMJobName() {
		return appEMJobName;
	}
	
	/**
	 * @param appEMJobName
	 */
	public void setAppEMJobName(String appEMJobName) {
		this.appEMJobName = appEMJobName;
	}
	
	/**
	 * @return appEMQQ
	 */
	public String getAppEMQQ() {
		return appEMQQ;
	}
	
	/**
	 * @param appEMQQ
	 */
	public void setAppEMQQ(String appEMQQ) {
		this.appEMQQ = appEMQQ;
	}
	
	/**
	 * @return appEMEmail
	 */
	public String getAppEMEmail() {
		return appEMEmail;
	}
	
	/**
	 * @param appEMEmail
	 */
	public void setAppEMEmail(String appEMEmail) {
		this.appEMEmail = appEMEmail;
	}
	
	/**
	 * @return appEMMobile
	 */
	public String getAppEMMobile() {
		return appEMMobile;
	}
	
	/**
	 * @param appEMMobile
	 */
	public void setAppEMMobile(String appEMMobile) {
		this.appEMMobile = appEMMobile;
	}
	
	/**
	 * @return appEMLoginName
	 */
	public String getAppEMLoginName() {
		return appEMLoginName;
	}
	
	/**
	 * @param appEMLoginName
	 */
	public void setAppEMLoginName(String appEMLoginName) {
		this.appEMLoginName = appEMLoginName;
	}
	
	/**
	 * @return appEMConfigTime
	 */
	public String getAppEMConfigTime() {
		return appEMConfigTime;
	}
	
	/**
	 * @param appEMConfigTime
	 */
	public void setAppEMConfigTime(String appEMConfigTime) {
		this.appEMConfigTime = appEMConfigTime;
	}
	
	//验证返回值是否为空或者anyType{}
	private String validateValue(String value) {
        if (value == null || "".equals(value) || "anyType{}".equals(value)) {
            return null;
        }
        return value;
    }
	
	/**
	 * @return appEMJobID
	 */
	public String getAppEMJobID() {
		return appEMJobID;
	}
	
	/**
	 * @param appEMJobID
	 */
	public void setAppEMJobID(String appEMJobID) {
		this.appEMJobID = appEMJobID;
	}
	
	/**
	 * @return appEMName
	 */
	public String getAppEMName() {
		return appEMName;
	}
	
	/**
	 * @param appEMName
	 */
	public void setAppEMName(String appEMName) {
		this.appEMName = appEMName;
	}
	
	/**
	 * @return appFlag
	 */
	public String getAppFlag() {
		return appFlag;
	}
	
	/**
	 * @param appFlag
	 */
	public void setAppFlag(String appFlag) {
		this.appFlag = appFlag;
	}
	
	/**
	 * @return appEMPic
	 */
	public String getAppEMPic() {
		return appEMPic;
	}
	
	/**
	 * @param appEMPic
	 */
	public void setAppEMPic(String appEMPic) {
		this.appEMPic = appEMPic;
	}
	
}
