/*
 * Holds one activity type, an id and a name, read from a SOAP element. Both values are kept as
 * strings, and a null, empty or anyType{} value is stored as null by validateValue.
 */
package com.brirolor.phone.u9.uhome.business.entity;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class MovementType implements Serializable {

    private static final long serialVersionUID = 6270999192763386675L;

    private String mCT_ID;// 编号

    private String mCT_Name;// 名称

    public MovementType() {
    }

    /**
     * The property names MCT_ID and MCT_Name must match the element exactly. A null argument
     * throws RuntimeException before either one is read.
     */
    public MovementType(SoapObject soapObj) throws Exception {
        if (soapObj == null) {
            throw new RuntimeException("SoapObj is null");
        }

        this.mCT_ID = validateValue(soapObj.getPropertyAsString("MCT_ID"));
        this.mCT_Name = validateValue(soapObj.getPropertyAsString("MCT_Name"));

    }

    // 验证返回值是否为空或者anyType{}
    private String validateValue(String value) {
        // Returns null for null, "" or "anyType{}", so a getter gives either real text or null.
        if (value == null || "".equals(value) || "anyType{}".equals(value)) {
            return null;
        }
        return value;
    }

    public String getmCT_ID() {
        return mCT_ID;
    }

    public void setmCT_ID(String mCT_ID) {
        this.mCT_ID = mCT_ID;
    }

    public String getmCT_Name() {
        return mCT_Name;
    }

    public void setmCT_Name(String mCT_Name) {
        this.mCT_Name = mCT_Name;
    }



}
