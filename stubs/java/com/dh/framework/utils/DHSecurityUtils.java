// Stand-in for the DH framework's security helper (outside code that no registry serves): MD5 and
// RSA over the JDK's MessageDigest and Cipher.
package com.dh.framework.utils;

import com.dh.logsdk.log.Log;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class DHSecurityUtils {

    /** Lowercase hex MD5 of the UTF-8 text. */
    public static String getMd5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return DHTextUtils.byteToHexString(md.digest(DHTextUtils.stringToByte(text)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class RSAUtils {
        /** The key from its modulus and exponent as text in the given radix; null if they don't parse. */
        public static PublicKey getPublicKey(String modulus, int modulusRadix, String exponent, int exponentRadix) {
            try {
                RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus, modulusRadix),
                        new BigInteger(exponent, exponentRadix));
                return KeyFactory.getInstance("RSA").generatePublic(spec);
            } catch (Exception e) {
                Log.e("bad rsa key: " + e);
                return null;
            }
        }

        public static void printPublicKeyInfo(PublicKey publicKey) {
            RSAPublicKey key = (RSAPublicKey) publicKey;
            Log.d("RSA modulus bits " + key.getModulus().bitLength() + ", exponent " + key.getPublicExponent());
        }

        /** RSA with PKCS#1 v1.5 padding; null on failure. */
        public static byte[] encryptDataWithPadding(byte[] data, PublicKey publicKey) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                return cipher.doFinal(data);
            } catch (Exception e) {
                Log.e("rsa encrypt failed: " + e);
                return null;
            }
        }
    }
}
