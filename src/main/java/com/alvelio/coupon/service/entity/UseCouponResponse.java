/*
 * Holds the coupon-use API response that Gson maps from the key UseCoupon_Response. The nested
 * UseCoupon carries a coupon number, an issue date and time, two point values and a usage
 * confirmation code. String getters sanitize on read and setters store input unchanged. toString
 * here sanitizes the whole debug text, while UseCoupon.toString prints raw fields.
 */
package com.alvelio.coupon.service.entity;

import app.common.AppUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 【API:】UseCoupon_Response
 * 【概要:】クーポン使用APIのレスポンスデータ
 */
public class UseCouponResponse extends JsonData {

    @SerializedName("UseCoupon_Response")
    private UseCoupon data;

    public UseCoupon getData() {
        return data;
    }

    public void setData(UseCoupon data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A null data prints as the text null inside the braces.
        return AppUtils.sanitize(
                "[\"resultCd\":" + getResultCd() +
                        ",\n\"message1\":" + getMessage1() +
                        ",\n\"message2\":" + getMessage2() +
                        ",\n\"UseCoupon_Response\":{" + (data == null ? null : data.toString()) + "\n}]");
    }

    /**
     * 【概要:】クーポン使用データ
     */
    public class UseCoupon {
        /**
         * All values are kept as strings as received, including dates, times and points; every
         * getter passes them through AppUtils.sanitize.
         */
        private String couponNo;
        private String issueDate;
        private String issueTime;
        private String gpcPoint;
        private String couponPoint;
        /**
         * Gson binds this by the field's own name, usageConfirmCode; the names of the getter and
         * setter below do not affect that mapping.
         */
        private String usageConfirmCode;

        public String getCouponNo() {
            return AppUtils.sanitize(couponNo);
        }

        public void setCouponNo(String couponNo) {
            this.couponNo = couponNo;
        }

        public String getIssueDate() {
            return AppUtils.sanitize(issueDate);
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getIssueTime() {
            return AppUtils.sanitize(issueTime);
        }

        public void setIssueTime(String issueTime) {
            this.issueTime = issueTime;
        }

        public String getGpcPoint() {
            return AppUtils.sanitize(gpcPoint);
        }

        public void setGpcPoint(String gpcPoint) {
            this.gpcPoint = gpcPoint;
        }

        public String getCouponPoint() {
            return AppUtils.sanitize(couponPoint);
        }

        public void setCouponPoint(String couponPoint) {
            this.couponPoint = couponPoint;
        }

        public String getUsageConfiormCode() {
            return AppUtils.sanitize(usageConfirmCode);
        }

        /**
         * The parameter is stored unchanged; sanitizing happens only when the value is read
         * through the getter.
         */
        public void setUsageConfiormCode(String usageConfiormCode) {
            this.usageConfirmCode = usageConfiormCode;
        }

        @Override
        public String toString() {
            // Prints raw values without sanitize; a null field prints as the text null.
            return "\"couponNo\":" + couponNo +
                    ",\n\"issueDate\":" + issueDate +
                    ",\n\"issueTime\":" + issueTime +
                    ",\n\"gpcPoint\":" + gpcPoint +
                    ",\n\"couponPoint\":" + couponPoint +
                    ",\n\"usageConfirmCode\":" + usageConfirmCode;
        }
    }
}
