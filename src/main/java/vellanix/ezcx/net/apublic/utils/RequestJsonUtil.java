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

    public static RequestBody getRequestBody(String map) {
        String requestJson = "";
        if (EncryptUtil.isEncrypt) {
            requestJson = getRequestJson(map);
        } else {
            requestJson = map;
        }
        return RequestBody.create(JSON, requestJson);
    }

    public static String getRequestJson(Map<String, Object> map) {
        String json = getEncryData(map);
        json = json.replaceAll("\\s*", "");
        return "{\"privDecrypts\":\"" + json + "\"}";
    }

    public static String getRequestJson(String map) {
        String json = getEncryData(map);
        json = json.replaceAll("\\s*", "");
        return "{\"privDecrypts\":\"" + json + "\"}";
    }


    public static String getEncryData(Map<String, Object> map) {
        AES aes = AES.getInstance();
        byte[] s4 = null;
        String s5 = "";
        try {
            String s1 = JsonUtils.parseMapToJson(map).toString();
            byte[] arr = "YOUR_AES_KEY_16B".getBytes();
            String s2 = aes.encrypt(s1.getBytes(), arr);
            Log.e("**加密原数据", s2);
            s5 = "{\"iv\":\"" + new String(aes.iv, "UTF-8").replaceAll("\\s*", "") + "\",\"value\":\"" + s2.replaceAll("\\s*", "") + "\"}";
            s4 = AESBase64.encode(s5.getBytes(), Base64.DEFAULT);
            Log.e("**拼接参数2", s5);
            s5 = new String(s4, "UTF-8");
            Log.e("**拼接参数3", s5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return s5;
    }

    public static String getEncryData(String json) {
        AES aes = AES.getInstance();
        byte[] s4 = null;
        String s5 = "";
        try {
            String s1 = json;
            byte[] arr = "YOUR_AES_KEY_16B".getBytes();
            String s2 = aes.encrypt(s1.getBytes(), arr);
            Log.e("**加密原数据", s2);
            s5 = "{\"iv\":\"" + new String(aes.iv, "UTF-8").replaceAll("\\s*", "") + "\",\"value\":\"" + s2.replaceAll("\\s*", "") + "\"}";
            s4 = AESBase64.encode(s5.getBytes(), Base64.DEFAULT);
            Log.e("**拼接参数2", s5);
            s5 = new String(s4, "UTF-8");
            Log.e("**拼接参数3", s5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return s5;
    }
}
