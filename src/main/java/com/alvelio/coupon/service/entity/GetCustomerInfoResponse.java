/*
 * Carries a customer-profile reply that Gson reads from the GetCustomerInfo_Response key: several
 * String fields plus a list of PointInfo entries. The outer toString writes the inherited result
 * fields and then delegates to the nested record, which in turn calls each PointInfo's toString
 * while building the list. Every String getter on the nested types returns its field through
 * AppUtils.sanitize, while the toString methods use raw fields and only the outer result is
 * sanitized.
 */
package com.alvelio.coupon.service.entity;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import app.common.AppUtils;

public class GetCustomerInfoResponse extends JsonData {

	@SerializedName("GetCustomerInfo_Response")
	private GetCustomerInfo data;

	public GetCustomerInfo getData() { return data; }
	public void setData(GetCustomerInfo data) { this.data = data; }

	@Override
	public String toString() {
		StringBuilder responseText = new StringBuilder();
		responseText.append("[");
		responseText.append("\"resultCd\":" + getResultCd());
		responseText.append(",\n\"message1\":" + getMessage1());
		responseText.append(",\n\"message2\":" + getMessage2());

		// A null payload is written under the key data rather than GetCustomerInfo_Response, and
		// without braces, so the text ends with "message2":x,\n"data" : null].
		if (data == null) {
			responseText.append(",\n\"data\" : null");
		} else {
			responseText.append(",\n\"GetCustomerInfo_Response\":{");
			
			responseText.append(data.toString());
			
			responseText.append("\n}");
		}

		// The closing bracket is appended in both branches, so the output always ends with ].
		responseText.append("]");

		return AppUtils.sanitize(responseText.toString());
	}

	public class GetCustomerInfo implements Serializable {
		/**
		 * The explicit serialVersionUID fixes the version number used by Java serialization
		 * instead of one computed from the class shape.
		 */
		private static final long serialVersionUID = 6398411996382215136L;

		/**
		 * These annotated names equal the field names, so under Gson's default naming they map the
		 * same way as the unannotated nameKana1 and nameKana2 below.
		 */
		@SerializedName("nameKanji1")
		private String nameKanji1;
		@SerializedName("nameKanji2")
		private String nameKanji2;
		
		private String nameKana1;
		private String nameKana2;
		
		@SerializedName("zipno")
		private String zipno;
		
		@SerializedName("jobCategoryCode")
		private String jobCategoryCode;
		@SerializedName("jobCategoryRank")
		private String jobCategoryRank;
		
		/**
		 * Left null when absent from the payload. The getter returns the list itself, and toString
		 * treats null as an empty list.
		 */
		private List<PointInfo> pointInfoList;

		private String showPoint;

		@SerializedName("rank")
		private String rank;


		public String getJobCategoryCode() { return AppUtils.sanitize(jobCategoryCode); }
		public String getJobCategoryRank() { return AppUtils.sanitize(jobCategoryRank); }
		public String getNameKana1() { return AppUtils.sanitize(nameKana1); }
		public String getNameKana2() { return AppUtils.sanitize(nameKana2); }
		public String getNameKanji1() { return AppUtils.sanitize(nameKanji1); }
		public String getNameKanji2() { return AppUtils.sanitize(nameKanji2); }
		public List<PointInfo> getPointInfoList() { return pointInfoList; }
		public String getRank() { return AppUtils.sanitize(rank); }
		public String getShowPoint() { return AppUtils.sanitize(showPoint); }
		public String getZipno() { return AppUtils.sanitize(zipno); }

		public void setJobCategoryCode(String jobCategoryCode) { this.jobCategoryCode = jobCategoryCode; }
		public void setJobCategoryRank(String jobCategoryRank) { this.jobCategoryRank = jobCategoryRank; }
		public void setNameKana1(String nameKana1) { this.nameKana1 = nameKana1; }
		public void setNameKana2(String nameKana2) { this.nameKana2 = nameKana2; }
		public void setNameKanji1(String nameKanji1) { this.nameKanji1 = nameKanji1; }
		public void setNameKanji2(String nameKanji2) { this.nameKanji2 = nameKanji2; }
		public void setPointInfoList(List<PointInfo> pointInfoList) { this.pointInfoList = pointInfoList; }
		public void setShowPoint(String showPoint) { this.showPoint = showPoint; }
		public void setZipno(String zipno) { this.zipno = zipno; }
		/**
		 * This setter is named setrank with a lower-case r, and callers must use that exact name.
		 */
		public void setrank(String rank) { this.rank = rank; }

		@Override
		public String toString() {
			String responseText = "";
			// The text order differs from the declaration order: rank follows jobCategoryRank
			// here, and showPoint is written last, after the list.
			responseText += "\"nameKanji1\":" + nameKanji1 + ",\n\"nameKanji2\":" + nameKanji2 + ",\n\"nameKana1\":" + nameKana1
					     + ",\n\"nameKana2\":" + nameKana2 + ",\n\"zipno\":" + zipno
					     + ",\n\"jobCategoryCode\":" + jobCategoryCode + ",\n\"jobCategoryRank\":" + jobCategoryRank
					     + ",\n\"rank\":" + rank;
			responseText += ",\n\"pointInfoList\":[";
			// A null or empty list yields "pointInfoList":[]. Each entry is followed by ",\n", so
			// two entries give [{...},\n{...},\n].
			if (pointInfoList != null) {
				for (PointInfo row: pointInfoList) {
					responseText += "{" + row.toString() + "},\n";
				}
			}
			responseText += "],\n\"showPoint\":" + showPoint;

			return responseText;
		}

		public class PointInfo implements Serializable {
			private static final long serialVersionUID = 5973314536097989777L;

			private String point;
			private String limitDate;
			private String type;
			

			public String getLimitDate() { return AppUtils.sanitize(limitDate); }
			public String getPoint() { return AppUtils.sanitize(point); }
			public String getType() { return AppUtils.sanitize(type); }

			public void setLimitDate(String limitDate) { this.limitDate = limitDate; }
			public void setPoint(String point) { this.point = point; }
			public void setType(String type) { this.type = type; }

			@Override
			public String toString() {

				// Values are appended raw. For example, point 100, no limitDate and type A give
				// "point":100,\n"limitDate":null,\n"type":A.
				String responseText = "";
				responseText += "\"point\":" + point + ",\n\"limitDate\":" + limitDate + ",\n\"type\":" + type;

				return responseText;
			}
		}
	}


}
