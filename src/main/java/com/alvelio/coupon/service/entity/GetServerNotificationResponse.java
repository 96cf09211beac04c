/*
 * Holds a server-notification reply that Gson reads from the GetServerNotification_Response key:
 * one application version status, a list of master-data version statuses and a list of service
 * statuses. The outer toString writes the inherited result fields and delegates to
 * GetServerNotification, which walks both lists and calls each element's toString. The three
 * element types are inner classes of the outer response, not of GetServerNotification. Each of
 * their String getters returns its field through AppUtils.sanitize, while their toString methods
 * use raw fields.
 */
package com.alvelio.coupon.service.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import app.common.AppUtils;

public class GetServerNotificationResponse extends JsonData {

	@SerializedName("GetServerNotification_Response")
	private GetServerNotification data;
	
	public GetServerNotification getData() { return data; }
	public void setData(GetServerNotification data) { this.data = data; }
	
	@Override
	public String toString() {
		StringBuilder responseText = new StringBuilder();
		responseText.append("[");
		responseText.append("\"resultCd\":"+getResultCd());
		responseText.append(",\n\"message1\":"+getMessage1());
		responseText.append(",\n\"message2\":"+getMessage2());
		responseText.append(",\n\"GetServerNotification_Response\":{");
		// A null data value produces the text null between the braces, via StringBuilder.append of
		// a null String.
		responseText.append((data == null ? null : data.toString()));
		responseText.append("\n}]");
		
		return AppUtils.sanitize(responseText.toString());
	}
	
	public class GetServerNotification{
		private applicationVersionStatus appVersionStatus;
		private List<masterDataVersionStatus> masterDataVersionStatusList;
		private List<serverServiceStatus> serverServiceStatusList;

		/**
		 * The accessor names are abbreviated and differ from the field names; under default naming
		 * Gson maps keys to the field names, not to these accessors.
		 */
		public applicationVersionStatus getAppVerS() { return appVersionStatus; }
		public List<masterDataVersionStatus> getMDVerSList() { return masterDataVersionStatusList; }
		public List<serverServiceStatus> getServerSSList(){ return serverServiceStatusList; }

		public void setAppVerS(applicationVersionStatus appVersionStatus) { this.appVersionStatus = appVersionStatus; }
		public void setMDVerSList(List<masterDataVersionStatus> masterDataVersionStatusList) { this.masterDataVersionStatusList = masterDataVersionStatusList; }
		public void setServerSSList(List<serverServiceStatus> serverServiceStatusList) { this.serverServiceStatusList = serverServiceStatusList; }
		
		@Override
		public String toString() {
			// Keys here are written without quotes, and service statuses come first even though
			// appVersionStatus is declared first.
			String responseText = "serverServiceStatusList:[";
			// Both loops dereference their lists directly, so both lists must be non-null before
			// toString runs; Gson leaves a field null when its key is absent.
			for(serverServiceStatus row : serverServiceStatusList){
				// Each element is followed by ",\n", so two services give [{a},\n{b},\n].
				responseText += "{" + row.toString() + "},\n";
			}
			responseText += "],\n";
			// String concatenation calls appVersionStatus.toString, or writes null when it is
			// unset.
			responseText += "applicationVersionStatus:" + appVersionStatus + "\n";
			responseText += "masterDataVersionStatusList:[";
			for(masterDataVersionStatus row : masterDataVersionStatusList){
				responseText += "{" + row.toString() + "},\n";
			}
			responseText += "],\n";
			return responseText;
		}
	}

	public class serverServiceStatus{
		private String serviceStatus;
		private String statusDescription;
		private String copyright;
		private String serviceName;

		public String getCopyright() { return AppUtils.sanitize(copyright); }
		public String getServiceName() { return AppUtils.sanitize(serviceName); }
		public String getServiceStatus() { return AppUtils.sanitize(serviceStatus); }
		public String getStatusDescription() { return AppUtils.sanitize(statusDescription); }

		public void setCopyright(String copyright) { this.copyright = copyright; }
		public void setServiceName(String serviceName) { this.serviceName = serviceName; }
		public void setServiceStatus(String serviceStatus) { this.serviceStatus = serviceStatus; }
		public void setStatusDescription(String statusDescription) { this.statusDescription = statusDescription; }
		
		@Override
		public String toString(){
			String responseText = "";
			responseText += "\"serviceName\":" + serviceName + ",\n\"serviceStatus\":" + serviceStatus + ",\n\"statusDescription\":" + statusDescription + ",\n\"copyright\":" + copyright;
			return responseText;
		}
	}

	/**
	 * Gson fills this from the object found at the appVersionStatus key of the payload.
	 */
	public class applicationVersionStatus{
		private String updateStatus;
		private String updateDescription;
		private String updateURL;
		private String updateVersion;
		
		public String getUpdateDescription() { return AppUtils.sanitize(updateDescription); }
		public String getUpdateStatus() { return AppUtils.sanitize(updateStatus); }
		public String getUpdateURL() { return AppUtils.sanitize(updateURL); }
		public String getUpdateVersion() { return AppUtils.sanitize(updateVersion); }
		
		public void setUpdateDescription(String updateDescription) { this.updateDescription = updateDescription; }
		public void setUpdateStatus(String updateStatus) { this.updateStatus = updateStatus; }
		public void setUpdateURL(String updateURL) { this.updateURL = updateURL; }
		public void setUpdateVersion(String updateVersion) { this.updateVersion = updateVersion; }
		
		@Override
		public String toString(){
			String responseText = "";
			// Values are appended raw, so unset fields appear as null.
			responseText += "\"updateStatus\":" + updateStatus + ",\n\"updateDescription\":" + updateDescription + ",\n\"updateURL\":" + updateURL + ",\n\"updateVersion\":" + updateVersion;
			
			return responseText;
		}
	}

	public class masterDataVersionStatus{
		private String updateStatus;
		private String masterDataName;
		/**
		 * updateVersion is exposed through getUpdateMasterDataVersion and
		 * setUpdateMasterDataVersion, but the text key stays updateVersion.
		 */
		private String updateVersion;
		
		public String getMasterDataName() { return AppUtils.sanitize(masterDataName); }
		public String getUpdateMasterDataVersion() { return AppUtils.sanitize(updateVersion); }
		public String getUpdateStatus() { return AppUtils.sanitize(updateStatus); }
		
		public void setMasterDataName(String masterDataName) { this.masterDataName = masterDataName; }
		public void setUpdateMasterDataVersion(String updateVersion) { this.updateVersion = updateVersion; }
		public void setUpdateStatus(String updateStatus) { this.updateStatus = updateStatus; }
		
		@Override
		public String toString(){
			String responseText = "";
			// For example, name M1, version 2 and status 1 give
			// "masterDataName":M1,\n"updateVersion":2,\n"updateStatus":1.
			responseText += "\"masterDataName\":" + masterDataName + ",\n\"updateVersion\":" + updateVersion + ",\n\"updateStatus\":" + updateStatus;
			
			return responseText;
		}
	}
}
