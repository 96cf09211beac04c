/*
 * Builds a master-data request listing name and version pairs, which Gson nests under
 * GetMasterData_Req. The constructors create the body and an empty list, so callers can add
 * MasterDataInfo entries through addMasterDataInfoList without null checks.
 */
package com.alvelio.coupon.service.entity;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GetMasterData_Req{

    @SerializedName("GetMasterData_Req")
    public GetMasterDataRequest request;

    public GetMasterData_Req() {
        request = new GetMasterDataRequest();
    }

    public class GetMasterDataRequest {
        public List<MasterDataInfo> masterDataInfoList;

		public GetMasterDataRequest() {
			masterDataInfoList = new ArrayList<MasterDataInfo>();
		}

		public void addMasterDataInfoList(MasterDataInfo info) {
			// Duplicates are kept, and entries stay in insertion order.
			masterDataInfoList.add(info);
		}
    }

    public class MasterDataInfo {
        public String masterDataName;
        public String masterDataVersion;
    }
}
