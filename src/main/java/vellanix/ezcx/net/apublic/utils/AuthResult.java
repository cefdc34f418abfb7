/*
 * All parsing happens in the constructor. resultStatus is copied from the map, and the "result"
 * text is split on '&' and each pair at its first '='. Only result_code, user_id and auth_code are
 * kept, each optionally stripped of one wrapping layer. The getters return null for any key that
 * never appeared.
 */
package vellanix.ezcx.net.apublic.utils;

import java.util.Map;

/**
 * The result map that the Alipay SDK's authV2 hands back. "result" is a text of key=value pairs
 * joined by '&' (result_code, user_id, auth_code...), each value possibly wrapped in quotes or braces.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String userId;
    private String authCode;

    /**
     * rawResult itself must not be null; a missing "result" entry leaves the three parsed fields
     * null.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            // A pair without '=' is skipped. Only the first '=' splits the pair, so
            // "auth_code=a=b" yields "a=b".
            if (i < 0) {
                continue;
            }
            String key = pair.substring(0, i);
            String value = pair.substring(i + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("user_id")) {
                userId = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    private String removeBrackets(String value) {
        // Strips exactly one layer, and only when both ends match: "\"x\"" and "{x}" give x, while
        // "\"x}" is kept. The length check keeps a lone quote from being cut.
        if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"")
                || value.startsWith("{") && value.endsWith("}"))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getAuthCode() {
        return authCode;
    }
}
