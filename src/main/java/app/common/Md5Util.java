/*
 * Computes the MD5 digest of a string's bytes and returns it as a new byte array, or null if the
 * platform has no MD5 implementation.
 */
package app.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Util {
    static public byte[] md5Bytes(String param) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes() without a charset uses the platform default encoding, so the digest of
            // non-ASCII text follows it; a null param throws NullPointerException.
            algorithm.update(param.getBytes());
            byte[] messageDigest = algorithm.digest();

            // Each digest byte is copied into a new array with its value unchanged.
            byte[] md5Array = new byte[messageDigest.length];
            for (int i = 0; i < messageDigest.length; i++) {
                int b = messageDigest[i];
                md5Array[i] = (byte) (b & 0xFF);
            }
            return md5Array;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
