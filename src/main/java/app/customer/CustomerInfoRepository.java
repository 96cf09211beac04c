/*
 * Stores one customer's info as JSON in app preferences, under a key built from the customer key,
 * and reads it back into the response entity. All three methods synchronize on the class, so a
 * read never interleaves with a save or a clear from another thread.
 */
package app.customer;

import com.alvelio.coupon.service.entity.GetCustomerInfoResponse;

import app.common.Logger;
import app.common.PrefUtils;
import app.common.StringUtils;
import app.json.JsonParseException;
import app.json.JsonParser;

/**
 * 顧客情報を顧客キーごとに保存する（ウィジェットからも読む）
 */
public abstract class CustomerInfoRepository {

    private static final String KEY_PREFIX = "customer_info_";

    /**
     * 保存されていなければ null
     */
    public static synchronized GetCustomerInfoResponse.GetCustomerInfo getCustomerInfo(String customerKey) {
        String json = PrefUtils.readAppString(KEY_PREFIX + customerKey, null);
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Stored text that can't be parsed is logged and treated the same as a missing entry.
            return new JsonParser().parse(json, GetCustomerInfoResponse.GetCustomerInfo.class);
        } catch (JsonParseException e) {
            Logger.logWarning("顧客情報を読み込めません: " + customerKey);
            return null;
        }
    }

    public static synchronized void saveCustomerInfo(String customerKey, GetCustomerInfoResponse.GetCustomerInfo customerInfo) {
        // Saving null removes the entry, so a later read returns null.
        if (customerInfo == null) {
            clearCustomerInfo(customerKey);
            return;
        }
        PrefUtils.writeAppString(KEY_PREFIX + customerKey, JsonParser.toJson(customerInfo));
    }

    public static synchronized void clearCustomerInfo(String customerKey) {
        PrefUtils.removeAppPreference(KEY_PREFIX + customerKey);
    }
}
