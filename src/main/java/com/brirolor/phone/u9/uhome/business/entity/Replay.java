/*
 * Builds one complaint reply from three nested SOAP elements. The constructor takes the child
 * elements FBAnswer, House and PCPersonnel in that order, casts each to SoapObject and passes it
 * to ReplayFBAnswer, ReplayHouse and ReplayPCPersonnel. An exception at any step stops
 * construction, so the parts after the failing one are never built.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * 投诉回复实体类
 */
public class Replay implements Serializable {

	private static final long serialVersionUID = -7299026515901315729L;
	
	private ReplayFBAnswer fBAnswer;//投诉回复
    private ReplayHouse house;//房子
    private ReplayPCPersonnel pCPersonnel;//物业人员

	public Replay() {
	}
	
	/**
	 * A null argument throws RuntimeException before any child element is read.
	 */
	public Replay(SoapObject soapObj) throws Exception {
		if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }
		//投诉回复问题
		 SoapObject fBAnswerObj = (SoapObject) soapObj.getProperty("FBAnswer");
		 this.fBAnswer = new ReplayFBAnswer(fBAnswerObj);

		//房子位置
		 SoapObject houseObj = (SoapObject) soapObj.getProperty("House");
		 this.house = new ReplayHouse(houseObj);
		//物业人员
		 SoapObject pCPersonnelObj = (SoapObject) soapObj.getProperty("PCPersonnel");
		 this.pCPersonnel = new ReplayPCPersonnel(pCPersonnelObj);
	}
	
	//验证返回值是否为空或者anyType{}
	private String validateValue(String value) {
        if (value == null || "".equals(value) || "anyType{}".equals(value)) {
            return null;
        }
        return value;
    }

	public ReplayHouse getHouse() {
		return house;
	}

	public void setHouse(ReplayHouse house) {
		this.house = house;
	}

	public ReplayPCPersonnel getpCPersonnel() {
		return pCPersonnel;
	}

	public void setpCPersonnel(ReplayPCPersonnel pCPersonnel) {
		this.pCPersonnel = pCPersonnel;
	}

	public ReplayFBAnswer getfBAnswer() {
		return fBAnswer;
	}

	public void setfBAnswer(ReplayFBAnswer fBAnswer) {
		this.fBAnswer = fBAnswer;
	}
	
	
}
