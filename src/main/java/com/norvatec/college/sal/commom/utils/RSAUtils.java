package com.norvatec.college.sal.commom.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA public-key encryption (PKCS#1 v1.5 padding) for the request signature.
 */
public class RSAUtils {

    /**
     * Reads an X.509 public key from its Base64 text; line breaks and other white space are
     * ignored.
     */
    public static PublicKey loadPublicKey(String base64Key) throws Exception {
        byte[] encoded = Base64.decode(base64Key.replaceAll("\\s", ""), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * Encrypts data with the key; a 1024-bit key gives 128 bytes.
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
