/*
 * RSA-encrypts strings with a fixed embedded public key and Base64-encodes the results, but only
 * while the static isEncrypt flag is true; otherwise inputs come back unchanged. Each call reloads
 * the key into the shared publicKey field. getStr reverses the process with a private key and
 * returns its input unchanged on any failure.
 */
package vellanix.ezcx.net.apublic.utils;

import android.util.Base64;

import java.security.PrivateKey;
import java.security.PublicKey;

public class EncryptUtil {

    static PublicKey publicKey;

    /**
     * Global switch read on every call; it defaults to false, so both encrypt methods pass text
     * through until it is set.
     */
    public static boolean isEncrypt=false;
    /**
     * 加密数据
     *
     * @param str
     * @return
     */
    public static String[] encrypt(String... str) {
        if(isEncrypt) {
            // If an exception occurs, it is thrown on: no array with entries left null is returned.
            String[] enStr = new String[str.length];
            try {
                publicKey = RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzl1mHMgABe0dpa/HU5b8EvqofrDFRQCTdBl2ayMX0qWNlECa0Nc1QTz4dvKDTMZNHGvuvtapYpzIo2vPFeD60yT08Pun2LyLvbfIPbeF1bQOmSMTIsVduXiOvhEFbB6lfmG1AXF/W2cQEURa+2oOjDyCMOnJEN0NwEW1rcstAXwIDAQAB");
                for (int i = 0; i < str.length; i++) {
                    // Each string is encoded as UTF-8 and encrypted separately, so output index i
                    // matches input i.
                    byte[] en = RSAUtils.encryptData(str[i].getBytes("UTF-8"), publicKey);
                    // trim drops the trailing newline that Base64.DEFAULT appends; longer output
                    // can still contain line breaks every 76 characters.
                    enStr[i] = Base64.encodeToString(en, Base64.DEFAULT).intern().trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            return enStr;
        }else{
            return str;
        }
    }


    /**
     * Returns str unchanged when encryption is off; when encryption throws, so does this, so no
     * plain text passes for ciphertext.
     */
    public static String encrypt(String str) {
        if(isEncrypt){
            try {
                publicKey = RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzl1mHMgABe0dpa/HU5b8EvqofrDFRQCTdBl2ayMX0qWNlECa0Nc1QTz4dvKDTMZNHGvuvtapYpzIo2vPFeD60yT08Pun2LyLvbfIPbeF1bQOmSMTIsVduXiOvhEFbB6lfmG1AXF/W2cQEURa+2oOjDyCMOnJEN0NwEW1rcstAXwIDAQAB");
                byte[] en = RSAUtils.encryptData(str.getBytes("UTF-8"), publicKey);
                return Base64.encodeToString(en, Base64.DEFAULT).intern().trim();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return str;
    }
    public static String getStr(String text) {
        try {
            // Any decode or decryption failure is swallowed and the input is returned, so callers
            // cannot tell decrypted output from untouched text.
            byte[] base64 = Base64.decode(text, Base64.DEFAULT);
            PrivateKey privateKey = RSAUtils.loadPrivateKey("");
            byte[] decrypted = RSAUtils.decryptData(base64, privateKey);
            return new String(decrypted, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return text;
    }
}
