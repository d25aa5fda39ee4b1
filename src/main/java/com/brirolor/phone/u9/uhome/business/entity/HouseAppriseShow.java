/*
 * Holds one option and grade pair read from a SOAP element. Both values stay as strings, and a
 * null, empty or anyType{} value is stored as null.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 服务评价表
 * @ClassName: HouseAppriseShow
 */

public class HouseAppriseShow implements Serializable {

	private static final long serialVersionUID = -4320296282591853817L;

	private String option; //选择项

	private String grade;	// 对应等级

	public HouseAppriseShow() {
	}

	public HouseAppriseShow(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}

		// Only these two properties are read; Option is read before Grade, so an exception while
		// reading Option means Grade is never read.
		this.option = validateValue(soapObj.getPropertyAsString("Option"));
		this.grade = validateValue(soapObj.getPropertyAsString("Grade"));

	}

	// 验证返回值是否为空或者anyType{}
	private String validateValue(String value) {
		// "" and "anyType{}" both become null; any other text, including text that is only spaces,
		// is kept as it is.
		if (value == null || "".equals(value) || "anyType{}".equals(value)) {
			return null;
		}
		return value;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}





}
