/*
 * Represents the detail response for one coupon. Gson's SerializedName maps the key
 * GetCouponDetail_Response to a GetCouponDetail, which carries the coupon's text, dates and point
 * fields plus a Group and a MemberStore; MemberStore in turn carries area entries and an
 * Additionaldata. Both nested types are inner, non-static classes, so each instance is tied to an
 * enclosing object of the type that declares it. String getters hand values out through
 * AppUtils.sanitize, and object getters return the stored references. The toString methods nest
 * from the outer response down, each embedding its children's text, and only the outermost result
 * goes through sanitize.
 */
package com.alvelio.coupon.service.entity;

import app.common.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

/**
 * クーポン情報取得  レスポンス
 */
public class GetCouponDetailResponse extends JsonData {

    /**
     * Gson reads and writes this field under the key GetCouponDetail_Response; it stays null until
     * setData is called or Gson fills it.
     */
    @SerializedName("GetCouponDetail_Response")
    private GetCouponDetail data;

    public GetCouponDetailResponse() {
    }

    public GetCouponDetail getData() {
        return data;
    }

    public void setData(GetCouponDetail data) {
        this.data = data;
    }

    @Override
    public String toString() {
        String result = "";

        // The text opens a square bracket, then lists resultCd, message1 and message2 from the
        // inherited getters, then the nested detail.
        result += "[";
        result += "\"resultCd\":" + getResultCd();
        result += ",\n";
        result += "\"message1\":" + getMessage1();
        result += ",\n";
        result += "\"message2\":" + getMessage2();
        result += ",\n";
        // A missing detail prints as an opening brace, the word null, a newline and a closing
        // brace; otherwise the text from GetCouponDetail.toString is embedded between them.
        result += "\"GetCouponDetail_Response\":{" + (data == null ? null : data.toString()) + "\n}";
        result += "]";

        // AppUtils.sanitize is applied once, to the whole assembled text; the nested toString
        // methods return raw field values.
        return AppUtils.sanitize(result);
    }

    /**
     * クーポン情報内の詳細を確認する細項目
     */
    public class GetCouponDetail {
        /** クーポンID */
        private String couponID;
        /** クーポン名 */
        private String couponName;
        /** クーポン説明文1 */
        private String couponText01;
        /** クーポン説明文2 */
        private String couponText02;
        /** 確定ポイント */
        private String fixPoint;
        /** グループリスト */
        private Group group;
        /** グループフラグ */
        private String groupFlg;
        /** 有効期限 */
        private String limitDate;
        /** 会員店舗 */
        private MemberStore memberStore;
        /** ポイント区分 */
        private String pointDivision;
        /** ポイント範囲(下限) */
        private String pointLower;
        /** ポイント単位 */
        private String pointUnit;
        /** ポイント範囲(上限) */
        private String pointUpper;
        /** 有効開始日 */
        private String startDate;

        public GetCouponDetail() {
        }

        public String getCouponID() {
            return AppUtils.sanitize(couponID);
        }

        public String getCouponName() {
            return AppUtils.sanitize(couponName);
        }

        public String getCouponText01() {
            return AppUtils.sanitize(couponText01);
        }

        public String getCouponText02() {
            return AppUtils.sanitize(couponText02);
        }

        public String getFixPoint() {
            return AppUtils.sanitize(fixPoint);
        }

        public Group getGroup() {
            // Returns the stored Group, which is null until setGroup is called.
            return group;
        }

        public String getGroupFlg() {
            return AppUtils.sanitize(groupFlg);
        }

        public String getLimitDate() {
            return AppUtils.sanitize(limitDate);
        }

        public MemberStore getMemberStore() {
            // Returns the stored MemberStore; setMemberStrore is the only method that assigns it.
            return memberStore;
        }

        public String getPointDivision() {
            return AppUtils.sanitize(pointDivision);
        }

        /**
         * The setter that writes this field is setLointLower.
         */
        public String getPointLower() {
            return AppUtils.sanitize(pointLower);
        }

        public String getPointUnit() {
            return AppUtils.sanitize(pointUnit);
        }

        public String getPointUpper() {
            return AppUtils.sanitize(pointUpper);
        }

        public String getStartDate() {
            return AppUtils.sanitize(startDate);
        }

