/*
 * Holds one published notice read from a SOAP element: caption, community, content, creation time,
 * category id and name, and an enabled flag. The SoapObject constructor copies each property by
 * name through validateValue, so null, empty or anyType{} values become null fields. Every field,
 * including the enabled flag, is kept as a string. The no-argument constructor and the setters let
 * callers fill an instance by hand.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 消息对应的实体类
 * @ClassName: Notice
 */

public class Notice implements Serializable {

	/**
	 * This is the same value NoticeType uses; each class is checked on its own during
	 * deserialization, so changing it here affects only Notice data written earlier.
	 */
	private static final long serialVersionUID = -7911487327247538167L;

	private String cC_AutoID;// 编号

	private String cC_Caption;// 标题

	private String cC_CommuntityID;// 所属社区

	private String cC_Context;// 发布内容

	private String cC_CreateTime;// 发布时间

    private String cT_SortName; // 发布类别名称

	private String cC_CTTypeID;// 发布类别Id

	/**
	 * Stays a string and is not parsed, so callers compare its text; null means the server sent no
	 * usable value.
	 */
	private String cC_Enable;// 是否启用

	public Notice() {
	}

	/**
	 * A null argument throws RuntimeException before any field is set. Any exception while reading
	 * a later property stops construction.
	 */
	public Notice(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}

		this.cC_AutoID = validateValue(soapObj.getPropertyAsString("CC_AutoID"));
		this.cC_Caption = validateValue(soapObj.getPropertyAsString("CC_Caption"));
		// The key is read with the spelling CC_CommuntityID; renaming it here without matching the
		// server's element name would leave this field unread.
		this.cC_CommuntityID = validateValue(soapObj.getPropertyAsString("CC_CommuntityID"));
		this.cC_Context = validateValue(soapObj.getPropertyAsString("CC_Context"));
		this.cC_CreateTime = validateValue(soapObj.getPropertyAsString("CC_CreateTime"));
        this.cT_SortName = validateValue(soapObj.getPropertyAsString("CT_SortName"));
		this.cC_CTTypeID = validateValue(soapObj.getPropertyAsString("CC_CTTypeID"));
		this.cC_Enable = validateValue(soapObj.getPropertyAsString("CC_Enable"));
		
	}

	// 验证返回值是否为空或者anyType{}
	private String validateValue(String value) {
		// Returns null for null, "" or "anyType{}" and leaves all other text unchanged, with no
		// trimming.
		if (value == null || "".equals(value) || "anyType{}".equals(value)) {
			return null;
		}
		return value;
	}

	public String getcC_AutoID() {
		return cC_AutoID;
	}

	public void setcC_AutoID(String cC_AutoID) {
		this.cC_AutoID = cC_AutoID;
	}

	public String getcC_Caption() {
		return cC_Caption;
	}

	public void setcC_Caption(String cC_Caption) {
		this.cC_Caption = cC_Caption;
	}

	public String getcC_CommuntityID() {
		return cC_CommuntityID;
	}

	public void setcC_CommuntityID(String cC_CommuntityID) {
		this.cC_CommuntityID = cC_CommuntityID;
	}

	public String getcC_Context() {
		return cC_Context;
	}

	public void setcC_Context(String cC_Context) {
		this.cC_Context = cC_Context;
	}

	public String getcC_CreateTime() {
		return cC_CreateTime;
	}

	public void setcC_CreateTime(String cC_CreateTime) {
		this.cC_CreateTime = cC_CreateTime;
	}


    public String getcT_SortName() {
        return cT_SortName;
    }

    public void setcT_SortName(String cT_SortName) {
        this.cT_SortName = cT_SortName;
    }

    public String getcC_CTTypeID() {
		return cC_CTTypeID;
	}

	public void setcC_CTTypeID(String cC_CTTypeID) {
		this.cC_CTTypeID = cC_CTTypeID;
	}

	public String getcC_Enable() {
		return cC_Enable;
	}

	public void setcC_Enable(String cC_Enable) {
		this.cC_Enable = cC_Enable;
	}
	
	
}
