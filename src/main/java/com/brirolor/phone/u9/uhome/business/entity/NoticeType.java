/*
 * Holds one notice category read from a SOAP element. Most values are kept as strings cleaned by
 * validateValue, while CT_Type is parsed into an int, so an empty or anyType{} type value makes
 * construction throw.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 消息类型对应的实体类
 * @ClassName: NoticeType
 */

public class NoticeType implements Serializable {

	private static final long serialVersionUID = -7911487327247538167L;

	private String cT_AutoID;// 编号

	private String cT_CommunityID;// 所属社区

	/**
	 * A primitive int, so it is 0 after the no-argument constructor and can never be null.
	 */
	private int cT_Type;// 类型

    private String cT_SortName; // 类型名称

	private String cT_UpdateTime;// 更新时间

	public NoticeType() {
	}

	/**
	 * A null argument throws RuntimeException. The fields are then filled in a fixed order, so a
	 * failure at CT_Type means CT_SortName and CT_UpdateTime are never read.
	 */
	public NoticeType(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}

		this.cT_AutoID = validateValue(soapObj.getPropertyAsString("CT_AutoID"));
		this.cT_CommunityID = validateValue(soapObj.getPropertyAsString("CT_CommunityID"));
		// "2" parses to 2, but an empty value or anyType{} becomes null first, and
		// Integer.parseInt(null) throws NumberFormatException, which fails the whole object.
		this.cT_Type = Integer.parseInt(validateValue(soapObj.getPropertyAsString("CT_Type")));
        this.cT_SortName = validateValue(soapObj.getPropertyAsString("CT_SortName"));
		this.cT_UpdateTime = validateValue(soapObj.getPropertyAsString("CT_UpdateTime"));
		
	}

	// 验证返回值是否为空或者anyType{}
	private String validateValue(String value) {
		// "" and "anyType{}" become null; any other text is returned as it is.
		if (value == null || "".equals(value) || "anyType{}".equals(value)) {
			return null;
		}
		return value;
	}

	public String getcT_AutoID() {
		return cT_AutoID;
	}

	public void setcT_AutoID(String cT_AutoID) {
		this.cT_AutoID = cT_AutoID;
	}

	public String getcT_CommunityID() {
		return cT_CommunityID;
	}

	public void setcT_CommunityID(String cT_CommunityID) {
		this.cT_CommunityID = cT_CommunityID;
	}

	public int getcT_Type() {
		return cT_Type;
	}

	public void setcT_Type(int cT_Type) {
		this.cT_Type = cT_Type;
	}

	public String getcT_SortName() {
		return cT_SortName;
	}

	public void setcT_SortName(String cT_SortName) {
		this.cT_SortName = cT_SortName;
	}

	public String getcT_UpdateTime() {
		return cT_UpdateTime;
	}

	public void setcT_UpdateTime(String cT_UpdateTime) {
		this.cT_UpdateTime = cT_UpdateTime;
	}

}
