/*
 * Splits data into chunks that each fit one RSA PKCS#1 block, encrypts every chunk with the same
 * cipher and concatenates the ciphertexts.
 */
package com.meltalix.support.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA encryption with a public key, for data longer than one RSA block. */
public class RSAUtil {
    /**
     * Encrypts the data block by block (PKCS#1 padding) with an X.509 public key, given as Base64
     * text when keyIsBase64, else as the key's bytes.
     */
    public static byte[] encryptByPublicKeyForSpilt(byte[] data, byte[] publicKey, boolean keyIsBase64) throws Exception {
        byte[] keyBytes = keyIsBase64 ? Base64.decode(publicKey, Base64.DEFAULT) : publicKey;
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding takes 11 bytes of each block: a 2048-bit key gives 256 − 11 = 245
        // data bytes per chunk, so 500 bytes become chunks of 245, 245 and 10, each encrypting to
        // 256 bytes, 768 in all. Empty data gives an empty result.
        int block = (key.getModulus().bitLength() + 7) / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
