/*
 * Holds the member-store list API response that Gson maps from the key GetMemberStore_Response.
 * The nested GetMemberStore wraps a list of memberStoreList entries, each with an ID, a name, a
 * group and additionaldata. String getters sanitize on read and setters store input unchanged. The
 * outer toString sanitizes the whole debug text built by the nested toString methods, which use
 * raw fields.
 */
package com.alvelio.coupon.service.entity;

import app.common.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 【API:】GetMemberStore_Response
 * 【概要:】加盟店情報取得APIのレスポンスデータ
 */
public class GetMemberStoreResponse extends JsonData {
    @SerializedName("GetMemberStore_Response")
    private GetMemberStore data;

    public GetMemberStore getData() {
        return data;
    }

    public void setData(GetMemberStore data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return AppUtils.sanitize(
                "[\"resultCd\":" + getResultCd() +
                        ",\n\"message1\":" + getMessage1() +
                        ",\n\"message2\":" + getMessage2() +
                        ",\n\"GetMemberStore_Response\":{" + (data == null ? null : data.toString()) + "\n}]");
    }

    /**
     * 【概要:】加盟店データ
     */
    public class GetMemberStore {
        /**
         * Gson binds this field by its own name, whatever the accessor methods are called.
         */
        private List<memberStoreList> memberStoreList;

        public List<memberStoreList> getMemberStoreList() {
            return memberStoreList;
        }

        public void setMemberStroreList(List<memberStoreList> memberStoreList) {
            this.memberStoreList = memberStoreList;
        }

        @Override
        public String toString() {
            String retval = "\"memberStoreList\":[";
            // Expects memberStoreList to be set. Each entry is wrapped in braces and followed by a
            // comma and newline, including the last, and then the bracket is closed. Two stores
            // give [{first},\n{second},\n].
            for (memberStoreList memberStore : memberStoreList) {
                retval = retval + "{" + memberStore.toString() + "},\n";
            }
            retval = retval + "]";
            return retval;
        }

        /**
         * 【概要:】加盟店情報
         */
        public class memberStoreList {
            private Additionaldata additionaldata;
            private Group group;
            private String memberStoreID;
            private String memberStoreName;

            /**
             * Returns the stored Additionaldata object as is; only the String getters sanitize.
             */
            public Additionaldata getAdditionaldata() {
                return additionaldata;
            }

            public void setAdditionaldata(Additionaldata additionaldata) {
                this.additionaldata = additionaldata;
            }

            public Group getGroup() {
                return group;
            }

            public void setGroup(Group group) {
                this.group = group;
            }

            /**
             * Sanitized on each read, while toString below prints the raw field.
             */
            public String getMemberStoreID() {
                return AppUtils.sanitize(memberStoreID);
            }

            public void setMemberStoreID(String memberStoreID) {
                this.memberStoreID = memberStoreID;
            }

            public String getMemberStoreName() {
                return AppUtils.sanitize(memberStoreName);
            }

            public void setMemberStoreName(String memberStoreName) {
                this.memberStoreName = memberStoreName;
            }

            @Override
            public String toString() {
                // A missing group or additionaldata prints as null.
                String retval = "\"memberStoreID\":" + memberStoreID +
                        ",\n\"memberStoreName\":" + memberStoreName +
                        ",\n\"group\":[" + "{" + (group == null ? null : group.toString()) + "},\n";
                retval += "\"additionaldata\":{" + (additionaldata == null ? null : additionaldata.toString()) + "}";
                return retval;
            }
        }
    }
}
