/*
 * Holds one user's sign-up record for an activity, parsed from a SOAP object. Six string
 * properties go through validateValue, and two numeric ones, the status and the join type, are
 * converted to int. Those two are parsed after normalization, so an absent or empty status or join
 * type makes construction fail instead of defaulting to 0.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class ActionSign implements Serializable {
    /**
     * 参与活动用户参与信息
     */
    private static final long serialVersionUID = -6473632684596211013L;

    /**
     * AppMCSU
     */
    private String appMCSUID;
    /**
     * AppMCSUMCID
     */
    private String appMCSUMCID;
    /**
     * AppMCSUHouseID
     */
    private String appMCSUHouseID;
    /**
     * AppMCSUSignUpNumber
     */
    private String appMCSUSignUpNumber;
    /**
     * AppMCSUStatus
     */
    private int appMCSUStatus;
    /**
     * AppMCSURemark
     */
    private String appMCSURemark;
    /**
     * AppMCSUFlag
     */
    private String appMCSUFlag;
    /**
     * AppMCSUJoinType
     */
    private int appMCSUJoinType;

    public ActionSign() {
    }

    /**
     * Fields are read top to bottom, so a failure at AppMCSUStatus leaves the remark, flag and
     * join type unread. Because the exception leaves the constructor, no partly filled object
     * reaches the caller.
     */
    public ActionSign(SoapObject soapObj) throws Exception {
        if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }

        // 读取AppMCSU
        this.appMCSUID = validateValue(soapObj.getPropertyAsString("AppMCSUID"));
        // 读取AppMCSUMCID
        this.appMCSUMCID = validateValue(soapObj.getPropertyAsString("AppMCSUMCID"));
        // 读取AppMCSUHouseID
        this.appMCSUHouseID = validateValue(soapObj.getPropertyAsString("AppMCSUHouseID"));
        // 读取AppMCSUSignUpNumber
        this.appMCSUSignUpNumber = validateValue(soapObj.getPropertyAsString("AppMCSUSignUpNumber"));
        // 读取AppMCSUStatus
        this.appMCSUStatus = Integer.parseInt(validateValue(soapObj.getPropertyAsString("AppMCSUStatus")));
        // 读取AppMCSURemark
        this.appMCSURemark = validateValue(soapObj.getPropertyAsString("AppMCSURemark"));
        // 读取AppMCSUFlag
        this.appMCSUFlag = validateValue(soapObj.getPropertyAsString("AppMCSUFlag"));
        // 读取AppMCSUJoinType
        this.appMCSUJoinType = Integer.parseInt(validateValue(soapObj.getPropertyAsString("AppMCSUJoinType")));
    }

    /**
     * Turns null, "" and the exact text "anyType{}" into null and returns anything else unchanged,
     * including strings that are only whitespace.
     */
    private String validateValue(String value) {
        return value == null
                || "".equals(value)
                || "anyType{}".equals(value) ? null : value;
    }

    public String getAppMCSUID() {
        return appMCSUID;
    }

    public void setAppMCSUID(String appMCSUID) {
        this.appMCSUID = appMCSUID;
    }

    public String getAppMCSUMCID() {
        return appMCSUMCID;
    }

    public void setAppMCSUMCID(String appMCSUMCID) {
        this.appMCSUMCID = appMCSUMCID;
    }

    public String getAppMCSUHouseID() {
        return appMCSUHouseID;
    }

    public void setAppMCSUHouseID(String appMCSUHouseID) {
        this.appMCSUHouseID = appMCSUHouseID;
    }

    public String getAppMCSUSignUpNumber() {
        return appMCSUSignUpNumber;
    }

    public void setAppMCSUSignUpNumber(String appMCSUSignUpNumber) {
        this.appMCSUSignUpNumber = appMCSUSignUpNumber;
    }

    public int getAppMCSUStatus() {
        return appMCSUStatus;
    }

    public void setAppMCSUStatus(int appMCSUStatus) {
        this.appMCSUStatus = appMCSUStatus;
    }

    public String getAppMCSURemark() {
        return appMCSURemark;
    }

    public void setAppMCSURemark(String appMCSURemark) {
        this.appMCSURemark = appMCSURemark;
    }

    public String getAppMCSUFlag() {
        return appMCSUFlag;
    }

    public void setAppMCSUFlag(String appMCSUFlag) {
        this.appMCSUFlag = appMCSUFlag;
    }

    public int getAppMCSUJoinType() {
        return appMCSUJoinType;
    }

    public void setAppMCSUJoinType(int appMCSUJoinType) {
        this.appMCSUJoinType = appMCSUJoinType;
    }

}
