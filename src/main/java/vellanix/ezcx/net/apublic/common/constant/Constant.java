/*
 * Gathers shared constants: storage keys named SP_ for login and location data, two status codes,
 * update package names, sharing texts, payment and push broadcast action strings, and content page
 * URLs. The static final String and int values are compile-time constants that Java inlines into
 * every class using them, so changing one needs those classes recompiled too. The few non-final
 * fields at the end are read at runtime and can be reassigned by any code.
 */
package vellanix.ezcx.net.apublic.common.constant;

public class Constant {


    //用户是否已经登陆的key
    public static final String SP_ISLOGIN = "isLogin";
    //程序首次运行
    public static final String SP_ISFIRSTRUN = "isFirstRunLead";


    /**
     * Each key string is the exact name used to store or look up a value, so two keys must never
     * share the same text.
     */
    public static final String SP_UID = "uid";
    public static final String SP_TOKEN = "token";
    public static final String SP_SID = "sid";
    public static final String SP_USER_SIG = "user_sig";
    public static final String SP_USER = "user";
    public static final String SP_LON = "lon";
    public static final String SP_LAT = "lat";
    public static final String SP_ADCODE = "adcode";
    public static final String SP_DISTRICT = "district";
    public static final String SP_CITY = "city";
    public static final String SP_CITY_CODE = "citycode";
    public static final String SP_POI_NAME = "poiname";
    public static final String SP_ADDRESS = "address";
    public static final String SP_DOWNLOAD_ID = "downloadId";

    /**
     * Status values kept as plain ints: 200 for success and 16 for a failed authentication.
     */
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_AUTH_FAILED = 16;


    public static final String APK_UPDATE_DESC = "更新版本";

    public static final String APK_NAME = "seldenor.apk";
    public static final String APK_DIR = "seldenor";

    public static final String PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzl1mHMgABe0dpa/HU5b8EvqofrDFRQCTdBl2ayMX0qWNlECa0Nc1QTz4dvKDTMZNHGvuvtapYpzIo2vPFeD60yT08Pun2LyLvbfIPbeF1bQOmSMTIsVduXiOvhEFbB6lfmG1AXF/W2cQEURa+2oOjDyCMOnJEN0NwEW1rcstAXwIDAQAB";
    public static final String PRIVATE_KEY = "";

    //微信APPID
    public static final String WXAPP_ID = "YOUR_WX_APP_ID";

    //分享链接
    public static final String SHARE_TARGET_URL = "http://share.example/web/share-invitation/";

    //分享标题
    public static final String SHARE_TITLE = "PTaxi乘客";

    //分享内容
    public static final String SHARE_TEXT = "点击下载PTaxi乘客端";

    /**
     * 微信支付成功
     */
    public static final String WX_PAY_SUCCESS = "cn.seldenor.share.WX_PAY_SUCCESS";
    /**
     * 支付宝支付成功
     */
    public static final String ALI_PAY_SUCCESS = "cn.seldenor.share.ALI_PAY_SUCCESS";


    /**
     * 行程服务协议
     */
    public static final String URL_RETURN_PROTOCOL = "https://api.example/api/content/app/page?id=33";

    /**
     * 用户使用协议
     */
    public static final String URL_USER_PROTOCOL = "https://api.example/api/content/app/page?id=32";

    /**
     * 充值须知
     */
    public static final String URL_RECHARGE_INSTRUCTIONS = "https://api.example/api/content/app/page?id=36";

    /**
     * 保证金说明
     */
    public static final String URL_DEPOSIT_INSTRUCTIONS = "https://api.example/api/content/app/page?id=35";


    /**
     * 费用计算规则
     */
    public static final String URL_CALCULATE_REGULAR = "https://api.example/api/content/app/page?id=37";


    /**
     * 客服链接
     * */
    public static final String URL_SERVICE= "https://helpdesk.example/kchat/00000";


    /**
     * Not final, so any code can flip this flag at runtime and readers always see the current
     * value, unlike the inlined constants above.
     */
    public static boolean OCR_CONTROLLER = true;

    /**
     * Distinct values 101 and 102; being non-final, they are read at runtime and can be changed,
     * so callers should not treat them as fixed.
     */
    public static int TOLOGIN = 101;
    public static int TO_MAINACTIVITY = 102;


    //-----  Action  -----

    // 主页面tag
    public static final String TAG_APP_MAINACTIVITY = "com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity";

    // 司机已到达
    public static final String ACTION_DRIVER_ARRIVE = "com.galtenex.seldenor.bgcxclient.DRIVER_ARRIVE";
    // 司机已取消
    public static final String ACTION_DRIVER_CANCEL = "com.galtenex.seldenor.bgcxclient.DRIVER_CANCEL";
    // 服务器给app推送消息
    public static final String ACTION_SEND_ORDERS = "com.galtenex.seldenor.bgcxclient.SEND_ORDERS";
    // 司机已点击乘客上车
    public static final String ACTION_PASSENGER_GET_ON = "com.galtenex.seldenor.bgcxclient.PASSENGER_GET_ON";
    // 异地登录强制下线
    public static final String ACTION_FORCE_OFFLINE = "com.galtenex.seldenor.bgcxclient.FORCE_OFFLINE";
    // 用车详情广播
    public static final String ACTION_EXPRESSNUS_ORDER_DETAIL = "com.galtenex.seldenor.bgcxclient.EXPRESSNUS_ORDER_DETAIL";


    // 微信支付成功
    public static final String WX_PAY_SECCSESS = "com.galtenex.seldenor.bgcxclient.WX_PAY_SECCSESS";


    // 极光推送intent的key
    public static final String JPUSH_PARAM_EVENT_TYPE = "event_type";


    // service停止服务
    public static final String STOPSERVICE = "STOPSERVICE";


}
