/*
 * Keeps one RSA key pair in the Android key store under KEY_ALIAS and uses it for
 * RSA/ECB/PKCS1Padding encryption and decryption of byte arrays. A single shared instance comes
 * from getInstance, which loads the key store once. getPublicKey and getPrivateKey read the pair
 * when the alias exists and otherwise generate it through createKeyPair with the spec from
 * createKeySpec, so whichever is called first creates the keys. Every failure is logged as a
 * warning and turned into a null result instead of an exception.
 */
package app.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

import app.common.Logger;

/**
 * 公開鍵暗号化に使用するRSA鍵管理クラス
 */
public class RsaKeyManager {

    /**
     * キーストアに格納するRSA鍵ペアのエイリアス名<br>
     */
    private final static String KEY_ALIAS = "ALVELIO_GPC";

    /**
     * 鍵ペア生成に使用するコンテキスト<br>
     */
    private Context context;

    /**
     * 鍵ペアを格納するキーストア<br>
     */
    private KeyStore keyStore;

    private static RsaKeyManager instance = null;


    private RsaKeyManager(Context context) {
        this.context = context;
        try {
            // AndroidKeyStore is loaded with a null parameter since it is not backed by a stream;
            // on any failure keyStore stays null for the life of the instance.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (IOException e) {
            Logger.logWarning(e.getMessage());
            keyStore = null;
        } catch (GeneralSecurityException e) {
            Logger.logWarning(e.getMessage());
            keyStore = null;
        }
    }

    /**
     * 鍵のペアを作成する<br>
     *
     * @return 鍵ペア<br>
     */
    private KeyPair createKeyPair() {
        KeyPair keyPair = null;

        try {
            // Using the AndroidKeyStore provider makes generateKeyPair store the new pair in the
            // key store under the spec's alias, so later containsAlias checks find it.
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            keyPairGenerator.initialize(createKeySpec());
            keyPair = keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            Logger.logWarning(e.getMessage());
        } catch (NoSuchProviderException e) {
            Logger.logWarning(e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Logger.logWarning(e.getMessage());
        }

        // Null when any of the three caught exceptions occurred.
        return keyPair;
    }

    /**
     * 鍵情報を設定する<br>
     *
     * @return 鍵情報<br>
     */
    private KeyPairGeneratorSpec createKeySpec() {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Validity runs from now to 100 years later, e.g. keys made in year Y expire in year
        // Y+100.
        end.add(Calendar.YEAR, 100);

        // The alias must equal KEY_ALIAS, because getPrivateKey and getPublicKey look the pair up
        // by that name. Subject and serial number fill the pair's certificate.
        return new KeyPairGeneratorSpec.Builder(context).setAlias(KEY_ALIAS).setSubject(new X500Principal(String.format("CN=%s", "EXAMPLE_CERT"))).setSerialNumber(BigInteger.valueOf(100000)).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
    }

    /**
     * 【静的】<br>
     * RSA鍵管理クラスを取得する<br>
     *
     * @param context コンテキスト<br>
     * @return RSA鍵管理クラス<br>
     */
    public static RsaKeyManager getInstance(Context context) {
        // Only the first call builds the instance and loads the key store; later calls swap in the
        // new context, which createKeySpec uses for any later generation.
        if (null == instance) {
            instance = new RsaKeyManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * 公開鍵に対応した秘密鍵で復号する<br>
     *
     * @param encryptedData 暗号化したバイナリデータ<br>
     * @return 復号したデータ(失敗時はnull)<br>
     */
    public byte[] decrypt(byte[] encryptedData) {
        byte[] data = null;

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
            // Fails, and yields null, when the bytes were not produced by the matching public key
            // or the padding does not check out.
            data = cipher.doFinal(encryptedData);
        } catch (GeneralSecurityException e) {
            Logger.logWarning(e.getMessage());
            data = null;
        }

        return data;
    }

    /**
     * 公開鍵で暗号化する<br>
     *
     * @param rawData 生データ<br>
     * @return 暗号化したデータ(失敗時はnull)<br>
     */
    public byte[] encrypt(byte[] rawData) {
        byte[] data;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // getPublicKey generates the pair when it is absent, so the first encrypt call may
            // create the keys.
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            // doFinal handles one RSA block, so input longer than PKCS#1 padding allows throws a
            // GeneralSecurityException and null is returned.
            data = cipher.doFinal(rawData);
        } catch (GeneralSecurityException e) {
            Logger.logWarning(e.getMessage());
            data = null;
        }
        return data;
    }

    /**
     * 秘密鍵を取得する<br>
     * その際に未作成であれば作る<br>
     *
     * @return 秘密鍵<br>
     */
    public PrivateKey getPrivateKey() {
        PrivateKey privateKey;
        try {
            // The null password suits AndroidKeyStore, whose entries are not password protected.
            if (keyStore.containsAlias(KEY_ALIAS))
                privateKey = (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
            else
                privateKey = createKeyPair().getPrivate();
        } catch (GeneralSecurityException e) {
            Logger.logWarning(e.getMessage());
            privateKey = null;
        }

        return privateKey;
    }

    /**
     * 公開鍵を取得する<br>
     * その際に未作成であれば作る<br>
     *
     * @return 公開鍵<br>
     */
    public PublicKey getPublicKey() {
        PublicKey publicKey;

        try {
            // The public key is read from the certificate the key store keeps with the pair.
            if (keyStore.containsAlias(KEY_ALIAS))
                publicKey = keyStore.getCertificate(KEY_ALIAS).getPublicKey();
            else
                publicKey = createKeyPair().getPublic();
        } catch (GeneralSecurityException e) {
            Logger.logWarning(e.getMessage());
            publicKey = null;
        }

        return publicKey;
    }
}
