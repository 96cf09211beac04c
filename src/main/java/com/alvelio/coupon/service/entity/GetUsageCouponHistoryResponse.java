/*
 * Holds the decoded reply of a coupon usage history call. It carries the result code and messages
 * inherited from JsonData, plus one body object read from the "GetUsageCouponHistory_Response"
 * key. The body holds the remaining point balance, a point total, two point-info objects and a
 * list of per-use records. InfoListsort reorders that list in place with the SortByDate
 * comparator, so callers that want newest-first order call it after the response is filled and
 * before reading getUsedDataList. Each toString nests the text of the objects beneath it, and only
 * the outermost one passes the assembled result through AppUtils.sanitize.
 */
package com.alvelio.coupon.service.entity;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import app.common.AppUtils;

/**************************************************************************
 *
 * [クーポン利用履歴JSONデータ]
 *
 **************************************************************************/
public class GetUsageCouponHistoryResponse extends JsonData {
    // data
    @SerializedName("GetUsageCouponHistory_Response")
    private GetUsageCouponHistory    data =   null;

    /**
     * 利用日時の新しい順にソートします。
     *
     */
    public void InfoListsort(){
        // Sorting is skipped when there is no body, no list, or fewer than two entries, so an
        // empty or single-entry list is left as it is and no comparator is created.
        if(data != null && data.getUsedDataList() != null && data.getUsedDataList().size() > 1){
            // The list passed in is the body's own field as returned by getUsedDataList, so the
            // stored order itself changes and every later reader sees the sorted order.
            Collections.sort(data.getUsedDataList(), new SortByDate());
        }
    }

    /**
    * クーポン利用履歴データ情報を返します。
    *  @return クーポン利用履歴データ情報
    */
    public GetUsageCouponHistory getData() {
        return data;
    }

    /**
    * クーポン利用履歴データ情報を設定します。
    * @param data クーポン利用履歴データ情報
    */
    public void setData(GetUsageCouponHistory data) {
        this.data = data;
    }


    /*
    * (非 Javadoc)
    * @see java.lang.Object#toString()
    */
    @Override
    public String toString() {
        // The three header values come from the sanitizing getters, while the body text appended
        // below is built from raw fields and is covered only by the final sanitize call.
        String text = "[\"resultCd\":" + getResultCd() + ",\n"
                   + "\"message1\":" + getMessage1() + ",\n"
                   + "\"message2\":" + getMessage2();
        // With no body, the key printed is "data" rather than the @SerializedName key used when a body is
        // present.
        if (data == null){
            text += ",\n"
                   + "\"data\" : null]";
        }else{
            text += ",\n"
                   + "\"GetUsageCouponHistory_Response\":{" + data.toString() + "\n}]";}
        return AppUtils.sanitize(text);
    }


    /**
     * Non-static inner class: each instance keeps a reference to its enclosing response, so Java
     * serialization of the body also writes that response and its header fields.
     */
    public class GetUsageCouponHistory implements Serializable {

        /** 直列化 */
        private static final long serialVersionUID = 1L;
        /**
         * Under Gson's default naming these fields map to the JSON keys currentRemainingPoint,
         * usageHistoryInfoList and totalPoint, even though the list accessors are named
         * getUsedDataList and setUsedDataList.
         */
        private String currentRemainingPoint;
        private List<UsageHistoryInfo> usageHistoryInfoList;   //クーポン利用履歴情報リスト
        private TotalPoint totalPoint;

        // gpInfo
        private GetCustomerInfoResponse.GetCustomerInfo.PointInfo   gpInfo  =   null;

        // spInfo
        private GetCustomerInfoResponse.GetCustomerInfo.PointInfo   spInfo  =   null;

        /**
         * Leaves every field null until the setters or a JSON reader fill it.
         */
        public GetUsageCouponHistory(){
        }

        /**
         * String getters return the field through AppUtils.sanitize, while the object getters
         * below hand back the stored reference itself.
         */
        public String getCurrentRemainingPoint() {
			return AppUtils.sanitize(currentRemainingPoint);
		}

        public GetCustomerInfoResponse.GetCustomerInfo.PointInfo getGpInfo() {
            return gpInfo;
        }

        public GetCustomerInfoResponse.GetCustomerInfo.PointInfo getSpInfo() {
            return spInfo;
        }

        public TotalPoint getTotalPoint() {
			return totalPoint;
		}

        /**
         * Returns the live list, so changes made through it, including the sort done by
         * InfoListsort, alter this object.
         */
        public List<UsageHistoryInfo> getUsedDataList() {
            return usageHistoryInfoList;
        }

