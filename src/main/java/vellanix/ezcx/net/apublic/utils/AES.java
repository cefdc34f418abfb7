package vellanix.ezcx.net.apublic.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a random 16-character iv per encryption, as the server expects:
 * a request carries base64({"iv": iv, "value": base64(cipher text)}) (see RequestJsonUtil), and an
 * encrypted response comes back in the same form.
 */
public class AES {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String IV_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The iv of the last encrypt call (16 ASCII characters).
     */
    public byte[] iv;

    /**
     * A fresh instance per caller, since each one reads its own iv after encrypt (requests run on
     * several threads at once).
     */
    public static AES getInstance() {
        return new AES();
    }

    /**
     * Encrypts data with a new random iv (kept in {@link #iv}); returns the cipher text as Base64.
     */
    public String encrypt(byte[] data, byte[] key) throws Exception {
        char[] chars = new char[16];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = IV_CHARS.charAt(RANDOM.nextInt(IV_CHARS.length()));
        }
        iv = new String(chars).getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }

    /**
     * Decrypts base64({"iv","value"}); "" when the payload can't be decrypted.
     */
    public String decrypt(String payload, byte[] key) {
        try {
            String wrapped = new String(Base64.decode(payload, Base64.DEFAULT), "UTF-8");
            byte[] ivBytes = JsonUtils.getFieldValue(wrapped, "iv").getBytes("UTF-8");
            byte[] value = Base64.decode(JsonUtils.getFieldValue(wrapped, "value"), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivBytes));
            return new String(cipher.doFinal(value), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
