package com.android.vcamera.internal;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption over javax.crypto. Every call returns null when the cipher fails, so
 * callers check the result.
 */
public final class CryptoUtils {
    private static final String TAG = "CryptoUtils";

    private CryptoUtils() {
    }

    /**
     * The algorithm is the first part of the transformation, e.g. AES for "AES/CBC/ISO10126Padding".
     */
    public static byte[] encrypt(byte[] data, byte[] key, String transformation, byte[] iv) {
        return crypt(data, key, transformation.split("/")[0], transformation, iv, true);
    }

    public static byte[] decrypt(byte[] data, byte[] key, String transformation, byte[] iv) {
        return crypt(data, key, transformation.split("/")[0], transformation, iv, false);
    }

    /**
     * A DES key is taken from the first 8 bytes of key. A null iv initialises the cipher without
     * one, as ECB needs.
     */
    public static byte[] crypt(byte[] data, byte[] key, String algorithm, String transformation, byte[] iv,
                               boolean isEncrypt) {
        if (data == null || key == null) {
            return null;
        }
        try {
            SecretKey secretKey;
            if ("DES".equals(algorithm)) {
                secretKey = SecretKeyFactory.getInstance(algorithm).generateSecret(new DESKeySpec(key));
            } else {
                secretKey = new SecretKeySpec(key, algorithm);
            }
            Cipher cipher = Cipher.getInstance(transformation);
            int mode = isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (iv == null) {
                cipher.init(mode, secretKey);
            } else {
                cipher.init(mode, secretKey, new IvParameterSpec(iv));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger4.error(TAG, "crypt: " + transformation + " failed: " + e.getMessage());
            return null;
        }
    }
}
