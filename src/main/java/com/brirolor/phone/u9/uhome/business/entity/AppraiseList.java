/*
 * Builds a serializable pair of strings, a year-month and an average grade, from one SOAP result
 * object, mapping null, empty or anyType{} text to null.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppraiseList implements Serializable {
	private static final long serialVersionUID = -4320296282591853817L;
	private String yearMonth;
	private String averageGrade;

	public AppraiseList() {
	}

	public AppraiseList(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}
		// The keys here begin in lower case, unlike the other entity classes.
		this.yearMonth = validateValue(soapObj.getPropertyAsString("yearMonth"));
		// The grade is kept as text, not parsed, so a blank value gives null instead of an
		// exception.
		this.averageGrade = validateValue(soapObj.getPropertyAsString("averageGrade"));

	}

	private String validateValue(String str) {
		if (str == null || "".equals(str) || "anyType{}".equals(str)) {
			return null;
		} else {
			return str;
		}
	}

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	public String getAverageGrade() {
		return averageGrade;
	}

	public void setAverageGrade(String averageGrade) {
		this.averageGrade = averageGrade;
	}


}
