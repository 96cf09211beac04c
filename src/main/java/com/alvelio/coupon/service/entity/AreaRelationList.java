/*
 * Wraps one area ID string: the getter passes it through AppUtils.sanitize, while toString prints
 * the raw value after "areaID": or the word null.
 */
package com.alvelio.coupon.service.entity;

import app.common.AppUtils;

public class AreaRelationList {
    private String areaID;

    public AreaRelationList() {
    }

    public String getAreaID() {
        return AppUtils.sanitize(areaID);
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    @Override
    public String toString() {
        String result = "";

        result += "\"areaID\":" + areaID;

        return result;
    }
}
