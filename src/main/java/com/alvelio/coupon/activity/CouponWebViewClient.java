/*
 * Decides how each link in the coupon WebView is handled and keeps the hosting activity's loading
 * indicator, controls and FeliCa state in step with page loads. The constructor reads two lists
 * from app config: hosts allowed to stay in the view, and URLs that must open outside the app.
 * onPageStarted disables controls when FeliCa is available and starts the indicator.
 * onPageFinished passes point data into FeliCa content pages, clears the indicator and notifies
 * the activity. shouldOverrideUrlLoading tries its rules in order: FeliCa plugin launches, gpc
 * pseudo-URLs that switch screens, survey close, the external list, the host allowlist, mailto and
 * tel, and finally loading in this view.
 */
package com.alvelio.coupon.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.net.http.SslError;

import app.common.Logger;
import app.common.PrefUtils;
import app.common.StringUtils;
import app.coupon.request.CouponTask;
import app.customer.CustomerInfoRepository;
import app.data.MasterDataLoader;

import com.alvelio.coupon.service.entity.GetCustomerInfoResponse;

import java.net.URISyntaxException;
import java.util.List;

public class CouponWebViewClient extends WebViewClient {

	/**
	 * Hosts that may stay in the WebView, read from the PERMITWEB config; compared with the URL's
	 * host, not the full URL.
	 */
	private List allowedDomains = null;
	/**
	 * Entries from the BROWSERWEB config, matched against the whole URL string, so only an exact
	 * URL match opens in an external app.
	 */
	private List browserDomains = null;
	private YdCouponWebViewActivity activity;

	public CouponWebViewClient(YdCouponWebViewActivity activity, String url) {
		this.activity = activity;
		this.allowedDomains = MasterDataLoader.getAppConfig("PERMITWEB");
		this.browserDomains = MasterDataLoader.getAppConfig("BROWSERWEB");
	}

	/**
	 * Turns two hex digits into each byte and builds a String with the platform default charset;
	 * for example "4142" gives the bytes 0x41 and 0x42, which is "AB". An odd-length input makes
	 * the last substring run past the end and throw StringIndexOutOfBoundsException.
	 */
	private String hexDecode(String str) {
		byte b[] = new byte[str.length() / 2];
		int i,j;
		for (i=0,j=0; i<str.length(); i+=2,j++) {
			b[j] = (byte)(Integer.valueOf(str.substring(i, i+2), 16).intValue() & 0xFF);
		}
		return new String(b);
	}

	public void handleSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
		// 常にNullPointerExceptionとなる
		new StringBuilder().append("onReceivedSslError:");
		throw new NullPointerException();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.markTimedOut();
		Logger.logInfo("onPageFinished:" + url);
		// Only pages whose URL contains "/contents/felica/" receive the injected values.
		if (!StringUtils.isEmpty(url) && (url.lastIndexOf("/contents/felica/") != -1)) {
			String customerKey = CouponTask.getCustomerKey();
			GetCustomerInfoResponse.GetCustomerInfo customerInfo = CustomerInfoRepository.getCustomerInfo(customerKey);

			// Stays "0" when no customer info exists for the current key.
			String point = "0";
			if (customerInfo != null) {
				point = String.valueOf(customerInfo.getShowPoint());
			}

			int fpoint = 0;

			String param = PrefUtils.readAppString("air_gpc_number", "");
			// Calls the page's setValue(point, 0, "param"); with point 120 and param X1 the URL is
			// javascript:setValue(120,0, "X1").
			StringBuilder sb = new StringBuilder()
										.append("javascript:setValue(")
										.append(point)
										.append(",")
										.append(fpoint)
										.append(", ")
										.append("\"").append(param).append("\"")
										.append(")")
										;
			view.loadUrl(sb.toString());
		}
		super.onPageFinished(view, url);
		activity.stopIndicator(CouponWebViewClient.class.getName());

		// Any starts left unmatched by a finish are drained here, so the indicator count always
		// ends at zero after a page finishes.
		if (activity.getIndicatorCount() > 0) {
			Logger.logInfo("getNotFinishedLogicNumbers():" + activity.getIndicatorCount());
			while (activity.getIndicatorCount() > 0) {
				activity.stopIndicator(CouponWebViewClient.class.getName());
			}
		}

