/*
 * Holds a plain data object that CouponFavoriteStore writes to and reads from JSON with Gson. Only
 * the coupon ID and member store ID are read back, for matching. Group type and date have setters
 * only and are kept purely in the stored JSON, which Gson builds from the fields.
 */
package model;

/**
 * お気に入りクーポン1件（クーポンID・加盟店ID・グループ種別・登録日時）
 */
public class FavoriteEntry {

    /** クーポンID */
    private String couponId;
    /** 加盟店ID */
    private String memberStoreId;
    /** グループ種別 */
    private String groupType;
    /** 登録日時 */
    private String date;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getMemberStoreId() {
        return memberStoreId;
    }

    public void setMemberStoreId(String memberStoreId) {
        this.memberStoreId = memberStoreId;
    }

    /**
     * No getter, so this value only travels in the stored JSON.
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
