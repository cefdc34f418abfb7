/*
 * Builds OkHttp JSON request bodies, plain or in an encrypted envelope depending on
 * EncryptUtil.isEncrypt. On the encrypted path the JSON text is AES-encrypted, and the IV and
 * cipher text go into a small {"iv","value"} JSON. That JSON is Base64-encoded, stripped of
 * whitespace and sent as the single string field privDecrypts.
 */
package vellanix.ezcx.net.apublic.utils;

import android.util.Base64;
import android.util.Log;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestJsonUtil {
    private static MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    public static RequestBody getRequestBody(Map<String, Object> map) {
        String requestJson = "";
        if (EncryptUtil.isEncrypt) {
            requestJson = getRequestJson(map);
        } else {
            requestJson = JsonUtils.parseMapToJson(map);
        }
        return RequestBody.create(JSON, requestJson);
    }

    public static RequestBody getRequestBody(String json) {
        String requestJson = "";
        if (EncryptUtil.isEncrypt) {
            requestJson = getRequestJson(json);
        } else {
            requestJson = json;
        }
        return RequestBody.create(JSON, requestJson);
    }

    public static String getRequestJson(Map<String, Object> map) {
        String json = getEncryData(map);
        // The Base64 text may be broken into lines. Removing all whitespace keeps it valid inside
        // the JSON string literal built below.
        json = json.replaceAll("\\s*", "");
        return "{\"privDecrypts\":\"" + json + "\"}";
    }

    public static String getRequestJson(String plainJson) {
        String json = getEncryData(plainJson);
        json = json.replaceAll("\\s*", "");
        return "{\"privDecrypts\":\"" + json + "\"}";
    }


    public static String getEncryData(Map<String, Object> map) {
        AES aes = AES.getInstance();
        byte[] encoded = null;
        String payload = "";
        try {
            String json = JsonUtils.parseMapToJson(map);
            byte[] key = "YOUR_AES_KEY_16B".getBytes();
            String cipherText = aes.encrypt(json.getBytes(), key);
            Log.e("**加密原数据", cipherText);
            // Whitespace is stripped from both IV and cipher text so the envelope stays one line
            // of valid JSON.
            payload = "{\"iv\":\"" + new String(aes.iv, "UTF-8").replaceAll("\\s*", "") + "\",\"value\":\"" + cipherText.replaceAll("\\s*", "") + "\"}";
            encoded = AESBase64.encode(payload.getBytes(), Base64.DEFAULT);
            Log.e("**拼接参数2", payload);
            payload = new String(encoded, "UTF-8");
            Log.e("**拼接参数3", payload);
        } catch (Exception ex) {
            // On any failure the error is only printed and payload is returned as it stands. A
            // failure before the envelope is built gives "", so the body becomes
            // {"privDecrypts":""}.
            ex.printStackTrace();
        }
        return payload;
    }

    /**
     * Same steps as the map version, except the given JSON text is encrypted as is, with no map
     * conversion.
     */
    public static String getEncryData(String json) {
        AES aes = AES.getInstance();
        byte[] encoded = null;
        String payload = "";
        try {
            byte[] key = "YOUR_AES_KEY_16B".getBytes();
            String cipherText = aes.encrypt(json.getBytes(), key);
            Log.e("**加密原数据", cipherText);
            payload = "{\"iv\":\"" + new String(aes.iv, "UTF-8").replaceAll("\\s*", "") + "\",\"value\":\"" + cipherText.replaceAll("\\s*", "") + "\"}";
            encoded = AESBase64.encode(payload.getBytes(), Base64.DEFAULT);
            Log.e("**拼接参数2", payload);
            payload = new String(encoded, "UTF-8");
            Log.e("**拼接参数3", payload);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return payload;
    }
}
