/*
 * Group type and name as received. The getters turn null into an empty string, while toString
 * prints the raw fields, so a missing name shows as null there.
 */
package com.alvelio.coupon.service.entity;

import app.common.AppUtils;

/**
 * グループ情報（グループ種別、グループ名）
 */
public class Group {
    /** グループ種別 */
    private String groupType;
    /** グループ名 */
    private String groupName;

    public Group() {
    }

    public String getGroupType() {
        return AppUtils.sanitize(groupType);
    }

    public String getGroupName() {
        return AppUtils.sanitize(groupName);
    }

    @Override
    public String toString() {
        String result = "";

        result += "\"groupType\":" + groupType;
        result += ",\n";
        result += "\"groupName\":" + groupName;

        return result;
    }
}
