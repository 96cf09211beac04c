/*
 * Refreshes local master data after a server notification. runRequest takes a list of master data
 * version entries and stores the new version of each entry flagged for update. It requests fresh
 * master data only if at least one entry was flagged; otherwise it records a success with no
 * result. When a request succeeds, a non-empty raw string is saved and reloaded through
 * MasterDataLoader, and any other successful result clears the stored WEB_URL and APP_CONFIG
 * versions.
 */
package app.coupon.request;

import android.content.Context;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetMasterData_Req;
import com.alvelio.coupon.service.entity.GetServerNotificationResponse;

import java.util.List;

import app.common.Logger;
import app.common.PrefUtils;
import app.common.StringUtils;
import app.data.MasterDataLoader;

public class MasterDataTask extends CouponTask {
    /**
     * Replaces the base progress flag through isShowProgress.
     */
    private boolean showLoading;

    public MasterDataTask(BaseCouponActivity activity, TaskCallback taskCallback, boolean showLoading) {
        super(activity, taskCallback);
        this.showLoading = showLoading;
    }

    public static void clearMasterDataVersions(Context context) {
        PrefUtils.writeString(context, "WEB_URL", "0");
        PrefUtils.writeString(context, "APP_CONFIG", "0");
    }

    @Override
    protected void runRequest(Object... args) {
        // args[0] must be a List of masterDataVersionStatus entries.
        List masterList = (List) args[0];
        processMasterData(masterList);
    }

    private void processMasterData(List list) {
        Context context = this.activityHost;
        // Without an activity host nothing is recorded, so the status stays at its initial error
        // and finishTask reports an error.
        if (context == null)
            return;
        boolean updated = false;
        GetServerNotificationResponse.masterDataVersionStatus msdInfo = null;
        for (int i = 0; i < list.size(); i++) {
            msdInfo = (GetServerNotificationResponse.masterDataVersionStatus) list.get(i);
            String msdStatus = msdInfo.getUpdateStatus();
            Logger.logDebug("masterDateUpdate msdStatus:" + msdStatus);
            // Only entries whose update status is exactly "1" are stored; "2", any other value and
            // null are skipped.
            if ("2".equals(msdStatus) || !"1".equals(msdStatus)) {
                continue;
            }
            updated = true;
            // The version is written under the master data name, using the application context.
            PrefUtils.writeString(context.getApplicationContext(), msdInfo.getMasterDataName(), msdInfo.getUpdateMasterDataVersion());
        }
        if (updated) {
            // The request always asks for WEB_URL and APP_CONFIG at version "0", whichever entries
            // were flagged.
            GetMasterData_Req req = new GetMasterData_Req();
            GetMasterData_Req.MasterDataInfo info1 = req.new MasterDataInfo();
            info1.masterDataName = "WEB_URL";
            info1.masterDataVersion = "0";
            req.request.addMasterDataInfoList(info1);
            GetMasterData_Req.MasterDataInfo info2 = req.new MasterDataInfo();
            info2.masterDataName = "APP_CONFIG";
            info2.masterDataVersion = "0";
            req.request.addMasterDataInfoList(info2);
            send(req, R.id.service_req_getmasterdata);
        } else {
            // With nothing flagged, the task records success with a null result, which finishTask
            // passes to onServiceResponse.
            setSuccess(R.id.service_req_getmasterdata);
        }
    }

    @Override
    protected void notifyResult(boolean success) {
        super.notifyResult(success);
        if (success) {
            Context context = getActivity();
            if (context != null) {
                if ((this.result instanceof String) && StringUtils.isNotEmpty((String) this.result)) {
                    MasterDataLoader.saveMasterData((String) this.result);
                    MasterDataLoader.loadMasterData();
                } else {
                    clearMasterDataVersions(context.getApplicationContext());
                }
            }
        }
    }

    @Override
    protected boolean isShowProgress() {
        return this.showLoading;
    }
}
