/*
 * Runs once per process start to prepare preferences, the master-data loader and cookie syncing.
 * It then hands the package name, app version and OS name to the native data-info singleton. The
 * getters read string arrays from resources by index each time they are called.
 */
package com.alvelio.coupon;

import android.app.Application;
import android.content.pm.PackageManager;
import android.webkit.CookieSyncManager;

import com.alvelio.ishop.JNIGetDataInfo;

import app.common.Logger;
import app.common.PrefUtils;
import app.data.MasterDataLoader;

/**
 * アプリケーション：起動時の初期化と設定値（リソースの配列）の取得
 */
public class CouponApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        PrefUtils.init(this);
        // マスタデータ読込用のコンテキスト
        MasterDataLoader.setContext(this);
        CookieSyncManager.createInstance(this);

        // ネイティブ通信へ渡すアプリ情報
        JNIGetDataInfo dataInfo = JNIGetDataInfo.getInstance();
        dataInfo.setAppName(getPackageName());
        // Stays empty if the package lookup fails, so the native side still receives a version
        // value.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logWarning("バージョンを取得できません");
        }
        dataInfo.setAppVersion(versionName);
        dataInfo.setOsName("Android");
    }

    /**
     * 設定値（0:旧クッキーのURL 1:クッキーのURL 2:旧クッキー名 3:新クッキー名 4～7:FeliCa関連のクッキー名）
     */
    public String getConfigValue(int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException, and the array is
        // re-read from resources on every call.
        return getResources().getStringArray(R.array.config_values)[index];
    }

    public String getFelicaUrl(int index) {
        return getResources().getStringArray(R.array.felica_urls)[index];
    }

    public String getWebUrl(int index) {
        return getResources().getStringArray(R.array.web_urls)[index];
    }

    public String getWebSiteUrl(int index) {
        return getResources().getStringArray(R.array.web_site_urls)[index];
    }

    public String getUrl(int index) {
        return getResources().getStringArray(R.array.urls)[index];
    }
}
