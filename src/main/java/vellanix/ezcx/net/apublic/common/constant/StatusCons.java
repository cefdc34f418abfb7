package vellanix.ezcx.net.apublic.common.constant;

import vellanix.ezcx.net.apublic.R;
import vellanix.ezcx.net.apublic.base.BaseApplication;

/**
 * Message for a server status code: the entry of R.array.status at that index, or a generic
 * text for codes outside the table (including -1).
 */
public class StatusCons {

    public static String getString(int status) {
        String[] messages = BaseApplication.context.getResources().getStringArray(R.array.status);
        if (status >= 0 && status < messages.length) {
            return messages[status];
        }
        return "请求失败（" + status + "）";
    }
}
