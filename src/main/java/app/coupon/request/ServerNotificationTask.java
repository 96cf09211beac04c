/*
 * Asks the server for service status, app update status and master-data versions, and turns the
 * reply into one ResultCode. runRequest loads local master data and then sends the app's identity
 * and the stored versions of two master-data sets. parseResponse keeps the reply's data in a field
 * that requestMasterData and openUpdateUrl read later, so it must be called first. Maintenance
 * takes priority over a version update, and a version update over a master-data download.
 */
package app.coupon.request;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.BaseCouponActivity;
import com.alvelio.coupon.service.entity.GetServerNotificationResponse;
import com.alvelio.coupon.service.entity.GetServerNotification_Req;
import com.alvelio.ishop.JNIGetDataInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.common.Logger;
import app.common.PrefUtils;
import app.common.StringUtils;
import app.data.MasterDataLoader;

public class ServerNotificationTask extends CouponTask {

	/**
	 * Outcomes of parseResponse. RET_ERROR covers both a missing reply and a reply that leaves
	 * nothing to do.
	 */
	public enum ResultCode {
		// エラー
		RET_ERROR,
		// メンテナンス中
		RET_MAINTENANCE,
		// バージョンアップ
		RET_VERSIONUP,
		/**
		 * A master-data download has been started.
		 */
		RET_MASTERDATA,
	}

	/**
	 * Matched by ordinal to the numeric service status: 0 active, 1 inactive, 2 notice, 3 paused.
	 * Only 0 lets processing go on.
	 */
	private enum ServiceStatus {
		// サービス状態：稼動中
		SERVICESTATUS_ACTIVE,
		// サービス状態：非稼動
		SERVICESTATUS_INACTIVE,
		// サービス状態：お知らせ
		SERVICESTATUS_NOTICE,
		// サービス状態：一時停止
		SERVICESTATUS_TEMPORARY,
	}

	/**
	 * Matched by ordinal to the numeric update status: 0 none, 1 required, 2 recommended.
	 */
	private enum UpdateStatus {
		// アプリケーション更新状態：なし
		APPLICATIONUPDATESTATUS_NONE,
		// アプリケーション更新状態：更新必須
		APPLICATIONUPDATESTATUS_REQUIRE,
		// アプリケーション更新状態：更新推奨
		APPLICATIONUPDATESTATUS_RECOMMEND,
	}

	/**
	 * Set by parseResponse and read later by requestMasterData and openUpdateUrl; null until a
	 * response has been parsed.
	 */
	private GetServerNotificationResponse.GetServerNotification serverNotification;

	public ServerNotificationTask(BaseCouponActivity activityHost, TaskCallback callback) {
		super(activityHost, callback);
	}

	public ServerNotificationTask(BaseCouponActivity activityHost, TaskCallback callback, boolean showDialog) {
		super(activityHost, callback);
		setShowProgress(showDialog);
	}

	@Override
	protected void runRequest(Object... params) {
		// Local master data is loaded before the request is built and sent.
		MasterDataLoader.loadMasterData();
		requestServerNotification();
	}

	private void requestServerNotification() {
		if (activityHost == null) {
			return;
		}
		Context ctx = getActivity();
		if (ctx == null) {
			return;
		}

		GetServerNotification_Req req = new GetServerNotification_Req();
		req.request.appId = "com.example.androidCouponApp";
		req.request.appVersion = JNIGetDataInfo.getInstance().getAppVersion();
		req.request.deviceVersion = JNIGetDataInfo.deviceVersion;
		req.request.osVersion = JNIGetDataInfo.osVersion;

		// マスターデータ：WEB URL
		GetServerNotification_Req.MasterDataInfo webUrlMasterDataInfo = req.new MasterDataInfo();
		webUrlMasterDataInfo.masterDataName = "WEB_URL";
		// Each master-data set sends the version stored under its own name, or "0" when none is
		// stored yet.
		webUrlMasterDataInfo.masterDataVersion = PrefUtils.readString(ctx.getApplicationContext(), "WEB_URL", "0");
		req.request.addMasterDataInfoList(webUrlMasterDataInfo);

		// マスターデータ：アプリ設定情報
		GetServerNotification_Req.MasterDataInfo appConfigMasterDataInfo = req.new MasterDataInfo();
		appConfigMasterDataInfo.masterDataName = "APP_CONFIG";
		appConfigMasterDataInfo.masterDataVersion = PrefUtils.readString(ctx.getApplicationContext(), "APP_CONFIG", "0");
		req.request.addMasterDataInfoList(appConfigMasterDataInfo);

		send(req, R.id.service_req_getservernotification);
	}

	public boolean requestMasterData() {
		BaseCouponActivity ctx = getActivity();
		if (ctx == null) {
			return false;
		}

		// マスタデータバージョンが存在する場合
		if (serverNotification != null && serverNotification.getMDVerSList() != null) {
			//マスタデータ取得
			MasterDataTask task = new MasterDataTask(ctx, ctx, isShowProgress());
			task.execute(serverNotification.getMDVerSList());
			return true;
		}
		return false;
	}

