/*
 * Central table for server calls: result status codes, the action name of each call, and the
 * entity class its response is parsed into. It also holds lazily created shared instances of this
 * class and of RequestSender. Callers pass an action name to getResponseClass to learn what to
 * parse, and names that match nothing fall back to the generic JsonData class. The decode helper
 * restores percent-escaped cookie text.
 */
package app.service;

import android.net.Uri;

import com.alvelio.coupon.service.entity.AuthBirthdayResponse;
import com.alvelio.coupon.service.entity.CheckLoginStatusResponse;
import com.alvelio.coupon.service.entity.GetConsentResponse;
import com.alvelio.coupon.service.entity.GetCouponDetailResponse;
import com.alvelio.coupon.service.entity.GetCouponListResponse;
import com.alvelio.coupon.service.entity.GetCustomerInfoResponse;
import com.alvelio.coupon.service.entity.GetGpcInfoResponse;
import com.alvelio.coupon.service.entity.GetGpcPlusEntryInfoResponse;
import com.alvelio.coupon.service.entity.GetIcCustomerInfoResponse;
import com.alvelio.coupon.service.entity.GetMasterDataResponse;
import com.alvelio.coupon.service.entity.GetMemberStoreDetailResponse;
import com.alvelio.coupon.service.entity.GetServerNotificationResponse;
import com.alvelio.coupon.service.entity.GetUsageCouponHistoryResponse;
import com.alvelio.coupon.service.entity.JsonData;
import com.alvelio.coupon.service.entity.LoginResponse;
import com.alvelio.coupon.service.entity.LogoutResponse;
import com.alvelio.coupon.service.entity.PostConsentResponse;
import com.alvelio.coupon.service.entity.UploadPassCodeStatusResponse;
import com.alvelio.coupon.service.entity.UseCouponResponse;

/**
 * 通信の定義（結果ステータス、アクション名、レスポンスクラス）とクッキー文字列の変換
 */
public class CookieDecoder {

    // 結果ステータス：正常（ResultCode.SUCCESS の番号）
    public static final int STATUS_OK = 0;
    // 結果ステータス：エラー
    public static final int STATUS_ERROR = -1;

    // アクション名
    public static final String ENDPOINT_LOGIN = "Login";
    public static final String ENDPOINT_AUTH_BIRTHDAY = "AuthBirthday";
    public static final String ENDPOINT_CHECK_LOGIN_STATUS = "CheckLoginStatus";
    /**
     * Each value is the action name sent to the server. A new one needs a matching branch in
     * getResponseClass, or its response parses as JsonData.
     */
    public static final String ENDPOINT_CUSTOMER_INFO = "GetCustomerInfo";
    public static final String ENDPOINT_USAGE_COUPON_HISTORY = "GetUsageCouponHistory";
    public static final String ENDPOINT_GPC_INFO = "GetGpcInfo";
    public static final String ENDPOINT_IC_CUSTOMER_INFO = "GetIcCustomerInfo";
    public static final String ENDPOINT_GPC_PLUS_ENTRY_INFO = "GetGpcPlusEntryInfo";
    public static final String ENDPOINT_SERVER_NOTIFICATION = "GetServerNotification";
    public static final String ENDPOINT_MASTER_DATA = "GetMasterData";
    public static final String ENDPOINT_LOGOUT = "Logout";
    /**
     * The constant's name and its action string differ; getResponseClass maps this action to
     * PostConsentResponse.
     */
    public static final String ENDPOINT_UPDATE_FCM_TOKEN = "PostConsent";
    public static final String ENDPOINT_GET_CONSENT = "GetConsent";
    public static final String ENDPOINT_UPLOAD_PASS_CODE_STATUS = "UploadPassCodeStatus";
    public static final String ENDPOINT_COUPON_LIST = "GetCouponList";
    /**
     * This list and the recommended list share the coupon list response class, so adding a field
     * for one affects all three.
     */
    public static final String ENDPOINT_RELATED_COUPON_LIST = "GetRelatedCouponList";
    public static final String ENDPOINT_COUPON_LIST_RECOMMEND = "GetRecCouponList";
    public static final String ENDPOINT_COUPON_DETAIL = "GetCouponDetail";
    public static final String ENDPOINT_MEMBER_STORE_DETAIL = "GetMemberStoreDetail";
    public static final String ENDPOINT_USE_COUPON = "UseCoupon";

