package cn.galvavel.ufo.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request "param" JSON and decrypts encrypted results with the session key from
 * basic/keys: AES/ECB/PKCS5Padding, the AES key is the MD5 digest of the session key text,
 * the cipher text travels as Base64 without line breaks.
 */
public class SecurityUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
        byte[] out = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    /**
     * A missing session key (exchange not done) throws instead of sending plain text.
     */
    private static SecretKeySpec aesKey(String key) throws Exception {
        if (key == null) {
            throw new IllegalStateException("no session key");
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
