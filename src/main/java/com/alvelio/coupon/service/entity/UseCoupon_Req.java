/*
 * Builds the coupon-use request under the key UseCoupon_Req through two factory methods. Both fill
 * the same four fields and differ only in useFlag: "0" from getUseCoupon_ReqForConfirm and "1"
 * from getUseCoupon_ReqForUse.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 【API:】UseCoupon_Request
 * 【概要:】クーポン使用APIのリクエストデータ
 */
public class UseCoupon_Req {
    @SerializedName("UseCoupon_Req")
    public UseCouponRequest request = new UseCouponRequest();

    /**
     * 【クーポン確認用】JSONを生成する
     *
     * @param couponID  クーポンID
     * @param storeID   店舗ID
     * @param usePoint  利用ポイント
     * @param ucCode    使用確認コード
     * @return          生成されたオブジェクト
     */
    public static UseCoupon_Req getUseCoupon_ReqForConfirm(String couponID, String storeID, String usePoint, String ucCode) {
        // All four parameters are Strings, so a call that swaps storeID and usePoint still
        // compiles. The arguments run couponID, storeID, usePoint, ucCode, and the order in which
        // the fields are assigned has no effect.
        UseCoupon_Req useCoupon_req = new UseCoupon_Req();
        useCoupon_req.request.useFlag = "0";
        useCoupon_req.request.couponID = couponID;
        useCoupon_req.request.usePoint = usePoint;
        useCoupon_req.request.storeID = storeID;
        useCoupon_req.request.usageConfirmCode = ucCode;
        return useCoupon_req;
    }

    /**
     * 【クーポン使用用】JSONを生成する
     *
     * @param couponID  クーポンID
     * @param storeID   店舗ID
     * @param usePoint  利用ポイント
     * @param ucCode    使用確認コード
     * @return          生成されたオブジェクト
     */
    public static UseCoupon_Req getUseCoupon_ReqForUse(String couponID, String storeID, String usePoint, String ucCode) {
        UseCoupon_Req useCoupon_req = new UseCoupon_Req();
        useCoupon_req.request.useFlag = "1";
        useCoupon_req.request.couponID = couponID;
        useCoupon_req.request.usePoint = usePoint;
        useCoupon_req.request.storeID = storeID;
        useCoupon_req.request.usageConfirmCode = ucCode;
        return useCoupon_req;
    }

    /**
     * Fields left unset stay null; both factories set every one.
     */
    public class UseCouponRequest {
        public String useFlag;
        public String couponID;
        public String storeID;
        public String usePoint;
        public String usageConfirmCode;
    }

}
