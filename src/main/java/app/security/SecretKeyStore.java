/*
 * Holds secret keys in a default-type Java key store read from a file in the app's files
 * directory, and hands out their raw bytes. One shared instance is created by initialize or lazily
 * by getInstance from the stored static context; when loading fails the instance is dropped so a
 * later call tries again. Each entry is protected by its own alias as password, and getKeyBytes
 * returns at most the first 16 bytes of an entry's encoded key.
 */
package app.security;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.SecretKey;

import app.common.Logger;
import app.common.StringUtils;

public class SecretKeyStore {

    /** 【静的】 */
    private static SecretKeyStore instance = null;

    private static String KEY_STORE_FILE_NAME = "keystorefile";

    /** 静的コンテキスト。 */
    private static Context appContext;


    /** キーストア[KeyStoreの]本体 */
    private KeyStore keyStore;

    /**
     * シングルトンパターン
     * 直接インスタンス生成禁制
     *
     * @param context コンテキスト
     */
    private SecretKeyStore(Context context) {
        appContext = context;

        keyStore = null;
        InputStream inputStream = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            File file = new File(appContext.getFilesDir() + "/" + KEY_STORE_FILE_NAME);
            // No file yet means an empty store; otherwise the file is opened by the same name
            // relative to the files directory and read with a fixed password.
            if (!file.exists()) {
                keyStore.load(null, null);
            } else {
                inputStream = appContext.openFileInput(KEY_STORE_FILE_NAME);
                keyStore.load(inputStream, "KEY_STORE_PASSWORD_PLACEHOLDER".toCharArray());
            }
        } catch (KeyStoreException e) {
            Logger.logInfo(e.getMessage());
            keyStore = null;
        } catch (NoSuchAlgorithmException e) {
            Logger.logInfo(e.getMessage());
            keyStore = null;
        } catch (CertificateException e) {
            Logger.logInfo(e.getMessage());
            keyStore = null;
        } catch (IOException e) {
            Logger.logInfo(e.getMessage());
            keyStore = null;
        } finally {
            // Closes the stream on both success and failure; a close error is only logged.
            try {
                if (null != inputStream) inputStream.close();
            } catch (IOException e) {
                Logger.logInfo(e.getMessage());
            }
        }
    }

    /**
     * 設定初期化(唯一)
     *
     * @param context コンテキスト
     */
    public static void initialize(Context context) {
        // The context is replaced even when the instance already exists, so a later getInstance
        // rebuild uses the newest one.
        appContext = context;
        if (null == instance) {
            instance = new SecretKeyStore(context);
            // Leaving instance null lets the next initialize or getInstance retry the load.
            if (instance.keyStore == null) instance = null;
        }
    }

    private boolean deleteEntry(String alias) {
        try {
            keyStore.deleteEntry(alias);
            return true;
        } catch (KeyStoreException e) {
            Logger.logInfo(e.getMessage());
            return false;
        }
    }

    /**
     * シングルトンパターン
     *
     * @return インスタンス。生成に失敗した場合はnull
     */
    public static SecretKeyStore getInstance() {
        // Builds from whatever context was last stored by initialize or the constructor, and
        // returns null while loading keeps failing.
        if (null == instance) {
            instance = new SecretKeyStore(appContext);
            if (instance.keyStore == null) instance = null;
        }

        return instance;
    }

    private SecretKey loadSecretKey(String keyAlias) {
        // The alias itself serves as the entry password.
        KeyStore.ProtectionParameter protection = new KeyStore.PasswordProtection(keyAlias.toCharArray());
        try {
            KeyStore.SecretKeyEntry keyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyAlias, protection);
            if (null != keyEntry) return keyEntry.getSecretKey();
        } catch (NoSuchAlgorithmException e) {
            Logger.logInfo(e.getMessage());
        } catch (UnrecoverableEntryException e) {
            Logger.logInfo(e.getMessage());
        } catch (KeyStoreException e) {
            Logger.logInfo(e.getMessage());
        }
        return null;
    }

    public boolean removeKey(String keyAlias) {
        // Short-circuits to true without touching the store when StringUtils.isEmpty accepts the
        // alias.
        return StringUtils.isEmpty(keyAlias) || deleteEntry(keyAlias);
    }

    /**
     * キーを取得する。
     * 失敗時はnullを返す。
     *
     * @param keyAlias エンティティのエイリアス名
     * @return キー
     */
    public byte[] getKey(String keyAlias) {
        return getKeyBytes(keyAlias, 16);
    }

    public byte[] getKeyBytes(String keyAlias, int keyBytes) {
        // Accepts requested lengths 1 to 16 only.
        if (StringUtils.isEmpty(keyAlias) || keyBytes <= 0 || keyBytes > 16) return null;

        Key secretKey = loadSecretKey(keyAlias);
        if (null == secretKey) return null;

        byte[] sourceBytes = secretKey.getEncoded();
        if (null == sourceBytes) return null;

        // Copies the shorter of the key and the request: a 32-byte key with keyBytes 16 gives 16
        // bytes, an 8-byte key gives 8.
        int destCount = Math.min(sourceBytes.length, keyBytes);

        // Can only be zero here when the encoded key is empty, since keyBytes is already at least
        // 1.
        if (0 >= destCount) return null;

        byte[] destBytes = new byte[destCount];

        // 全バイトが0のキーは無効として扱う
        boolean isAllZero = true;
        for (int i = 0; i < destCount; i++) {
            destBytes[i] = sourceBytes[i];
            if (isAllZero && (destBytes[i] & 0xff) != 0) {
                isAllZero = false;
            }
        }

        if (isAllZero) return null;

        return destBytes;
    }
}