        public void setCurrentRemainingPoint(String currentRemainingPoint) {
			this.currentRemainingPoint = currentRemainingPoint;
		}

        public void setGpInfo(GetCustomerInfoResponse.GetCustomerInfo.PointInfo gpInfo) {
            this.gpInfo = gpInfo;
        }

        public void setSpInfo(GetCustomerInfoResponse.GetCustomerInfo.PointInfo spInfo) {
            this.spInfo = spInfo;
        }

        public void setTotalPoint(TotalPoint totalPoint) {
			this.totalPoint = totalPoint;
		}

        public void setUsedDataList(List<UsageHistoryInfo> usageHistoryInfoList) {
			this.usageHistoryInfoList = usageHistoryInfoList;
		}


        /*
        * (非 Javadoc)
        * @see java.lang.Object#toString()
        */
        @Override
        public String toString() {

            // Reads the fields directly instead of through the sanitizing getters; the enclosing
            // response's toString sanitizes the finished text.
            String text = "\"currentRemainingPoint\":" + currentRemainingPoint + ",\n"
                     + "\"usageHistoryInfoList\":" + "[";

          // A null list prints as an empty pair of brackets; otherwise each entry is wrapped in
          // braces and followed by ",\n", the last one included.
          if (usageHistoryInfoList != null) {
              Iterator<UsageHistoryInfo> it = usageHistoryInfoList.iterator();
              while(it.hasNext()){
                  UsageHistoryInfo usageHistoryInfo = it.next();
                  text += "{" + usageHistoryInfo.toString() + "}" +",\n";
              }
          }
          text += "]";

          // A missing totalPoint prints as null.
          text += "totalPoint:" + (totalPoint == null ? null : totalPoint.toString());

          // gpInfo and spInfo are appended only when set, each on a new line; the second test is a
          // separate if, so both can appear together.
          if (this.getGpInfo() != null) {
                text += "\ngpInfo:" + gpInfo.toString();
          } if (this.getSpInfo() != null) {
                text += "\nspInfo:" + spInfo.toString();
          }

          return text;
        }

        /**
         * Point totals for the history; both values are kept as the strings received and are
         * sanitized only when read through the getters.
         */
        public class TotalPoint implements Serializable{

        	/** 直列化 */
        	private static final long serialVersionUID = 8809699884649569565L;

        	private String totalGetPoint;

        	private String totalUsePoint;

        	public String getTotalGetPoint() {
				return AppUtils.sanitize(totalGetPoint);
			}

        	public String getTotalUsePoint() {
				return AppUtils.sanitize(totalUsePoint);
			}

        	public void setTotalGetPoint(String totalGetPoint) {
				this.totalGetPoint = totalGetPoint;
			}

        	public void setTotalUsePoint(String totalUsePoint) {
				this.totalUsePoint = totalUsePoint;
			}



            /*
             * (非 Javadoc)
             * @see java.lang.Object#toString()
             */
            public String toString() {

                // Not sanitized here; this text reaches AppUtils.sanitize only through the
                // outermost response's toString.
                return "\"totalGetPoint\":" + totalGetPoint + ",\n"
                        + "\"totalUsePoint\":" + totalUsePoint;
            }
        }


        /**
         * One usage record. Every field is a String, and usedDay followed by usedTime is the key
         * that SortByDate orders by.
         */
        public class UsageHistoryInfo implements Serializable{

            /**直列化 */
            private static final long serialVersionUID = -6981836271726463522L;

            private String couponID;
            private String couponName;
            private String gainPoint;
            private String gpcCouponNo;
            private String groupName;
            private String memberStoreID;
            private String memberStoreName;
            private String note;
            private String remainingPoint;
            private String status;
            private String useCode;
            private String usedDay;
            private String usedLocation;
            private String usedPoint;
            private String usedTime;


			public String getCouponID() {
				return AppUtils.sanitize(couponID);
			}

            public String getCouponName() {
				return AppUtils.sanitize(couponName);
			}

            public String getGainPoint() {
				return AppUtils.sanitize(gainPoint);
			}

            /**
             * The accessor pair omits the "No" suffix, but the field name gpcCouponNo is what Gson
             * uses as the JSON key.
             */
            public String getGpcCoupon() {
				return AppUtils.sanitize(gpcCouponNo);
			}

            public String getGroupName() {
				return AppUtils.sanitize(groupName);
			}

            public String getMemberStoreID() {
				return AppUtils.sanitize(memberStoreID);
			}

            public String getMemberStoreName() {
				return  AppUtils.sanitize(memberStoreName);
			}

            public String getNote() {
				return AppUtils.sanitize(note);
			}

            public String getRemainingPoint() {
				return AppUtils.sanitize(remainingPoint);
			}

