/*
 * Keeps one process-wide app state flag, 1 for normal and 0 for killed, in mutable static fields.
 */
package vellanix.ezcx.net.apublic.common.constant;

public class AppStatusCons {

    public static int APP_NORMOL_STATE = 1;
    public static int APP_KILL_STATE = 0;

    public static int APP_STATE = APP_NORMOL_STATE;

    public static int getAppState() {
        return APP_STATE;
    }

    public static void setAppState(int state) {
        switch (state) {
            case 0:
                AppStatusCons.APP_STATE = APP_KILL_STATE;
                break;
            case 1:
                AppStatusCons.APP_STATE = APP_NORMOL_STATE;
                break;
            // Any other value, such as 5, falls back to the normal state.
            default:
                AppStatusCons.APP_STATE = APP_NORMOL_STATE;
                break;
        }
    }
}