    /**
     * Both singletons are created on first request under the class lock, so concurrent first calls
     * still get a single instance of each.
     */
    private static CookieDecoder instance;
    /**
     * One sender is shared by every caller; RequestSender itself keeps its gateway in a static
     * field.
     */
    private static RequestSender requestSender;

    private CookieDecoder() {
    }

    /**
     * The private constructor plus this accessor keep a single instance per process.
     */
    public static synchronized CookieDecoder getInstance() {
        if (instance == null) {
            instance = new CookieDecoder();
        }
        return instance;
    }

    public static synchronized RequestSender getRequestSender() {
        if (requestSender == null) {
            requestSender = new RequestSender();
        }
        return requestSender;
    }

    /**
     * アクション名に対応するレスポンスクラスを返す。関連クーポン・おすすめクーポンはクーポン一覧と同じ形。
     */
    public static Class getResponseClass(String ifId) {
        // Checks run top to bottom with equals called on the constant, so a null action name
        // matches none and falls through to JsonData.
        if (ENDPOINT_LOGIN.equals(ifId)) return LoginResponse.class;
        if (ENDPOINT_AUTH_BIRTHDAY.equals(ifId)) return AuthBirthdayResponse.class;
        if (ENDPOINT_CHECK_LOGIN_STATUS.equals(ifId)) return CheckLoginStatusResponse.class;
        if (ENDPOINT_CUSTOMER_INFO.equals(ifId)) return GetCustomerInfoResponse.class;
        if (ENDPOINT_USAGE_COUPON_HISTORY.equals(ifId)) return GetUsageCouponHistoryResponse.class;
        if (ENDPOINT_GPC_INFO.equals(ifId)) return GetGpcInfoResponse.class;
        if (ENDPOINT_IC_CUSTOMER_INFO.equals(ifId)) return GetIcCustomerInfoResponse.class;
        if (ENDPOINT_GPC_PLUS_ENTRY_INFO.equals(ifId)) return GetGpcPlusEntryInfoResponse.class;
        if (ENDPOINT_SERVER_NOTIFICATION.equals(ifId)) return GetServerNotificationResponse.class;
        if (ENDPOINT_MASTER_DATA.equals(ifId)) return GetMasterDataResponse.class;
        if (ENDPOINT_LOGOUT.equals(ifId)) return LogoutResponse.class;
        if (ENDPOINT_UPDATE_FCM_TOKEN.equals(ifId)) return PostConsentResponse.class;
        if (ENDPOINT_GET_CONSENT.equals(ifId)) return GetConsentResponse.class;
        if (ENDPOINT_UPLOAD_PASS_CODE_STATUS.equals(ifId)) return UploadPassCodeStatusResponse.class;
        // Example: "GetRecCouponList" lands here and is parsed as GetCouponListResponse.
        if (ENDPOINT_COUPON_LIST.equals(ifId)
                || ENDPOINT_RELATED_COUPON_LIST.equals(ifId)
                || ENDPOINT_COUPON_LIST_RECOMMEND.equals(ifId)) return GetCouponListResponse.class;
        if (ENDPOINT_COUPON_DETAIL.equals(ifId)) return GetCouponDetailResponse.class;
        if (ENDPOINT_MEMBER_STORE_DETAIL.equals(ifId)) return GetMemberStoreDetailResponse.class;
        if (ENDPOINT_USE_COUPON.equals(ifId)) return UseCouponResponse.class;
        // Unknown names don't fail, so a typo in an action string yields the generic JsonData
        // class instead of an error.
        return JsonData.class;
    }

    /**
     * クッキー文字列の %XX を復元して返す（option は 0）
     */
    public String decode(String cookie, int option) {
        // Null in gives null out, instead of passing null to Uri.decode.
        if (cookie == null) {
            return null;
        }
        // Uri.decode turns %XX escapes back into characters as UTF-8, so "a%20b" becomes "a b".
        return Uri.decode(cookie);
    }
}
