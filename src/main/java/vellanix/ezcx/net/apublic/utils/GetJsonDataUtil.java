package vellanix.ezcx.net.apublic.utils;

import android.content.Context;

import java.io.IOException;

public class GetJsonDataUtil {
    /**
     * The text of a file in assets, "" if it can't be read.
     */
    public String getJson(Context context, String fileName) {
        try {
            return StringUtils.streamToString(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
