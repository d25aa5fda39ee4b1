/*
 * Holds one activity read from a SOAP element: title, content, times, type, community, sign-up
 * limit and choice settings. The SoapObject constructor reads each property by name and stores it
 * through validateValue, which maps null, empty or anyType{} to null. Every field is kept as text,
 * even the ones that hold numbers or flags, so callers do any parsing themselves. The no-argument
 * constructor and the setters allow the object to be built by hand.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class Movement implements Serializable {

    /**
     * Changing this value stops Movement objects serialized earlier from being read back.
     */
    private static final long serialVersionUID = 6888269137918300460L;

    private String appMCID;// 编号

    private String appMCTitle;// 标题

    private String appMCContent;// 内容

    private String appMCMovementTime;// 活动时间

    /**
     * Kept as text, so the -1 "no limit" value stays the string "-1"; callers must compare it or
     * parse it before doing any arithmetic.
     */
    private String appMCSignUpNumber;// 报名人数（-1表示不限人数）

    private String appMCTime;// 发布活动时间

    private String appMCType; // 活动类型

    private String appMCTypeName;// 活动类型名称

    private String appCOName;// 对应的所属社区名

    /**
     * Stored as text and never turned into a boolean here, so callers compare against "0" or "1";
     * a null means the element was empty or missing its value.
     */
    private String appMCIsSingleChoice;// 是否单选（默认：0-单选 1-多选）

    /**
     * The whole comma-separated list is kept in one string, so "A,B,C" stays "A,B,C" until a
     * caller splits it.
     */
    private String appMCChoiceOption;// 多选时需拆分的选项（默认：用逗号隔开）

    public Movement() {
    }

    /**
     * A null argument throws RuntimeException. The properties are then read in a fixed order, and
     * an exception from any of them stops construction.
     */
    public Movement(SoapObject soapObj) throws Exception {
        if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }

        this.appMCID = validateValue(soapObj.getPropertyAsString("AppMCID"));
        this.appMCTitle = validateValue(soapObj.getPropertyAsString("AppMCTitle"));
        this.appMCContent = validateValue(soapObj.getPropertyAsString("AppMCContent"));
        this.appMCMovementTime = validateValue(soapObj.getPropertyAsString("AppMCMovementTime"));
        this.appMCSignUpNumber = validateValue(soapObj.getPropertyAsString("AppMCSignUpNumber"));
        this.appMCTime = validateValue(soapObj.getPropertyAsString("AppMCTime"));
        this.appMCType = validateValue(soapObj.getPropertyAsString("AppMCType"));
        this.appMCTypeName = validateValue(soapObj.getPropertyAsString("AppMCTypeName"));
        this.appCOName = validateValue(soapObj.getPropertyAsString("AppCOName"));
        this.appMCIsSingleChoice = validateValue(soapObj.getPropertyAsString("AppMCIsSingleChoice"));
        this.appMCChoiceOption = validateValue(soapObj.getPropertyAsString("AppMCChoiceOption"));

    }

    // 验证返回值是否为空或者anyType{}
    private String validateValue(String value) {
        // For example, "" gives null, "anyType{}" gives null, and "0" is returned as "0", so a
        // value of zero is not lost.
        if (value == null || "".equals(value) || "anyType{}".equals(value)) {
            return null;
        }
        return value;
    }

    public String getAppMCID() {
        return appMCID;
    }

    public void setAppMCID(String appMCID) {
        this.appMCID = appMCID;
    }

    public String getAppMCTitle() {
        return appMCTitle;
    }

    public void setAppMCTitle(String appMCTitle) {
        this.appMCTitle = appMCTitle;
    }

    public String getAppMCContent() {
        return appMCContent;
    }

    public void setAppMCContent(String appMCContent) {
        this.appMCContent = appMCContent;
    }

    public String getAppMCMovementTime() {
        return appMCMovementTime;
    }

    public void setAppMCMovementTime(String appMCMovementTime) {
        this.appMCMovementTime = appMCMovementTime;
    }

    public String getAppMCSignUpNumber() {
        return appMCSignUpNumber;
    }

    public void setAppMCSignUpNumber(String appMCSignUpNumber) {
        this.appMCSignUpNumber = appMCSignUpNumber;
    }

    public String getAppMCTime() {
        return appMCTime;
    }

    public void setAppMCTime(String appMCTime) {
        this.appMCTime = appMCTime;
    }

    public String getAppMCType() {
        return appMCType;
    }

    public void setAppMCType(String appMCType) {
        this.appMCType = appMCType;
    }

    public String getAppMCTypeName() {
        return appMCTypeName;
    }

    public void setAppMCTypeName(String appMCTypeName) {
        this.appMCTypeName = appMCTypeName;
    }

    public String getAppCOName() {
        return appCOName;
    }

    public void setAppCOName(String appCOName) {
        this.appCOName = appCOName;
    }

    public String getAppMCIsSingleChoice() {
        return appMCIsSingleChoice;
    }

    public void setAppMCIsSingleChoice(String appMCIsSingleChoice) {
        this.appMCIsSingleChoice = appMCIsSingleChoice;
    }

    public String getAppMCChoiceOption() {
        return appMCChoiceOption;
    }

    public void setAppMCChoiceOption(String appMCChoiceOption) {
        this.appMCChoiceOption = appMCChoiceOption;
    }


}
