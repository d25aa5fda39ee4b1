/*
 * Wraps the current employee and the Cur_Sign string from one SOAP response. The constructor takes
 * the nested Cur_Employee element as its own SoapObject and hands it to the Cur_Employee
 * constructor, then cleans Cur_Sign with the same null, empty and anyType{} rule.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 用于接收当前员工信息的实体类（对应于Dto）
 * @ClassName: Employee
 */

public class Employee implements Serializable {

	private static final long serialVersionUID = -1717174202973086147L;
	
	private Cur_Employee cur_Employee;
	private String cur_Sign;
	
	
	public Employee() {
	}
	
	public Employee(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }
		 	// The cast expects Cur_Employee to be a nested element. If its value is null, the
		 	// Cur_Employee constructor throws "SoapObj is null" and Cur_Sign is never read.
		 	SoapObject sobj = (SoapObject) soapObj.getProperty("Cur_Employee");
	        this.cur_Employee = new Cur_Employee(sobj);
	        this.cur_Sign = validateValue(soapObj.getPropertyAsString("Cur_Sign"));
	}
	
	/**
	 * @return cur_Sign
	 */
	public String getCur_Sign() {
		return cur_Sign;
	}

	/**
	 * @param cur_Sign
	 */
	public void setCur_Sign(String cur_Sign) {
		this.cur_Sign = cur_Sign;
	}
	
	//验证返回值是否为空或者anyType{}
	private String validateValue(String value) {
        if (value == null || "".equals(value) || "anyType{}".equals(value)) {
            return null;
        }
        return value;
    }

	/**
	 * @return cur_Employee
	 */
	public Cur_Employee getCur_Employee() {
		return cur_Employee;
	}

	/**
	 * @param cur_Employee
	 */
	public void setCur_Employee(Cur_Employee cur_Employee) {
		this.cur_Employee = cur_Employee;
	}

	
}