	public ResultCode parseResponse(Object o) {
		BaseCouponActivity ctx = getActivity();
		if (ctx == null) {
			return ResultCode.RET_ERROR;
		}
		GetServerNotificationResponse payload = (GetServerNotificationResponse) o;

		serverNotification = payload.getData();
		if (serverNotification == null) {
			return ResultCode.RET_ERROR;
		}

		// サービス状態ステータス
		List<GetServerNotificationResponse.serverServiceStatus> serviceStatusList = serverNotification.getServerSSList();
		// Only the first service-status entry is read. An empty or missing list skips the
		// maintenance check.
		if (serviceStatusList != null && serviceStatusList.size() > 0) {
			GetServerNotificationResponse.serverServiceStatus serviceStatus = serviceStatusList.get(0);

			if (StringUtils.isNotEmpty(serviceStatus.getCopyright())) {
				PrefUtils.writeAppString("copyright", serviceStatus.getCopyright());
			}
			Logger.logInfo("Copyright: " + serviceStatus.getCopyright());

			// サービス状態
			try {
				int val = Integer.parseInt(serviceStatus.getServiceStatus());
				ServiceStatus status = ServiceStatus.values()[val];

				// Any status other than active shows the maintenance overlay and stops further
				// checks. The overlay gets the status description, or null when the description is
				// empty.
				if (status != ServiceStatus.SERVICESTATUS_ACTIVE) {
					//メンテナンス画面を表示
					ctx.showOverlayView(R.layout.maintenance_error_view, (StringUtils.isEmpty(serviceStatus.getStatusDescription()) ? null : serviceStatus.getStatusDescription()));
					return ResultCode.RET_MAINTENANCE;
				}
			} catch (NumberFormatException e) {
				Logger.logInfo("serverServiceStatus NumberFormatException");
			}

		}

		if (serverNotification.getAppVerS() != null) {
			// アプリケーション更新状態
			try {
				int val = Integer.parseInt(serverNotification.getAppVerS().getUpdateStatus());
				UpdateStatus status = UpdateStatus.values()[val];

				if (status == UpdateStatus.APPLICATIONUPDATESTATUS_RECOMMEND) {
					SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					Date date = new Date(System.currentTimeMillis());
					String stringDate;

					//前回アップデート推奨日時取得
					String recommendUpdateTime = PrefUtils.readAppString("recommend_update_time", "2019/01/01 00:00:00");

					int recommendUpdateTimeDiff = MasterDataLoader.getAppConfigInt("RECOMMEND_UPDATE_TIME");
					// A missing or non-positive interval falls back to one hour.
					if(recommendUpdateTimeDiff <= 0) {
						//マスタデータの値が存在しないもしくは不正の場合はデフォルト値を格納
						recommendUpdateTimeDiff = 1;
					}
					//アップデート推奨日時(前回アップデート推奨日時+マスターデータのアップデート推奨間隔(時間))
					Calendar recommendCalendar = Calendar.getInstance();
					try {
						recommendCalendar.setTime(sdFormat.parse(recommendUpdateTime));
						// The interval is in hours and is added as minutes. A last reminder at
						// 10:00:00 with an interval of 2 puts the next due time at 12:00:00.
						recommendCalendar.add(Calendar.MINUTE, recommendUpdateTimeDiff * 60);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					try {
						stringDate = sdFormat.format(date);
						// Both times are formatted and parsed again, so they are compared to the
						// whole second. The dialog shows only when now is strictly later.
						boolean bCurrentDate = (sdFormat.parse(stringDate).after(sdFormat.parse(sdFormat.format(recommendCalendar.getTime()))));

						//現在日時がアップデート推奨日時より後の場合
						if (bCurrentDate) {
							// The current time becomes the new reminder time, so the
							// recommended-update dialog waits a full interval before it shows
							// again.
							String currentDate = sdFormat.format(date);
							//recommend_update_timeを次回に備え更新
							PrefUtils.writeAppString("recommend_update_time", currentDate);
							ctx.showAlertDialog("ver_up", ctx.getString(R.string.dialog_message_title_ver_update), serverNotification.getAppVerS().getUpdateDescription());
							return ResultCode.RET_VERSIONUP;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (status == UpdateStatus.APPLICATIONUPDATESTATUS_REQUIRE) {
					// A required update always shows the forced dialog, with no interval check.
					ctx.showAlertDialog("ver_up_force", ctx.getString(R.string.dialog_message_title_ver_update), serverNotification.getAppVerS().getUpdateDescription());
					return ResultCode.RET_VERSIONUP;
				}
			} catch (NumberFormatException e) {
				Logger.logInfo("serverServiceStatus NumberFormatException");
			}
		}

		//マスタデータ取得処理
		if (requestMasterData()) {
			// Reached when there is no maintenance and no update dialog was shown, including when
			// a recommendation was not yet due.
			return ResultCode.RET_MASTERDATA;
		}

		return ResultCode.RET_ERROR;
	}

	public boolean openUpdateUrl() {
		Context ctx = getActivity();
		if (ctx == null) {
			return false;
		}

		// Returns true when there is no update URL. It returns false only when there is no
		// activity or no app can open the URL.
		if (serverNotification != null && serverNotification.getAppVerS().getUpdateURL() != null && !"".equals(serverNotification.getAppVerS().getUpdateURL())) {
			try {
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(serverNotification.getAppVerS().getUpdateURL())));
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		return true;
	}
}