		if (activity != null) {
			activity.onConnectPageFinished(url);
			if (activity.isFelicaAvailable()) {
				activity.syncFelicaStatus();
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.logInfo("onPageStarted:" + url);
		super.onPageStarted(view, url, favicon);
		if (activity.isFelicaAvailable()) {
			activity.setControlsEnabled(false);
		}
		// The indicator started here is the one stopped in onPageFinished under the same
		// class-name key.
		activity.startLoading(url);
		activity.startIndicator(CouponWebViewClient.class.getName(), "");
		activity.showLoadingTitle(url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.logInfo("onReceivedError:" + failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (activity != null) {
			activity.showConnectError(failingUrl);
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		Logger.logInfo("onReceivedSslError:" + host);
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.logInfo("shouldOverrideUrlLoading:" + url);
		try {
			Intent intent = null;
			String domain;

			// FeliCa plugin links and gpc pseudo-URLs are handled only when FeliCa is available;
			// otherwise only the host is taken.
			if (activity.isFelicaAvailable()) {
				if (url.startsWith("intent:#Intent;")
						||
					url.startsWith("mfwpluginboot:")) {
					// FeliCa機能起動
					intent = new Intent();
					try {
						String param;
						if (url.startsWith("intent:#Intent;")) {
							// An intent: URL carries the hex-encoded parameter in an extra; once
							// decoded and trimmed, it becomes the data URI of the plugin intent.
							Intent mfwIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							String mfwParam = (String) mfwIntent.getExtras().get("com.felicanetworks.mfw.a.param");
							param = hexDecode(mfwParam);
						} else
						if (url.startsWith("mfwpluginboot:")) {
							// For mfwpluginboot: links, the rest of the URL is the hex itself.
							param = hexDecode(url.replace("mfwpluginboot:", ""));
						} else {
							param = null;
						}
						intent.setData(Uri.parse(param.trim()));
						// A felica_version of 2 selects the boot package; any other value,
						// including the default 1, selects the main package.
						if (PrefUtils.readInt(activity.getApplicationContext(), "felica_version", 1) == 2) {
							intent.setClassName("com.felicanetworks.mfw.a.boot",
									"com.felicanetworks.mfw.a.boot.WebPluginActivity");
						} else {
							intent.setClassName("com.felicanetworks.mfw.a.main",
									"com.felicanetworks.mfw.a.main.WebPluginActivity");
						}
						activity.startLoading(url);
						activity.startActivityForResult(intent, 2000);
						return true;
					} catch (URISyntaxException | ActivityNotFoundException e) {
						return false;
					}
				}

				// Hosts points.example and its subdomains return false, so the WebView loads them
				// without the allowlist check.
				java.net.URI uri = new java.net.URI(url);
				domain = uri.getHost();
				if (!StringUtils.isEmpty(domain) && (domain.equals("points.example") || domain.endsWith(".points.example"))) {
					//出さない
					return false;
				}

				// Version 2 handles only the setup, config and error pseudo-URLs; other links go
				// on to the general rules below.
				if (activity.isFelicaVer2()) {
					if (url.startsWith("http://gpcsetup")) {
						activity.syncFelicaStatus();
						activity.startActivityClearTop(YdCouponFelicaSettingActivity.class);
						return true;
					} else
					if (url.startsWith("http://gpcconfig")) {
						activity.syncFelicaStatus();
						activity.startActivityClearTop(YdCouponFelicaSettingActivity.class);
						return true;
					} else
					if (url.startsWith("http://gpcerror")) {
						view.loadUrl("file:///android_asset/error.html");
						return true;
					}
				} else {
					if (url.startsWith("http://gpctop")) { //トップ画面返し
						activity.syncFelicaStatus();

						// The flag is cleared right after reading, so it steers only this one
						// return.
						String flag = PrefUtils.readString(activity.getApplicationContext(), "felica_init_mode", "");
						PrefUtils.writeString(activity.getApplicationContext(), "felica_init_mode", "");

						if (StringUtils.isEmpty(flag)) {
							activity.startActivityClearTop(YdCouponTopActivity.class);
						} else {
							activity.navigateTo(YdCouponFelicaActivity.class);
						}
						activity.finishActivity();
						return true;
					} else
					if (url.startsWith("http://gpcpoint")) { //ポイント詳細画面
						activity.syncFelicaStatus();
						activity.startActivityClearTop(YdCouponPointDetailActivity.class);
						activity.finishActivity();
						return true;
					} else
					if (url.startsWith("http://gpcsetup")) {	//設定
						activity.syncFelicaStatus();

						String flag = PrefUtils.readString(activity.getApplicationContext(), "felica_init_mode", "");
						PrefUtils.writeString(activity.getApplicationContext(), "felica_init_mode", "");

						// Empty or unknown flags go to the top screen. "01" goes to FeliCa
						// settings and "02" to my page. "03" goes to the second FeliCa screen if
						// one is issued; otherwise it goes to login for a result, with request
						// code 2 and the top screen as the next class.
						if (StringUtils.isEmpty(flag)) {
							activity.navigateTo(YdCouponTopActivity.class);
						} else if(flag.equals("01")) {
							activity.startActivityClearTop(YdCouponFelicaSettingActivity.class);
						} else if(flag.equals("02")) {
							activity.startActivityClearTop(YdCouponMyPageActivity.class);
						} else if(flag.equals("03")) {
							if (activity.isFelicaIssued()) {
								activity.navigateTo(YdCouponFelica2Activity.class);
							} else {
								Bundle dataBundle = new Bundle();
								dataBundle.putString("login_intent_class", YdCouponTopActivity.class.getName());
								activity.navigateForResult(YdCouponLoginActivity.class, 2, dataBundle);
							}
						} else {
							activity.navigateTo(YdCouponTopActivity.class);
						}
						activity.finishActivity();
						return true;
					} else
					if (url.startsWith("http://gpcconfig")) {	//設定
						activity.syncFelicaStatus();
						// Guests go to the startup screen instead of FeliCa settings.
						if (!CouponTask.isGuest()) {
							//フェリカ詳細画面へ
							activity.startActivityClearTop(YdCouponFelicaSettingActivity.class);
						} else {
							activity.startActivityClearTop(YdCouponStartUpActivity.class);
						}
						activity.finishActivity();
						return true;
					} else
					if (url.startsWith("http://gpcerror")) {	//エラー画面返し
						view.loadUrl("file:///android_asset/error.html");
						return true;
					} else
					if (url.startsWith("http://felica_regist")) {
						activity.syncFelicaStatus();
						activity.navigateTo(YdCouponTopActivity.class);
						activity.finishActivity();
						return true;
					}
				}
			} else {
				java.net.URI uri = new java.net.URI(url);
				domain = uri.getHost();
			}
			// Checked whether or not FeliCa is available.
			if (!StringUtils.isEmpty(url) && "gpc://app/survey/close".equals(url)) {
				activity.navigateTo(YdCouponTopActivity.class);
				activity.finishActivity();
				return true;
			}

			if (!StringUtils.isEmpty(url) && browserDomains.contains(url)) {
				//入っていたら終了
				Uri uri = Uri.parse(url);
				Intent externalIntent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(externalIntent);
				return true;
			}

			// A non-empty host outside the allowlist opens with ACTION_VIEW. mailto: and tel: URLs
			// have no host in java.net.URI, so they reach the branches below.
			if (!StringUtils.isEmpty(domain) && !allowedDomains.contains(domain)) {
				Logger.logInfo("domain:" + domain);
				Uri uri = Uri.parse(url);
				Intent externalIntent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(externalIntent);
				return true;
			} else
			if (StringUtils.isNotEmpty(url) && url.startsWith("mailto:")) {
				Logger.logInfo("mailto:" + url);
				Uri uri = Uri.parse(url);
				Intent externalIntent = new Intent(Intent.ACTION_SENDTO, uri);
				activity.startActivity(externalIntent);
				return true;
			} else
			if (StringUtils.isNotEmpty(url) && url.startsWith("tel:")) {
				Logger.logInfo("tel:" + url);
				Uri uri = Uri.parse(url);
				Intent externalIntent = new Intent(Intent.ACTION_DIAL, uri);
				activity.startActivity(externalIntent);
				return true;
			}

			// Allowed links load in this same view, and true tells the WebView not to load them
			// again.
			view.loadUrl(url);
			return true;
		} catch (URISyntaxException se) {
			se.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A link that could not be routed is left to the WebView, which loads it or shows its error.
		return false;
	}
}
