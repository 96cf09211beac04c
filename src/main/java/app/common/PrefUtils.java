/*
 * Wraps the app's default SharedPreferences in static read, write and remove helpers that log the
 * key, catch any exception and fall back to the given default. It also keeps a device UUID that is
 * stored encrypted. init must run first: the App* methods use the stored Application, and the
 * secure-byte methods encrypt through the RsaKeyManager it creates, storing the result as Base64
 * text. getUuid reads that value, moves older values out of SecretKeyStore, or creates a new UUID
 * and clears coupon, login and master-data state, then caches the hex form.
 */
package app.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.CookieManager;

import app.coupon.request.LogoutTask;
import app.coupon.request.MasterDataTask;
import app.device.UuidUtil;
import app.security.RsaKeyManager;
import app.security.SecretKeyStore;

public abstract class PrefUtils {
    /**
     * Set only by init and null before it, which makes readAppString return null and
     * writeAppString do nothing.
     */
    private static Application application;
    private static RsaKeyManager cipher;
    /**
     * Hex UUID kept for the life of the process once computed; it is assigned only in getUuid.
     */
    private static String cachedUuid;

    public static void init(Application app) {
        cipher = RsaKeyManager.getInstance(app);
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static RsaKeyManager getCipher() {
        return cipher;
    }

    public static boolean readBoolean(Context context, String key, boolean defVal) {
        boolean value;
        try {
            Logger.logDebug("PrefUtils : getBoolean : key = " + key);
            // Any exception, such as a ClassCastException when the key holds a value of another
            // type, is logged and replaced by defVal.
            value = prefs(context).getBoolean(key, defVal);
        } catch (Exception e) {
            Logger.logWarning(e.toString());
            value = defVal;
        }

        return value;
    }

    public static String readString(Context context, String key, String defVal) {
        String value;
        try {
            Logger.logDebug("PrefUtils : getString : key = " + key);
            value = prefs(context).getString(key, defVal);
        } catch (Exception e) {
            Logger.logWarning(e.toString());
            value = defVal;
        }

        return value;
    }

    /**
     * Unlike readString, this returns null rather than defVal before init.
     */
    public static String readAppString(String key, String defVal) {
        if (getApplication() != null) {
            String value;
            try {
                Logger.logDebug("PrefUtils : getString : key = " + key);
                value = prefs(getApplication()).getString(key, defVal);
            } catch (Exception e) {
                Logger.logWarning(e.toString());
                value = defVal;
            }

            return value;
        } else {
            return null;
        }
    }

    public static int readInt(Context context, String key, int defVal) {
        int value;
        try {
            Logger.logDebug("PrefUtils : getInt : key = " + key);
            value = prefs(context).getInt(key, defVal);
        } catch (Exception e) {
            Logger.logWarning(e.toString());
            value = defVal;
        }

        return value;
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        try {
            Logger.logDebug("PrefUtils : writeBoolean : key = " + key + ", value = " + value);
            // commit() writes synchronously and its boolean result is ignored; only thrown
            // exceptions are logged.
            prefs(context).edit().putBoolean(key, value).commit();
        } catch (Exception e) {
            Logger.logWarning(e.toString());
        }
    }

    public static void writeString(Context context, String key, String value) {
        try {
            Logger.logDebug("PrefUtils : writeString : key = " + key + ", value = " + value);
            // Passing a null value to putString removes the key, as SharedPreferences defines.
            prefs(context).edit().putString(key, value).commit();
        } catch (Exception e) {
            Logger.logWarning(e.toString());
        }
    }

    public static void writeAppString(String key, String value) {
        if (getApplication() != null) {
            try {
                Logger.logDebug("PrefUtils : writeString : key = " + key + ", value = " + value);
                prefs(getApplication()).edit().putString(key, value).commit();
            } catch (Exception e) {
                Logger.logWarning(e.toString());
            }
        }
    }

    public static void writeInt(Context context, String key, int value) {
        try {
            Logger.logDebug("PrefUtils : writeInt : key = " + key + ", value = " + value);
            prefs(context).edit().putInt(key, value).commit();
        } catch (Exception e) {
            Logger.logWarning(e.toString());
        }
    }

    public static void writeAppInt(String key, int value) {
        writeInt(getApplication(), key, value);
    }

    public static void removePreference(Context context, String key) {
        try {
            Logger.logDebug("PrefUtils : remove : key = " + key);
            prefs(context).edit().remove(key).commit();
        } catch (Exception e) {
            Logger.logWarning(e.toString());
        }
    }

    public static void removeAppPreference(String key) {
        removePreference(getApplication(), key);
    }

    public static void removeStoredValue( String key ) {
        // SharedPreferenceから削除
        removeAppPreference( key );
    }

    public static String getUuid() {
        // Only a non-empty result is cached; a null result from toHex makes the next call do all
        // the work again.
        if (StringUtils.isNotEmpty(cachedUuid)) {
            return cachedUuid;
        }

        byte[] uuidBytes;
        // The stored value is Base64 text of the encrypted UUID bytes, not the hex form this
        // method returns.
        String storedUuid = readAppString("uuid", null);

        // With no preference value, a UUID left in SecretKeyStore is looked for before a new one
        // is created.
        if (StringUtils.isEmpty(storedUuid)) {
            // SecureStoreからuuidを取得する
            SecretKeyStore.initialize(getApplication());
            //SecureStoreから取得
            uuidBytes = UuidUtil.getStoredUuid();
            // The UUID is read before migrateSecureStore, which deletes "uuid" from
            // SecretKeyStore.
            if (uuidBytes != null) {
                migrateSecureStore();
            } else {
                // A new UUID comes with cleared cookies and the removal of the coupon, passcode,
                // login and master-data version data.
                CookieManager.getInstance().removeAllCookies(null);
                uuidBytes = UuidUtil.createUuidBytes();
                removeStoredValue("coupon_use_result_capture_data_md5");
                removeStoredValue( "coupon_no" );
                removeStoredValue( "passcode" );
                LogoutTask.clearLoginData(true);
                MasterDataTask.clearMasterDataVersions( getApplication().getApplicationContext() );
            }
            // Both branches write the bytes encrypted under "uuid", so later calls take the else
            // branch.
            saveSecureBytes( "uuid", uuidBytes );
        } else {
            // readSecureBytes gives null when the text is empty or decryption returns null, and
            // that leads to the same reset as a first run; here the new UUID is saved before the
            // clearing.
            uuidBytes = readSecureBytes("uuid");
            if (uuidBytes == null) {
                CookieManager.getInstance().removeAllCookies(null);
                uuidBytes = UuidUtil.createUuidBytes();
                saveSecureBytes( "uuid", uuidBytes);
                removeStoredValue( "coupon_use_result_capture_data_md5" );
                removeStoredValue("coupon_no");
                removeStoredValue("passcode");
                LogoutTask.clearLoginData(true);
                MasterDataTask.clearMasterDataVersions( getApplication().getApplicationContext() );
            }
        }

        cachedUuid = toHex(uuidBytes);
        return cachedUuid;

    }

    public static byte[] readSecureBytes(String key) {
        // The "" default makes a missing key and an empty value both return null.
        String encoded = readAppString(key, "");

        if (StringUtils.isEmpty(encoded)) {
            return null;
        }

        // Malformed Base64 throws IllegalArgumentException, which is not caught here; getCipher is
        // null before init.
        byte[] bytesDecoded = Base64.decode(encoded, Base64.DEFAULT);
        return getCipher().decrypt(bytesDecoded);
    }

    public static boolean saveSecureBytes(String key, byte[] bytes) {
        try {
            // A null array deletes the key instead of storing anything, and this counts as
            // success.
            if (bytes == null) {
                PrefUtils.removeStoredValue(key);
                return true;
            }

            // The bytes are encrypted, then Base64-encoded so they fit in a string preference; any
            // failure, including a missing cipher before init, is logged and returns false.
            String encoded = Base64.encodeToString(getCipher().encrypt(bytes), Base64.DEFAULT);
            writeAppString(key, encoded);

            return true;

        } catch (Exception e) {
            Logger.logWarningWithCause(key + " を保存できません", e);
            return false;
        }
    }

    // SecureStoreに残っている値をSharedPreferenceへ移し、SecureStoreから削除する
    private static void migrateSecureStore () {
        // Each value is saved into the encrypted preferences before it is removed from
        // SecretKeyStore; removal runs even when no value was found, and its result is only
        // logged. "uuid" is removed without copying because getUuid saves it itself.
        SecretKeyStore skey = SecretKeyStore.getInstance();
        byte[] key;

        Logger.logDebug("uuid 削除 :" + skey.removeKey( "uuid" ) );
        // passcode is read through getKeyBytes with a length argument, and the other two keys
        // through getKey.
        key = skey.getKeyBytes("passcode", 4);
        if ( key != null ) {
            Logger.logDebug("passcode" + " セット:" + new String( key ) );
            saveSecureBytes( "passcode", key );
        }
        Logger.logDebug( "passcode" + " 削除 :" + skey.removeKey( "passcode" ) );
        key = skey.getKey( "coupon_no" );
        if ( key != null ) {
            Logger.logDebug( "coupon_no" + " セット:" + new String( key ) );
            saveSecureBytes( "coupon_no", key );
        }
        Logger.logDebug( "coupon_no" + " 削除 :" + skey.removeKey( "coupon_no" ) );
        key = skey.getKey( "coupon_use_result_capture_data_md5" );
        if ( key != null ) {
            Logger.logDebug( "coupon_use_result_capture_data_md5" + " セット:" + new String( key ) );
            saveSecureBytes( "coupon_use_result_capture_data_md5", key );
        }
        Logger.logDebug( "coupon_use_result_capture_data_md5" + " 削除 :" + skey.removeKey("coupon_use_result_capture_data_md5" ) );
    }

    public static String toHex(byte[] bytes)
    {
        // Null or empty input returns null, not "".
        String str = null;
        int size;
        if ((bytes != null) && (bytes.length > 0))
        {
            StringBuffer stringBuffer = new StringBuffer();
            size = bytes.length;
            for (int index = 0; index < size; index++)
            {
                // The mask turns a negative byte into 0 to 255, so -1 becomes 255 and prints as
                // "ff", not as a sign-extended value.
                int intValue = bytes[index] & 0xFF;
                String hexString=Integer.toHexString(intValue);
                // Two digits per byte, so 0x0a gives "0a" and each byte array has its own text.
                if (hexString.length() < 2)
                    stringBuffer.append('0');
                stringBuffer.append(hexString);
            }
            str=stringBuffer.toString();
        }
        return str;
    }

    private static SharedPreferences prefs(Context context) {

        // All methods use the default preferences file of the context's package, so any Context
        // that is passed reaches the same store.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
