/*
 * Holds the member-store detail API response that Gson maps from the key
 * GetMemberStoreDetail_Response, with the store's attributes, a detail block and its coupon list.
 * String getters pass stored values through AppUtils.sanitize on read, while setters store input
 * unchanged. getCouponInfoList copies store-level values into each coupon that lacks them, working
 * on the stored list. getCouponInfoListWithFavoriteFlag hands that filled list, with the session
 * user ID, to CouponFavoriteStore. The nested toString methods build JSON-like debug text from raw
 * fields, and only the outermost toString sanitizes the combined result.
 */
package com.alvelio.coupon.service.entity;

import app.common.StringUtils;
import app.common.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import favorite.CouponFavoriteStore;

import session.UserSession;

/**
 * 【API:】GetMemberStoreDetail_Response
 * 【概要:】加盟店詳細取得APIのレスポンスデータ
 */
public class GetMemberStoreDetailResponse extends JsonData {
    /**
     * Gson fills data from the JSON object under this key. When the key is absent the field stays
     * null: getData returns it as is, and toString prints the text null.
     */
    @SerializedName("GetMemberStoreDetail_Response")
    private GetMemberStoreDetail data;

    public GetMemberStoreDetail getData() {
        return data;
    }

    public void setData(GetMemberStoreDetail data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The result code and messages come from JsonData. The whole assembled text, nested
        // toString output included, passes through AppUtils.sanitize once here, because the nested
        // toString methods use raw fields.
        return AppUtils.sanitize(
                "[\"resultCd\":" + getResultCd() +
                        ",\n\"message1\":" + getMessage1() +
                        ",\n\"message2\":" + getMessage2() +
                        ",\n\"GetMemberStoreDetail_Response\":{" + (data == null ? null : data.toString()) + "\n}]");
    }

    /**
     * 【概要:】加盟店詳細データ
     */
    public class GetMemberStoreDetail {
        /**
         * areaRelationList, additionaldata, qrFlag and group, together with memberStoreID and
         * memberStoreName, double as store-level defaults that getCouponInfoList copies into
         * coupons lacking them.
         */
        private List<AreaRelationList> areaRelationList;
        private Additionaldata additionaldata;
        private String qrFlag;
        private List<CouponInfoList> couponInfoList;
        private Group group;
        /**
         * storeDetailInfo, memberStoreTel and memberStoreAdd are never copied into coupons; they
         * reach callers only through their getters and toString.
         */
        private StoreDetailInfo storeDetailInfo;
        private String memberStoreTel;
        private String memberStoreName;
        private String memberStoreID;
        private String memberStoreAdd;

        /**
         * Object-valued getters such as this one return the stored reference unsanitized, unlike
         * the String getters of this class.
         */
        public List<AreaRelationList> getAreaRelationList() {
            return areaRelationList;
        }

        public void setAreaRelationList(List<AreaRelationList> areaRelationList) {
            this.areaRelationList = areaRelationList;
        }

        public void setAdditionaldata(Additionaldata additionaldata) {
            this.additionaldata = additionaldata;
        }

        public Additionaldata getAdditionaldata() {
            return additionaldata;
        }

        /**
         * This getter goes through AppUtils.sanitize, but getCouponInfoList passes the raw qrFlag
         * field to coupons, not this result.
         */
        public String getQRFlag() {
            return AppUtils.sanitize(qrFlag);
        }

        public void setQRFlag(String qrFlag) {
            this.qrFlag = qrFlag;
        }

        /**
         * 【概要:】未設定の店舗IDや属性を加盟店データからクーポンへ引き継ぐ
         *
         * @return {@link CouponInfoList}
         */
        public List<CouponInfoList> getCouponInfoList() {
            // Requires couponInfoList to be set, since size() is called on it directly. Coupons
            // are updated through their setters and the same list is returned, so later calls see
            // the filled values. Example: store ID S1 and name Shop, and a coupon with a null ID
            // and the name Cafe; the coupon ends with ID S1 and keeps Cafe.
            for (int i = 0; i < couponInfoList.size(); i++) {
                CouponInfoList couponInfo = couponInfoList.get(i);
                // Strings count as missing when StringUtils.isEmpty says so; the object fields
                // below count as missing only when null.
                if (StringUtils.isEmpty(couponInfo.getMemberStoreID())) {
                    // The raw memberStoreID and memberStoreName fields are passed, not the
                    // sanitized getter results, so coupons receive the values as they were set.
                    couponInfo.setMemberStoreID(memberStoreID);
                }
                if (StringUtils.isEmpty(couponInfo.getMemberStoreName())) {
                    couponInfo.setMemberStoreName(memberStoreName);
                }
                if (StringUtils.isEmpty(couponInfo.getQrFlag())) {
                    couponInfo.setQrFlag(qrFlag);
                }
                // A coupon holding an empty list is not null, so it keeps its own empty
                // areaRelationList instead of receiving the store's.
                if (couponInfo.getAreaRelationList() == null) {
                    couponInfo.setAreaRelationList(areaRelationList);
                }
                if (couponInfo.getAdditionaldata() == null) {
                    couponInfo.setAdditionaldata(additionaldata);
                }
                if (couponInfo.getGroup() == null) {
                    couponInfo.setGroup(group);
                }
            }
            // Returns the stored list instance, not a new one, so callers that add or remove
            // entries change what later calls return.
            return couponInfoList;
        }

