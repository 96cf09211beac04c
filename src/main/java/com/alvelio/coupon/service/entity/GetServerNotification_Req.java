/*
 * Builds a server-notification request carrying appId, appVersion, deviceVersion and osVersion
 * strings plus master-data name and version pairs, which Gson nests under
 * GetServerNotification_Req. The constructors create the body and an empty list, so callers set
 * the public fields and append entries with addMasterDataInfoList.
 */
package com.alvelio.coupon.service.entity;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GetServerNotification_Req{

    @SerializedName("GetServerNotification_Req")
    public GetServerNotificationRequest request;

    public GetServerNotification_Req() {
        request = new GetServerNotificationRequest();
    }

    public class GetServerNotificationRequest {
        public String appId;
        public String appVersion;
        public String deviceVersion;
        public String osVersion;
        public List<MasterDataInfo> masterDataInfoList;

		public GetServerNotificationRequest() {
			masterDataInfoList = new ArrayList<MasterDataInfo>();
		}

		public void addMasterDataInfoList(MasterDataInfo info) {
			masterDataInfoList.add(info);
		}
    }

    /**
     * This MasterDataInfo is a separate type from the one in GetMasterData_Req, even though both
     * have the same two fields.
     */
    public class MasterDataInfo {
        public String masterDataName;
        public String masterDataVersion;
    }
}
