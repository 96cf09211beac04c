/*
 * Carries one coupon's data through the use flow, from detail through QR reading and confirmation
 * to the result. Being Serializable, it can be put into an Intent or Bundle. Several fields have
 * setters only. Display text comes from getExpirationText and getWarningText.
 */
package util;

import java.io.Serializable;

/**
 * クーポン利用の受け渡しデータ（クーポン詳細 → QR読み取り → 利用確認 → 利用結果）
 */
public class CouponDetail implements Serializable {

    /** クーポンID */
    private String couponId;
    /** クーポン名 */
    private String couponName;
    /** グループ名 */
    private String groupName;
    /** 確定ポイント */
    private String fixPoint;
    /** 加盟店ID */
    private String memberStoreId;
    /** 店舗名/経路 */
    private String memberStoreName;
    /** グループ種別名 */
    private String groupType;
    /** 有効期限（自） */
    private String validFrom;
    /** 有効期限（至） */
    private String validTo;
    /** 店舗QRコードから読み取ったクーポン利用コード */
    private String gpcCouponNo;
    /** 利用枚数 */
    private String count;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setFixPoint(String fixPoint) {
        this.fixPoint = fixPoint;
    }

    public String getMemberStoreId() {
        return memberStoreId;
    }

    public void setMemberStoreId(String memberStoreId) {
        this.memberStoreId = memberStoreId;
    }

    public void setMemberStoreName(String memberStoreName) {
        this.memberStoreName = memberStoreName;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getGpcCouponNo() {
        return gpcCouponNo;
    }

    /**
     * Set from the store QR code; this is the number under which BarcodeTask and CouponUsageLoader
     * store the result image.
     */
    public void setGpcCouponNo(String gpcCouponNo) {
        this.gpcCouponNo = gpcCouponNo;
    }

    public String getCount() {
        return count;
    }

    /**
     * Kept as a String, unparsed.
     */
    public void setCount(String count) {
        this.count = count;
    }

    /**
     * 有効期限の表示文字列（自～至）
     */
    public String getExpirationText() {
        // A null bound becomes empty: from A with no end gives A～, and with both null just ～.
        return (validFrom == null ? "" : validFrom) + "～" + (validTo == null ? "" : validTo);
    }

    /**
     * 注意書き欄に出すグループ名
     */
    public String getWarningText() {
        // Returns the group name as set, which may be null.
        return groupName;
    }
}