        public List<CouponInfoList> getCouponInfoListWithFavoriteFlag() {
            // getCouponInfoList runs first, so coupons carry the store defaults before
            // CouponFavoriteStore receives them. The user ID is read from UserSession on every
            // call.
            return CouponFavoriteStore.withFavoriteFlag(UserSession.getUserId(), getCouponInfoList());
        }

        public void setCouponInfoList(List<CouponInfoList> couponInfoList) {
            this.couponInfoList = couponInfoList;
        }

        public Group getGroup() {
            return group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public StoreDetailInfo getStoreDetailInfo() {
            return storeDetailInfo;
        }

        public void setStoreDetailInfo(StoreDetailInfo storeDetailInfo) {
            this.storeDetailInfo = storeDetailInfo;
        }

        /**
         * String getters sanitize on each read while setters store input unchanged, so the fields
         * keep whatever was set and every read sanitizes anew.
         */
        public String getMemberStoreTel() {
            return AppUtils.sanitize(memberStoreTel);
        }

        public void setMemberStoreTel(String memberStoreTel) {
            this.memberStoreTel = memberStoreTel;
        }

        public String getMemberStoreName() {
            return AppUtils.sanitize(memberStoreName);
        }

        public void setMemberStoreName(String memberStoreName) {
            this.memberStoreName = memberStoreName;
        }

        public String getMemberStoreID() {
            return AppUtils.sanitize(memberStoreID);
        }

        public void setMemberStoreID(String memberStoreID) {
            this.memberStoreID = memberStoreID;
        }

        public String getMemberStoreAdd() {
            return AppUtils.sanitize(memberStoreAdd);
        }

        public void setMemberStoreAdd(String memberStoreAdd) {
            this.memberStoreAdd = memberStoreAdd;
        }

        /**
         * The text built here is not sanitized itself; only GetMemberStoreDetailResponse.toString
         * sanitizes it, as part of the whole response.
         */
        @Override
        public String toString() {
            // Uses raw fields, so unset values print as null, as do a missing group, additionaldata
            // and storeDetailInfo.
            String retval = "\"memberStoreID\":" + memberStoreID +
                    ",\n\"memberStoreName\":" + memberStoreName +
                    ",\n\"memberStoreAdd\":" + memberStoreAdd +
                    ",\n\"memberStoreTel\":" + memberStoreTel +
                    ",\n\"group\":[" + "{" + (group == null ? null : group.toString()) + "},\n";
            retval += "\"additionaldata\":{" + (additionaldata == null ? null : additionaldata.toString()) + "},\n";
            // storeDetailInfo is the last entry, so it ends with a closing brace and no trailing
            // comma or newline.
            retval += "\"storeDetailInfo\":{" + (storeDetailInfo != null ? storeDetailInfo.toString() : null) + "}";
            return retval;
        }

        /**
         * 【概要:】店舗詳細
         */
        public class StoreDetailInfo {
            /**
             * Inner class of GetMemberStoreDetail. Every getter wraps its field: the free-text
             * fields (news, tag line, description, menu, menu description) pass through
             * StringUtils.normalize after AppUtils.sanitize, while URLs and the remaining fields get
             * AppUtils.sanitize only.
             */
            private String storeNews;
            /**
             * None of these fields carries SerializedName, so Gson binds each one by its own field
             * name, and renaming a field changes the JSON key it reads.
             */
            private String storeDetailImageUrl;
            private String originalCouponUrl;
            private String categoryDetail;
            private String storeTagLine;
            private String storeDescription;
            private String storeDescriptionImageUrl;
            private String storeMenu;
            private String storeMenuDescription;
            private String storeMenuImageUrl;
            private String storeFaxNo;
            private String storeOpeningHours;
            private String storeSeatNumber;
            private String availableCreditCard;
            private String parkingService;
            private String storeInfoImageUrl;

            public String getStoreNews() {
                // normalize receives the sanitize result, never the raw field.
                return StringUtils.normalize(AppUtils.sanitize(storeNews));
            }

            public void setStoreNews(String storeNews) {
                this.storeNews = storeNews;
            }

            public String getStoreDetailImageUrl() {
                return AppUtils.sanitize(storeDetailImageUrl);
            }

            public void setStoreDetailImageUrl(String storeDetailImageUrl) {
                this.storeDetailImageUrl = storeDetailImageUrl;
            }

            public String getOriginalCouponUrl() {
                return AppUtils.sanitize(originalCouponUrl);
            }

            public void setOriginalCouponUrl(String originalCouponUrl) {
                this.originalCouponUrl = originalCouponUrl;
            }

            public String getCategoryDetail() {
                return AppUtils.sanitize(categoryDetail);
            }

            public void setCategoryDetail(String categoryDetail) {
                this.categoryDetail = categoryDetail;
            }

            public String getStoreTagLine() {
                return StringUtils.normalize(AppUtils.sanitize(storeTagLine));
            }

            public void setStoreTagLine(String storeTagLine) {
                this.storeTagLine = storeTagLine;
            }

            public String getStoreDescription() {
                return StringUtils.normalize(AppUtils.sanitize(storeDescription));
            }

            public void setStoreDescription(String storeDescription) {
                this.storeDescription = storeDescription;
            }

            public String getStoreDescriptionImageUrl() {
                return AppUtils.sanitize(storeDescriptionImageUrl);
            }

            public void setStoreDescriptionImageUrl(String storeDescriptionImageUrl) {
                this.storeDescriptionImageUrl = storeDescriptionImageUrl;
            }

            public String getStoreMenu() {
                return StringUtils.normalize(AppUtils.sanitize(storeMenu));
            }

            public void setStoreMenu(String storeMenu) {
                this.storeMenu = storeMenu;
            }

            public String getStoreMenuDescription() {
                return StringUtils.normalize(AppUtils.sanitize(storeMenuDescription));
            }

            public void setStoreMenuDescription(String storeMenuDescription) {
                this.storeMenuDescription = storeMenuDescription;
            }

            public String getStoreMenuImageUrl() {
                return AppUtils.sanitize(storeMenuImageUrl);
            }

            public void setStoreMenuImageUrl(String storeMenuImageUrl) {
                this.storeMenuImageUrl = storeMenuImageUrl;
            }

            public String getStoreFaxNo() {
                return AppUtils.sanitize(storeFaxNo);
            }

            public void setStoreFaxNo(String storeFaxNo) {
                this.storeFaxNo = storeFaxNo;
            }

            public String getStoreOpeningHours() {
                return AppUtils.sanitize(storeOpeningHours);
            }

            public void setStoreOpeningHours(String storeOpeningHours) {
                this.storeOpeningHours = storeOpeningHours;
            }

            public String getStoreSeatNumber() {
                return AppUtils.sanitize(storeSeatNumber);
            }

            public void setStoreSeatNumber(String storeSeatNumber) {
                this.storeSeatNumber = storeSeatNumber;
            }

            public String getAvailableCreditCard() {
                return AppUtils.sanitize(availableCreditCard);
            }

            public void setAvailableCreditCard(String availableCreditCard) {
                this.availableCreditCard = availableCreditCard;
            }

            public String getParkingService() {
                return AppUtils.sanitize(parkingService);
            }

            public void setParkingService(String parkingService) {
                this.parkingService = parkingService;
            }

            public String getStoreInfoImageUrl() {
                return AppUtils.sanitize(storeInfoImageUrl);
            }

            public void setStoreInfoImageUrl(String storeInfoImageUrl) {
                this.storeInfoImageUrl = storeInfoImageUrl;
            }

            @Override
            public String toString() {
                // Prints raw fields without sanitize or normalize, so the output can differ from
                // what the getters return. The order differs from the declarations:
                // storeDetailImageUrl comes before storeNews. Unset fields print as null.
                return "\"storeDetailImageUrl\":" + storeDetailImageUrl +
                        ",\n\"storeNews\":" + storeNews +
                        ",\n\"originalCouponUrl\":" + originalCouponUrl +
                        ",\n\"categoryDetail\":" + categoryDetail +
                        ",\n\"storeTagLine\":" + storeTagLine +
                        ",\n\"storeDescription\":" + storeDescription +
                        ",\n\"storeDescriptionImageUr\":" + storeDescriptionImageUrl +
                        ",\n\"storeMenu\":" + storeMenu +
                        ",\n\"storeMenuDescription\":" + storeMenuDescription +
                        ",\n\"storeMenuImageUrl\":" + storeMenuImageUrl +
                        ",\n\"storeFaxNo\":" + storeFaxNo +
                        ",\n\"storeOpeningHours\":" + storeOpeningHours +
                        ",\n\"storeSeatNumber\":" + storeSeatNumber +
                        ",\n\"availableCreditCard\":" + availableCreditCard +
                        ",\n\"parkingService\":" + parkingService +
                        ",\n\"storeInfoImageUrl\":" + storeInfoImageUrl;
            }
        }
    }
}