        public void setCouponID(String couponID) {
            this.couponID = couponID;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public void setCouponText01(String couponText01) {
            this.couponText01 = couponText01;
        }

        public void setCouponText02(String couponText02) {
            this.couponText02 = couponText02;
        }

        public void setFixPoint(String fixPoint) {
            this.fixPoint = fixPoint;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public void setGroupFlg(String groupFlg) {
            this.groupFlg = groupFlg;
        }

        public void setLimitDate(String limitDate) {
            this.limitDate = limitDate;
        }

        public void setLointLower(String pointLower) {
            this.pointLower = pointLower;
        }

        public void setMemberStrore(MemberStore memberStore) {
            this.memberStore = memberStore;
        }

        public void setPointDivision(String pointDivision) {
            this.pointDivision = pointDivision;
        }

        public void setPointUnit(String pointUnit) {
            this.pointUnit = pointUnit;
        }

        public void setPointUpper(String pointUpper) {
            this.pointUpper = pointUpper;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        @Override
        public String toString() {
            String result = "";

            // Group and memberStore come first, each in braces holding the child's own toString or
            // null when unset. The scalar fields follow in a fixed order, each as a key and its
            // raw value.
            result += "\"group\":{" + (group == null ? null : group.toString()) + "}," + "\n";
            result += "\"memberStore\":{" + (memberStore == null ? null : memberStore.toString()) + "}";
            result += ",\n";
            result += "\"groupFlg\":" + groupFlg;
            result += ",\n";
            result += "\"couponID\":" + couponID;
            result += ",\n";
            result += "\"couponName\":" + couponName;
            result += ",\n";
            result += "\"couponText01\":" + couponText01;
            result += ",\n";
            result += "\"couponText02\":" + couponText02;
            result += ",\n";
            result += "\"startDate\":" + startDate;
            result += ",\n";
            result += "\"limitDate\":" + limitDate;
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
            result += "},\n";

            return result;
        }

        /**
         * Store data embedded in the coupon detail: four strings read through AppUtils.sanitize,
         * plus an area list and an Additionaldata that are returned as stored and are null until
         * set.
         */
        public class MemberStore {
            /** ID：memberStoreID */
            private String memberStoreID;
            /** 店舗住所：memberStoreAdd */
            private String memberStoreAdd;
            /** 店舗名：memberStoreName */
            private String memberStoreName;
            /** 店舗TEL：memberStoreTel */
            private String memberStoreTel;
            /** エリア対応リスト：areaRelationList */
            private List<AreaRelationList> areaRelationList;
            /** 補助情報リスト パラメータ：additionaldata */
            private Additionaldata additionaldata;

            public MemberStore() {
            }

            public Additionaldata getAdditionaldata() {
                return additionaldata;
            }

            public List<AreaRelationList> getAreaRelationList() {
                return areaRelationList;
            }

            public String getMemberStoreAdd() {
                return AppUtils.sanitize(memberStoreAdd);
            }

            public String getMemberStoreID() {
                return AppUtils.sanitize(memberStoreID);
            }

            public String getMemberStoreName() {
                return AppUtils.sanitize(memberStoreName);
            }

            public String getMemberStoreTel() {
                return AppUtils.sanitize(memberStoreTel);
            }

            public void setAreaRelationList(List<AreaRelationList> areaRelationList) {
                this.areaRelationList = areaRelationList;
            }

            public void setAdditionaldata(Additionaldata additionaldata) {
                this.additionaldata = additionaldata;
            }

            public void setMemberStoreAdd(String memberStoreAdd) {
                this.memberStoreAdd = memberStoreAdd;
            }

            public void setMemberStoreID(String memberStoreID) {
                this.memberStoreID = memberStoreID;
            }

            public void setMemberStoreName(String memberStoreName) {
                this.memberStoreName = memberStoreName;
            }

            public void setMemberStoreTel(String memberStoreTel) {
                this.memberStoreTel = memberStoreTel;
            }

            @Override
            public String toString() {
                String result = "";

                result += "\"memberStoreID\":" + memberStoreID;
                result += ",\n";
                result += "\"memberStoreName\":" + memberStoreName;
                result += ",\n";
                result += "\"memberStoreAdd\":" + memberStoreAdd;
                result += ",\n";
                result += "\"memberStoreTel\":" + memberStoreTel;
                result += ",\n";
                // Area entries go inside square brackets, each in braces followed by a comma and a
                // newline. For IDs A1 and B2 this gives {"areaID":A1}, then {"areaID":B2}, each on
                // its own line, before the closing bracket; a null list leaves the brackets empty.
                result += "\"areaRelationList\":[";
                if (areaRelationList != null) {
                    // Elements are visited in the list's own order and must be non-null, because
                    // each one's toString is called directly; only the list itself is checked.
                    Iterator<AreaRelationList> iterator = areaRelationList.iterator();
                    while (iterator.hasNext())
                        result += "{" + iterator.next().toString() + "},\n";
                }
                result += "],\n";
                // Additionaldata closes the text: {null} when unset, otherwise its own key/value
                // text inside the braces.
                result += "\"additionaldata\":{" + (additionaldata == null ? null : additionaldata.toString()) + "}";

                return result;
            }
        }

    }

}
