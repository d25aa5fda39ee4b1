/*
 * Holds a single option string read from the AppPOAOOption property of a SOAP element. A null,
 * empty or anyType{} value is stored as null.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 营收报表选项表
 * @ClassName: Option
 */

public class Option implements Serializable {
	
	private static final long serialVersionUID = 2583041793040875630L;
	
	/**
	 * The field name starts with a capital letter, unlike the other entities, but it is reached
	 * only through getAppPOAOOption and setAppPOAOOption.
	 */
	private String AppPOAOOption;//选择项

	public Option() {
	}
	
	public Option(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }
		
		this.AppPOAOOption = validateValue(soapObj.getPropertyAsString("AppPOAOOption"));

	}

	//验证返回值是否为空或者anyType{}
	private String validateValue(String value) {
        if (value == null || "".equals(value) || "anyType{}".equals(value)) {
            return null;
        }
        return value;
    }

	/**
	 * @return appPOAOOption
	 */
	public String getAppPOAOOption() {
		return AppPOAOOption;
	}

	/**
	 * @param appPOAOOption
	 */
	public void setAppPOAOOption(String appPOAOOption) {
		// No this. prefix is needed here because the parameter starts in lower case and so does
		// not hide the field.
		AppPOAOOption = appPOAOOption;
	}
	
	

}
