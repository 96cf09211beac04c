/*
 * Models one coupon entry as a mutable bean: string fields are read through AppUtils.sanitize,
 * while the nested Group, Additionaldata and area list are returned as the stored references,
 * which are null until their setters run. GetCouponListResponse.GetCouponList keeps a list of
 * these entries, and its static helpers group and filter them by getGroup().getGroupType(),
 * getPointDivision and getQrFlag. toString writes the raw fields, not the sanitized ones, into a
 * key/value text that GetCouponList.toString embeds when the list is printed.
 */
package com.alvelio.coupon.service.entity;

import app.common.AppUtils;

import java.util.List;

public class CouponInfoList {
    /** クーポンID */
    private String couponID;
    /** クーポン名 */
    private String couponName;
    /** 必要ポイント */
    private String fixPoint;
    /** 有効期限 */
    private String limitDate;
    /** QRコード表示フラグ */
    private String qrFlag;
    /** 利用期間 自　*/
    private String startDate;
    /** 会員店舗ID */
    private String memberStoreID;
    /** ポイント区分 */
    private String pointDivision;
    /** ポイント範囲(下限) */
    private String pointLower;
    /** ポイント単位 */
    private String pointUnit;
    /** ポイント範囲(上限) */
    private String pointUpper;
    /** 補助情報リスト パラメータ：additionaldata */
    private Additionaldata additionaldata;
    /** グループリスト パラメータ：group */
    private Group group;
    /** 会員店舗名 */
    private String memberStoreName;
    /** お気に入りクーポンかどうか */
    private boolean isFavoriteCoupon;
    /** エリア対応リスト パラメータ：areaRelationList */
    private List<AreaRelationList> areaRelationList;

    public CouponInfoList() {
    }

    public Additionaldata getAdditionaldata() {
        // Returns the same Additionaldata object that was set, so changes made through it show up
        // in this entry and in its toString output.
        return additionaldata;
    }

    public List<AreaRelationList> getAreaRelationList() {
        // Returns the stored list itself; it is null until setAreaRelationList is called, so
        // callers that iterate it need a null check.
        return areaRelationList;
    }

    public String getCouponID() {
        return AppUtils.sanitize(couponID);
    }

    public String getCouponName() {
        return AppUtils.sanitize(couponName);
    }

    public String getFixPoint() {
        return AppUtils.sanitize(fixPoint);
    }

    /**
     * Returns the Group set through setGroup, which is null until set. The static filters in
     * GetCouponListResponse call getGroupType on it without a check, so every coupon passed to
     * them needs a group.
     */
    public Group getGroup() {
        return group;
    }

    public String getLimitDate() {
        return AppUtils.sanitize(limitDate);
    }

    public String getMemberStoreID() {
        return AppUtils.sanitize(memberStoreID);
    }

    public String getMemberStoreName() {
        return AppUtils.sanitize(memberStoreName);
    }

    public String getPointDivision() {
        // getValidatedCoupons keeps an entry only when this sanitized value equals "2".
        return AppUtils.sanitize(pointDivision);
    }

    public String getPointLower() {
        return AppUtils.sanitize(pointLower);
    }

    public String getPointUnit() {
        return AppUtils.sanitize(pointUnit);
    }

    public String getPointUpper() {
        return AppUtils.sanitize(pointUpper);
    }

    public String getQrFlag() {
        // getValidatedCoupons accepts an entry when this sanitized value is empty or equals "1";
        // for example, "0" excludes it.
        return AppUtils.sanitize(qrFlag);
    }

    public String getStartDate() {
        return AppUtils.sanitize(startDate);
    }

    public boolean isFavoriteCoupon() {
        // The field is a primitive, so it is false for a fresh entry until setFavoriteCoupon(true)
        // is called.
        return isFavoriteCoupon;
    }

    public void setAdditionaldata(Additionaldata additionaldata) {
        this.additionaldata = additionaldata;
    }

    public void setAreaRelationList(List<AreaRelationList> areaRelationList) {
        this.areaRelationList = areaRelationList;
    }

    public void setCouponID(String couponID) {
        this.couponID = couponID;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setFavoriteCoupon(boolean isFavoriteCoupon) {
        this.isFavoriteCoupon = isFavoriteCoupon;
    }

    public void setFixPoint(String fixPoint) {
        this.fixPoint = fixPoint;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }

    public void setMemberStoreID(String memberStoreID) {
        this.memberStoreID = memberStoreID;
    }

    public void setMemberStoreName(String memberStoreName) {
        this.memberStoreName = memberStoreName;
    }

    public void setPointDivision(String pointDivision) {
        this.pointDivision = pointDivision;
    }

    public void setPointLower(String pointLower) {
        this.pointLower = pointLower;
    }

    public void setPointUnit(String pointUnit) {
        this.pointUnit = pointUnit;
    }

    public void setPointUpper(String pointUpper) {
        this.pointUpper = pointUpper;
    }

    public void setQrFlag(String qrFlag) {
        this.qrFlag = qrFlag;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        // Each field is written as a quoted key followed by its unquoted raw value, in a fixed
        // order that differs from the declaration order; qrFlag and isFavoriteCoupon are not
        // included.
        String result = "";

        result += "\"limitDate\":" + limitDate;
        result += ",\n";
        result += "\"couponID\":" + couponID;
        result += ",\n";
        result += "\"couponName\":" + couponName;
        result += ",\n";
        result += "\"startDate\":" + startDate;
        result += ",\n";
        result += "\"pointDivision\":" + pointDivision;
        result += ",\n";
        result += "\"pointUpper\":" + pointUpper;
        result += ",\n";
        result += "\"pointLower\":" + pointLower;
        result += ",\n";
        result += "\"pointUnit\":" + pointUnit;
        result += ",\n";
        result += "\"fixPoint\":" + fixPoint;
        result += ",\n";
        result += "\"memberStoreID\":" + memberStoreID;
        result += ",\n";
        result += "\"memberStoreName\":" + memberStoreName;
        result += ",\n";
        // The group is wrapped in braces after the key, giving {null} when unset. The area list
        // follows in braces with no key of its own and is printed through the list's own toString.
        result += "\"group\":[";
        result += "{" + (group == null ? null : group.toString()) + "}" + ",\n";
        result += "{" + (areaRelationList == null ? null : areaRelationList.toString()) + "}" + ",\n";
        // Additionaldata comes last with no trailing separator; GetCouponList.toString adds a
        // closing brace, a comma and a newline after each entry.
        result += "\"additionaldata\":{" + (additionaldata == null ? null : additionaldata.toString()) + "}";

        return result;
    }

}