            public String getStatus() {
				return AppUtils.sanitize(status);
			}

            public String getUseCode() {
				return AppUtils.sanitize(useCode);
			}

            public String getUsedDay() {
				return AppUtils.sanitize(usedDay);
			}

            public String getUsedLocation() {
				return AppUtils.sanitize(usedLocation);
			}

            public String getUsedPoint() {
				return AppUtils.sanitize(usedPoint);
			}

            public String getUsedTime() {
				return AppUtils.sanitize(usedTime);
			}

            public void setCouponID(String couponID) {
				this.couponID = couponID;
			}

            public void setCouponName(String couponName) {
				this.couponName = couponName;
			}

            public void setGainPoint(String gainPoint) {
				this.gainPoint = gainPoint;
			}

            public void setGpcCoupon(String gpcCouponNo) {
				this.gpcCouponNo = gpcCouponNo;
			}

            public void setGroupName(String groupName) {
				this.groupName = groupName;
			}

            public void setMemberStoreID(String memberStoreID) {
				this.memberStoreID = memberStoreID;
			}

            public void setMemberStoreName(String memberStoreName) {
				this.memberStoreName = memberStoreName;
			}

            public void setNote(String note) {
				this.note = note;
			}

            public void setRemainingPoint(String remainingPoint) {
				this.remainingPoint = remainingPoint;
			}

            public void setStatus(String status) {
				this.status = status;
			}

            public void setUseCode(String useCode) {
				this.useCode = useCode;
			}

            public void setUsedDay(String usedDay) {
				this.usedDay = usedDay;
			}

            public void setUsedLocation(String usedLocation) {
				this.usedLocation = usedLocation;
			}

            public void setUsedPoint(String usedPoint) {
				this.usedPoint = usedPoint;
			}

            public void setUsedTime(String usedTime) {
				this.usedTime = usedTime;
			}


			/*
			 * (非 Javadoc)
			 * @see java.lang.Object#toString()
			 */
			@Override
			public String toString() {

				// The gpcCouponNo value is printed under the key "gpcouponID", so the keys in this
				// text do not all match the JSON field names.
				return "\"usedDay\":" + usedDay + ",\n"
						+ "\"usedTime\":" + usedTime + ",\n"
						+ "\"usedLocation\":" + usedLocation + ",\n"
						+ "\"usedPoint\":" + usedPoint + ",\n"
						+ "\"gainPoint\":" + gainPoint + ",\n"
						+ "\"remainingPoint\":" + remainingPoint + ",\n"
						+ "\"status\":" + status + ",\n"
						+ "\"note\":" + note + ",\n"
						+ "\"gpcouponID\":" + gpcCouponNo + ",\n"
						+ "\"memberStoreName\":" + memberStoreName + ",\n"
						+ "\"couponName\":" + couponName + ",\n"
						+ "\"usedLocation\":" + usedLocation + ",\n"
						+ "\"memberStoreID\":" + memberStoreID + ",\n"
						+ "\"groupName\":" + groupName + ",\n"
						+ "\"couponID\":" + couponID + ",\n"
						+ "\"useCode\":" + useCode;
            }


        }
    }

    /**
     * Comparator for usage records; T is unbound, but compare casts both arguments to
     * UsageHistoryInfo, so it only works on lists of that type, as InfoListsort supplies.
     */
    class SortByDate<T> implements Comparator<T>{

        //クーポン利用の利用日時を比較する
        public int compare(T a,T b){

            //型変換
            GetUsageCouponHistory.UsageHistoryInfo aNote = (GetUsageCouponHistory.UsageHistoryInfo)a;
            GetUsageCouponHistory.UsageHistoryInfo bNote = (GetUsageCouponHistory.UsageHistoryInfo)b;
            String d1 = null;
            String d2 = null;
            //変数b(d1)が変数a(d2)より以降の日時ならば正数
            int ret = 0;

            try{
                // b is read first and a second, which reverses the natural order: with a combined
                // day+time of "12" on a and "15" on b, "15".compareTo("12") is positive, so a
                // sorts after b and the later record comes first. The comparison is by string, so
                // day and time need a fixed width and layout for it to follow time order.
                d1= bNote.getUsedDay() + bNote.getUsedTime();
                d2= aNote.getUsedDay() + aNote.getUsedTime();
                ret = d1.compareTo(d2);

            } catch(NullPointerException e){
                // A null record makes the getter call throw; the trace is printed and ret stays 0,
                // so that pair counts as equal and the sort carries on.
                e.printStackTrace();
            }
          //クーポンの利用日を比較結果を返す。
            return ret;
        }
    }

}
