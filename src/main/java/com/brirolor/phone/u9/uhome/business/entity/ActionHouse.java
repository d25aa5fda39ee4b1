/*
 * Holds a household's contact details read from one SOAP object. Each of the six string properties
 * is fetched by name and passed through validateValue before it is stored, so an absent value
 * shows up as a null field rather than as empty or placeholder text.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class ActionHouse implements Serializable {
    /**
     * 用户参与活动使用的House实体类
     *
     */
    private static final long serialVersionUID = 5582223975501050962L;
    /**
     * 主姓名
     */
    private String h_Name;
    /**
     * AutoID
     */
    private String h_AutoID;
    /**
     * 电话号码
     */
    private String h_Mobile;
    /**
     * 电子邮箱
     */
    private String h_Mail;
    /**
     * 地址
     */
    private String h_Address;
    /**
     * 头像Base64字符串
     */
    private String h_Base64PicPath;

    public ActionHouse() {
    }

    /**
     * A null input throws RuntimeException rather than giving an empty object, so ActionData's
     * constructor fails as a whole when its "House" child is null. Each field is read
     * independently, so the order of the reads does not matter.
     */
    public ActionHouse(SoapObject soapObj) throws Exception {
        if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }
        this.h_AutoID = validateValue(soapObj.getPropertyAsString("H_AutoID"));
        this.h_Name = validateValue(soapObj.getPropertyAsString("H_Name"));
        this.h_Mobile = validateValue(soapObj.getPropertyAsString("H_Mobile"));
        this.h_Mail = validateValue(soapObj.getPropertyAsString("H_Mail"));
        this.h_Address = validateValue(soapObj.getPropertyAsString("H_Address"));
        this.h_Base64PicPath = validateValue(soapObj.getPropertyAsString("H_Base64PicPath"));
    }

    /**
     * Turns three "no value" forms into null: a null reference, the empty string, and the exact
     * text "anyType{}", matched with case. For example, "" and "anyType{}" both become null, while
     * " " is kept as it is.
     */
    private String validateValue(String value) {
        return value == null
                || "".equals(value)
                || "anyType{}".equals(value) ? null : value;
    }

    public String getH_AutoID() {
        return h_AutoID;
    }

    public void setH_AutoID(String h_AutoID) {
        this.h_AutoID = h_AutoID;
    }

    public String getH_Name() {
        return h_Name;
    }

    public void setH_Name(String h_Name) {
        this.h_Name = h_Name;
    }

    public String getH_Mobile() {
        return h_Mobile;
    }

    public void setH_Mobile(String h_Mobile) {
        this.h_Mobile = h_Mobile;
    }

    public String getH_Mail() {
        return h_Mail;
    }

    public void setH_Mail(String h_Mail) {
        this.h_Mail = h_Mail;
    }

    public String getH_Address() {
        return h_Address;
    }

    public void setH_Address(String h_Address) {
        this.h_Address = h_Address;
    }

    public String getH_Base64PicPath() {
        return h_Base64PicPath;
    }

    public void setH_Base64PicPath(String h_Base64PicPath) {
        this.h_Base64PicPath = h_Base64PicPath;
    }

}
