/*
 * Creates a new identifier as the MD5 digest of a random UUID string plus a fixed suffix, and
 * reads the stored identifier from the secret key store under "uuid".
 */
package app.device;

import java.util.UUID;

import app.common.Md5Util;
import app.common.StringUtils;
import app.security.SecretKeyStore;

public abstract class UuidUtil {
    private static final String PASSPHRASE = "ACME";

    public static byte[] createUuidBytes() {
        String uuid = UUID.randomUUID().toString();
        uuid = uuid + PASSPHRASE;

        if (StringUtils.isEmpty(uuid)) {
            return null;
        }

        return Md5Util.md5Bytes(uuid);
    }

    public static byte[] getStoredUuid() {
        return SecretKeyStore.getInstance().getKey("uuid");
    }
}
