/*
 * A singleton that holds app, OS, document, bundle and proxy values in static fields, set by app
 * code and read back through getters, most of which log the value. Because the fields are static,
 * every caller sees the same values, which default to empty strings, port -1 and adjustId 0 until
 * the setters run. It also reads cookies for a URL, and stores Set-Cookie header lines, through
 * the WebView CookieManager. Callers reach the getters through getInstance.
 */
package com.alvelio.ishop;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.MalformedURLException;
import java.net.URL;

import app.common.Logger;

//データ返却
public class JNIGetDataInfo
{
	//OSバージョン定義
	public static final String osVersion = Build.VERSION.RELEASE;
	//デバイス名
	public static final String deviceVersion = Build.MODEL;

	//閲覧ドキュメントへのフルパス
	private static String documentPath = "";
	//デバイス名(未使用)
	private static String deviceName = "";
	//アプリケーション名
	private static String appName = "";
	//アプリケーションバージョンNo.
	private static String appVersion = "";
	//OS名
	private static String osName = "";
	//バンドルへのフルパス
	private static String bundlePath = "";
	private static String getProxyHostName = "";
	private static int getProxyPort = -1;
	
	private static int adjustId = 0;

	//インスタンス保持
	private static JNIGetDataInfo mDateInfo = null;
	
	//シングルトン
	private JNIGetDataInfo(){
		
	}
	
	/**
	 * Synchronized, so concurrent first calls create a single instance; later calls return that
	 * same object.
	 */
	public static synchronized JNIGetDataInfo getInstance(){
	  if(mDateInfo == null){
		  mDateInfo = new JNIGetDataInfo();
	  }
	  return mDateInfo;
	}

	//JNI データ受け渡しインターフェース

	//adjustId取得
	public int getAdjustId() {
		Logger.logDebug("getAdjustId: " + adjustId);
		return adjustId;
	}
	
	//アプリケーション名を取得
	public String getAppName() {
		Logger.logDebug("getAppName:" + appName);
		return appName;
	}
	//アプリケーションバージョンを取得
	public String getAppVersion() {
		Logger.logDebug("getAppVersion:" + appVersion);
		return appVersion;
	}
	//バンドルファイル名を取得
	public String getBundleName(String bundleName) {
		// Joins with a slash: bundlePath "/data/b" and "x.dat" give "/data/b/x.dat".
		Logger.logDebug("getBundleName:" + bundlePath +"/"+bundleName);
		return bundlePath +"/"+bundleName;
	}
	//クッキーを取得
	public String getCookieString(String url) {
		URL javaURL;
		String cookie;
		try {
			javaURL = new URL(url);
			CookieManager cm = CookieManager.getInstance();
			cookie = cm.getCookie(javaURL.toString());
			Logger.logDebug("the got cookie is " + cookie);
			return cookie;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return "";
	}
	//ドキュメントのフルパスを取得
	public String getDocumentName(String documentName) {
		Logger.logDebug("getDocumentName:" + documentPath +"/"+ documentName);
		return documentPath +"/"+ documentName;
	}

	/**
	 * Built from the name given to setOsName plus the build release string, not from the value
	 * passed to setMachineName.
	 */
	public String	getMachineName() {
		Logger.logDebug("getMachineName:" + osName +" " + osVersion);
		return osName +" " + osVersion;
	}
	
	//OS名を取得
	public String getOsName() {
		return osName;
	}

	//プロキシホスト名を取得
	public String getProxyHostName() {
		Logger.logDebug("getProxyHostName:" + getProxyHostName);
		return getProxyHostName;
	}
	//プロキシポートを取得
	public int getProxyPort() {
		Logger.logDebug("getProxyPort:" + getProxyPort);
		return getProxyPort;
	}
	//ユーザーエージェントの文字列を取得
	public String getUserAgentString() {
		// For example, "Shop", "1.2", model "X1" and "Android" 10 give "Shop 1.2 (X1;Android
		// 10;ja_JP@calendar=japanese)".
		String userAgent = appName + " " + appVersion + " (" + deviceVersion + ";" + osName
			+" " + osVersion + ";ja_JP@calendar=japanese)";
		Logger.logDebug("getUserAgentString:" + userAgent);
		return userAgent;
	}

	public void setAdjustId(int id) {
		Logger.logDebug("setAdjustId: " + id);
		adjustId = id;
	}
	
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setBundlePath(String bundlePath) {
		this.bundlePath = bundlePath;
	}

	/**
	 * Returns 0 on every path. A null src or a flag of 0 stores nothing, and a malformed URL stops
	 * storing after the exception is logged.
	 */
	public int setCookieString(String url, String src, int cookieResistFlag) {
		String headerLines[];
		String cookie;
		URL javaUrl;
		String javaUrlStr;
		CookieManager cm;

		if(src == null) return 0;
		if(cookieResistFlag == 0) return 0;
		//クッキーが入っているヘッダ情報を区切り文字で文字列の配列に分割
		headerLines = src.split("\r\n");
		cm = CookieManager.getInstance();
		try {
			//URLをJavaのURLにする
			javaUrl = new URL(url);
			javaUrlStr = javaUrl.toString();
			//クッキーをシステムに登録
			for (int i = 0; i < headerLines.length; i++) {
				//"\r\n"を取り除いた後、さらに最低限必要な"Set-Cookie: "が入っていることを示す
				if (headerLines[i].length() > 12 && headerLines[i].indexOf("Set-Cookie:") == 0) {
					cookie = headerLines[i].substring(12);
					Logger.logDebug("Set-Cookie value is " + cookie);
					cm.setCookie(javaUrlStr, cookie);
					//クッキーを即反映させます。
					CookieSyncManager.getInstance().sync();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	//ドキュメントのフルパスをセット
	public void setDocumentPath(String docPath) {
		documentPath = docPath;
	}

	public void setMachineName(String machineName) {
		deviceName = machineName;
	}

	//OS名をセット
	public void setOsName(String name) {
		osName = name;
	}
	//プロキシホスト名をセット
	public void setProxyHostName(String name) {
		getProxyHostName = name;
	}

	//プロキシポートをセット
	public void setProxyPort(int port) {
		getProxyPort = port;
	}
}
