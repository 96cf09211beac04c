/*
 * Builds the request body for a coupon usage history query. Gson writes the single request object
 * under the key "GetUsageCouponHistory_Req", with from, to, displayNum and requestType taken from
 * the constructor. gpcNo is not a constructor argument, so it stays null unless setGpcNo is called
 * before serialization.
 */
package com.alvelio.coupon.service.entity;

import com.google.gson.annotations.SerializedName;

/**************************************************************************
 *
 * [クーポン利用履歴リクエスト]
 *
 **************************************************************************/
public class GetUsageCouponHistory_Req {


    @SerializedName("GetUsageCouponHistory_Req")
    public GetUsageCouponHistoryRequest request;

    /**
     *
     * コンストラクタです。
     *
     * @param from 取得開始
     * @param to 取得終了
     * @param displayNum 表示件数
     * @param requestType リクエストタイプ
     */
    public GetUsageCouponHistory_Req(String from,String to,String displayNum,String requestType){
        request = new GetUsageCouponHistoryRequest(from,to,displayNum,requestType);
    }


    /**
     * Non-static inner class, so a request object can only be created from an outer
     * GetUsageCouponHistory_Req instance, as the constructor above does.
     */
    public class GetUsageCouponHistoryRequest{

        public String gpcNo;
        public String from;
        public String to;
        public String displayNum;
        public String requestType;

        public GetUsageCouponHistoryRequest (String from,String to,String displayNum,String requestType){
            this.from = from;
            this.to = to;
            this.displayNum = displayNum;
            this.requestType = requestType;

        }

        public String getGpcNo() {
            return gpcNo;
        }

        public void setGpcNo(String gpcNo) {
            this.gpcNo = gpcNo;
        }
    }

}
