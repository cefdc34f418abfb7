package vellanix.ezcx.net.apublic.utils;

import java.util.regex.Pattern;

public class RegularUtil {
    /**
     * A password of 8 to 16 letters and digits with at least one of each.
     */
    public static boolean checkPwd(String pwd) {
        return pwd != null && Pattern.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$", pwd);
    }

    /**
     * True when the text holds no special characters: only Chinese characters, letters, digits, '-', '_'
     * and whitespace (so punctuation such as "。" or "," gives false).
     */
    public static boolean isConSpeCharacters(String str) {
        return str.replaceAll("[\\u4e00-\\u9fa5a-zA-Z0-9\\-_\\s]", "").length() == 0;
    }
}
