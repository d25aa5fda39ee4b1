/*
 * Builds a sign-up result from a SOAP reply by passing its "MCSignUp" child to ActionSign and its
 * "House" child to ActionHouse, and each of those parses its own properties. The no-argument
 * constructor and the setters let callers assemble the same object by hand, and the bitmap is only
 * ever attached afterwards through its setter.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class ActionData implements Serializable {

    /**
     * 用户参与活动返回结果实体类
     */
    private static final long serialVersionUID = 6410673565270373937L;
    private ActionSign mCSignUp;
    private ActionHouse house;
    /**
     * Bitmap is not Serializable, so it is left out when the object is serialized.
     */
    private transient Bitmap bitmap;

    public ActionData() {
    }

    /**
     * The sign-up part is parsed before the house part, so a failure there throws before "House"
     * is read. A child that is not a SoapObject throws ClassCastException at the cast.
     */
    public ActionData(SoapObject soapObj) throws Exception {
        if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }

        // 处理AppMCSU实体对象
        SoapObject signObj = (SoapObject) soapObj.getProperty("MCSignUp");
        mCSignUp = new ActionSign(signObj);

        // 处理House实体对象
        SoapObject houseObj = (SoapObject) soapObj.getProperty("House");
        house = new ActionHouse(houseObj);
    }

    public ActionSign getmCSignUp() {
        return mCSignUp;
    }

    public void setmCSignUp(ActionSign mCSignUp) {
        this.mCSignUp = mCSignUp;
    }

    public ActionHouse getHouse() {
        return house;
    }

    public void setHouse(ActionHouse house) {
        this.house = house;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
