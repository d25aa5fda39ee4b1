/*
 * Combines a feedback summary with the house that sent it. The two parts are parsed from the
 * "AppFeedBackInfo" and "AppHouse" children of one SOAP object, by AppFeedBack and T_House
 * respectively.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class AppFeedBackDetail implements Serializable {
	/**
	 * 客户端显示的反馈详细信息(包含基本信息+用户基本信息)
	 */
	private static final long serialVersionUID = 5580773726834016329L;
	private AppFeedBack feedback;
	private T_House house;

	public AppFeedBackDetail() {
	}

	/**
	 * The feedback child is parsed first, so a bad feedback part throws before the house is read.
	 * A child that is not a SoapObject fails at the cast with ClassCastException.
	 */
	public AppFeedBackDetail(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
			throw new RuntimeException("SoapObj is null");
		}

		// 获取AppFeedBackInfo信息
		SoapObject feedbackObj = (SoapObject) soapObj
				.getProperty("AppFeedBackInfo");
		this.feedback = new AppFeedBack(feedbackObj);
		// 获取AppHouse的信息
		SoapObject houseObj = (SoapObject) soapObj.getProperty("AppHouse");
		this.house = new T_House(houseObj);
	}

	public AppFeedBack getFeedback() {
		return feedback;
	}

	public void setFeedback(AppFeedBack feedback) {
		this.feedback = feedback;
	}

	public T_House getHouse() {
		return house;
	}

	public void setHouse(T_House house) {
		this.house = house;
	}
	

}
