/*
 * Single entry point for server calls. getInstance lazily builds one Retrofit service on an OkHttp
 * client. Every named method below builds or takes a parameter map and goes through post, which
 * encodes the map with RequestJsonUtil, sends it through the one generic ApiService.post and turns
 * the raw response into a bean with JsonUtils. The returned Observable sends nothing until
 * subscribed, and unsubscribing cancels the call, as BasePresenter.detach does for subscriptions
 * added to its set.
 */
package vellanix.ezcx.net.apublic.model.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;
import rx.functions.Func1;
import vellanix.ezcx.net.apublic.model.entity.*;
import vellanix.ezcx.net.apublic.utils.JsonUtils;
import vellanix.ezcx.net.apublic.utils.RequestJsonUtil;

/**
 * The server's HTTP API: each call is a POST of a JSON body (encrypted by RequestJsonUtil when the
 * server asks for it) to HOST_BASE_URL + the call's name; the answer is parsed into the call's bean.
 * The system property "bgcx.api.url" points it at another server.
 */
public class ApiModel {

    interface ApiService {
        @POST
        Observable<ResponseBody> post(@Url String path, @Body RequestBody body);
    }

    /**
     * Created on the first getInstance and kept for the life of the process; all access goes
     * through the synchronized getInstance.
     */
    private static ApiModel instance;
    private final ApiService service;

    private ApiModel() {
        // A connect or read taking over 15 seconds fails the call, and the failure reaches the
        // subscriber's onError.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty("bgcx.api.url", ApiDefine.HOST_BASE_URL))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * synchronized so two threads racing on the first call cannot build two clients.
     */
    public static synchronized ApiModel getInstance() {
        if (instance == null) {
            instance = new ApiModel();
        }
        return instance;
    }

    /** Builds a request map from alternating keys and values. */
    public static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads pairs only while both halves exist, so a trailing key without a value is dropped:
        // params("a", 1, "b") gives {a=1}. Keys are cast to String, and any other type throws
        // ClassCastException. A repeated key keeps its last value, and no arguments give an empty
        // map. HashMap keeps no order, so the fields are not sent in the order callers write them.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** POSTs the map to the named call and parses the answer into the given bean class. */
    public <T> Observable<T> post(String path, Map<String, ?> map, final Class<T> beanClass) {
        // The unchecked cast neither checks nor copies, so RequestJsonUtil receives the caller's
        // own map object.
        @SuppressWarnings("unchecked")
        Map<String, Object> body = (Map<String, Object>) map;
        // getRequestBody runs here, when post is called, not on subscribe. The body therefore
        // reflects the map and any state RequestJsonUtil reads at that moment.
        return service.post(path, RequestJsonUtil.getRequestBody(body)).map(new Func1<ResponseBody, T>() {
            @Override
            public T call(ResponseBody responseBody) {
                try {
                    // string() reads the whole body into memory and closes it. The parse runs on
                    // the thread the response is delivered on.
                    return JsonUtils.parseJsonToBean(responseBody.string(), beanClass);
                } catch (java.io.IOException e) {
                    // Any runtime exception thrown inside this function, this wrapped IOException
                    // included, reaches onError through map instead of crashing.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Map-taking methods send the caller's map as given. No key is added here, so the field names
     * must match the server's.
     */
    public Observable<BaseBean> addThank(Map<String, Object> map) {
        return post("addThank", map, BaseBean.class);
    }

    public Observable<DriverInfoBeans> getDriverInfo(Map<String, Object> map) {
        return post("getDriverInfo", map, DriverInfoBeans.class);
    }

    public Observable<PayMentAmountBean> paymentamount(Map<String, Object> map) {
        return post("paymentamount", map, PayMentAmountBean.class);
    }

    public Observable<StrokeshareBean> getStrokeshare(Map<String, Object> map) {
        return post("getStrokeshare", map, StrokeshareBean.class);
    }

    public Observable<WXPayBean> payWx(Map<String, Object> map) {
        return post("payWx", map, WXPayBean.class);
    }

    /**
     * Numeric arguments go into the map boxed (Integer here); how they appear in the body is up to
     * RequestJsonUtil.
     */
    public Observable<OrderDetaileBean> getOrderDetaile(int uid, String token, int order_id, int service_type) {
        return post("getOrderDetaile", params("uid", uid, "token", token, "order_id", order_id,
                "service_type", service_type), OrderDetaileBean.class);
    }

    public Observable<CouponBean> getCouponList(int uid, String token, int service_type, String price) {
        return post("getCouponList", params("uid", uid, "token", token, "service_type", service_type, "price", price), CouponBean.class);
    }

    /**
     * Amounts travel as the strings given, with no formatting here, so callers must format them.
     */
    public Observable<BaseBean> getWithdraw(int uid, String token, String amount, int bankcard_id) {
        return post("getWithdraw", params("uid", uid, "token", token, "amount", amount, "bankcard_id", bankcard_id), BaseBean.class);
    }

    public Observable<BaseBean> withDrawToAli(int uid, String token, String ali_userid, String amount) {
        return post("withDrawToAli", params("uid", uid, "token", token, "ali_userid", ali_userid, "amount", amount), BaseBean.class);
    }

    public Observable<BaseBean> withDrawToWX(int uid, String token, String wx_openid, String amount) {
        return post("withDrawToWX", params("uid", uid, "token", token, "wx_openid", wx_openid, "amount", amount), BaseBean.class);
    }

    public Observable<AliAuthBean> getAliAuthInfo(int uid, String token) {
        return post("getAliAuthInfo", params("uid", uid, "token", token), AliAuthBean.class);
    }

    public Observable<UserEntry> bindAccount(int uid, String token, String account, String type, String access_token) {
        return post("bindAccount", params("uid", uid, "token", token, "account", account, "type", type,
                "access_token", access_token), UserEntry.class);
    }

    public Observable<BaseBean> deleteBind(int uid, String token, String type) {
        return post("deleteBind", params("uid", uid, "token", token, "type", type), BaseBean.class);
    }

    /** The service types open to the user in the city (CheckVersionPresenter). */
    public Observable<CarTypeBean> getCarType(String city_code) {
        // Sends only the city code, with no uid or token.
        return post("getCarType", params("city_code", city_code), CarTypeBean.class);
    }

    /** 200: registered with a password; 7: not registered; 137: registered without a password. */
    public Observable<BaseBean> checkIsRegister(String mobile_phone) {
        return post("checkIsRegister", params("mobile_phone", mobile_phone), BaseBean.class);
    }

    /** Checks an SMS code sent with ObtainCode(mobile_phone, type). */
    public Observable<BaseBean> checkCode(String mobile_phone, String verify_code, int type) {
        return post("checkCode", params("mobile_phone", mobile_phone, "verify_code", verify_code, "type", type), BaseBean.class);
    }

    /** Password login (PwdLoginPersenter): mobile_phone, password and the device fields. */
    public Observable<UserEntry> login(Map<String, Object> map) {
        return post("login", map, UserEntry.class);
    }

    /** SMS code login, registering a new number (CodeLoginPresenter): mobile_phone, verify_code and the device fields. */
    public Observable<UserEntry> codeLogin(Map<String, Object> map) {
        return post("codeLogin", map, UserEntry.class);
    }

    public Observable<UnreadMsgCountBean> getUnreadMsgCount(int uid, String token) {
        return post("getUnreadMsgCount", params("uid", uid, "token", token), UnreadMsgCountBean.class);
    }

    public Observable<UserEntry> getPersonalinformation(int uid, String token) {
        return post("getPersonalinformation", params("uid", uid, "token", token), UserEntry.class);
    }

    /** The coupons the user can take in the city, else the advert pictures. */
    public Observable<AdvertBean> getAdvert(int uid, String token, String city_code) {
        return post("getAdvert", params("uid", uid, "token", token, "city_code", city_code), AdvertBean.class);
    }

    public Observable<BaseBean> obtainCoupon(int uid, String token, int coupon_id) {
        return post("obtainCoupon", params("uid", uid, "token", token, "coupon_id", coupon_id), BaseBean.class);
    }

    /** The user's order under way, if any. */
    public Observable<MyOrderBean> checkMyOrder(int uid, String token) {
        return post("checkMyOrder", params("uid", uid, "token", token), MyOrderBean.class);
    }

    public Observable<BaseBean> appeal(int uid, String token, int user_id, int order_id, int is_driver, String label) {
        return post("appeal", params("uid", uid, "token", token, "user_id", user_id, "order_id", order_id,
                "is_driver", is_driver, "label", label), BaseBean.class);
    }

    public Observable<BaseBean> complain(int uid, String token, int user_id, int order_id, String content, int is_driver, String label) {
        return post("complain", params("uid", uid, "token", token, "user_id", user_id, "order_id", order_id,
                "content", content, "is_driver", is_driver, "label", label), BaseBean.class);
    }

    public Observable<BaseBean> contact(int uid, String token, String content, String label, String email) {
        return post("contact", params("uid", uid, "token", token, "content", content, "label", label,
                "email", email), BaseBean.class);
    }

    public Observable<BaseBean> callPolice(Map<String, Object> map) {
        return post("callPolice", map, BaseBean.class);
    }

    public Observable<GeoFenceBean> getPlace(Map<String, Object> map) {
        return post("getPlace", map, GeoFenceBean.class);
    }

    public Observable<BaseBean> setCommonAddress(int uid, String token, String address, double lon, double lat, String city,
                                                 String city_code, String district, int address_code, String adCode) {
        // lon and lat go in as Double. address_code and adCode are separate fields, and both are
        // sent.
        return post("setCommonAddress", params("uid", uid, "token", token, "address", address, "lon", lon, "lat", lat,
                "city", city, "city_code", city_code, "district", district, "address_code", address_code,
                "adCode", adCode), BaseBean.class);
    }

    public Observable<HistroyRecordBean> getdestinationRecord(Map<String, Object> map) {
        return post("getdestinationRecord", map, HistroyRecordBean.class);
    }

    public Observable<AliPayBean> payLiquidatedDamagesAli(Map<String, Object> map) {
        // payLiquidatedDamagesAli and payLiquidatedDamagesWx differ only in call name and bean:
        // AliPayBean versus WXPayBean.
        return post("payLiquidatedDamagesAli", map, AliPayBean.class);
    }

    public Observable<WXPayBean> payLiquidatedDamagesWx(Map<String, Object> map) {
        return post("payLiquidatedDamagesWx", map, WXPayBean.class);
    }

    public Observable<EvaluatefinishBean> getEvaluate(int uid, String token, int order_id, int is_driver) {
        return post("getEvaluate", params("uid", uid, "token", token, "order_id", order_id, "is_driver", is_driver),
                EvaluatefinishBean.class);
    }

    public Observable<EmergencycalleBean> getEmergencycalle() {
        // params() with no arguments sends an empty map, as do recommend2, getConfig and
        // getEncryptstate.
        return post("getEmergencycalle", params(), EmergencycalleBean.class);
    }

    public Observable<CancelOrderBean> cancelOrder_1(Map<String, Object> map) {
        // A different call from cancelOrder below, parsed into CancelOrderBean instead of
        // BaseBean.
        return post("cancelOrder_1", map, CancelOrderBean.class);
    }

    public Observable<CallCarBean> callCar(Map<String, Object> map) {
        return post("callCar", map, CallCarBean.class);
    }

    public Observable<BaseBean> complain2(Map<String, Object> map) {
        return post("complain2", map, BaseBean.class);
    }

    public Observable<AliPayBean> pay(Map<String, Object> map) {
        return post("pay", map, AliPayBean.class);
    }

    public Observable<PirceBean> getCarPrice(Map<String, Object> map) {
        return post("getCarPrice", map, PirceBean.class);
    }

    public Observable<BaseBean> comment(Map<String, Object> map) {
        return post("comment", map, BaseBean.class);
    }

    public Observable<BaseBean> cancelOrder(Map<String, Object> map) {
        return post("cancelOrder", map, BaseBean.class);
    }

    public Observable<RecommendBean> recommend2() {
        return post("recommend2", params(), RecommendBean.class);
    }

    public Observable<UserEntry> settingPwd(Map<String, Object> map) {
        return post("settingPwd", map, UserEntry.class);
    }

    public Observable<BaseBean> exchangeCoupon(Map<String, Object> map) {
        return post("exchangeCoupon", map, BaseBean.class);
    }

    public Observable<UserEntry> getUpdatepresonnal(int uid, String token, String nickname, int gender, String age,
                                                    String signature, String profession, String hometown, String hobby,
                                                    String image_url) {
        // HashMap takes null values, so a null argument is still put under its key; what the body
        // holds for it is up to RequestJsonUtil.
        return post("getUpdatepresonnal", params("uid", uid, "token", token, "nickname", nickname, "gender", gender,
                "age", age, "signature", signature, "profession", profession, "hometown", hometown, "hobby", hobby,
                "image_url", image_url), UserEntry.class);
    }

    public Observable<BaseBean> signOut(int uid, String token) {
        return post("signOut", params("uid", uid, "token", token), BaseBean.class);
    }

    public Observable<UpdateInfoBean> checkUpdateInfo(int type, int is_driver, int version_code) {
        // Sends no uid or token, only the app type, the side and the version code.
        return post("checkUpdateInfo", params("type", type, "is_driver", is_driver, "version_code", version_code),
                UpdateInfoBean.class);
    }

    public Observable<EmergencyContactListBean> getEmergencyContactList(int uid, String token) {
        return post("getEmergencyContactList", params("uid", uid, "token", token), EmergencyContactListBean.class);
    }

    public Observable<BaseBean> addEmergencyContact(int uid, String token, String contact_phone, String contact_name) {
        return post("addEmergencyContact", params("uid", uid, "token", token, "contact_phone", contact_phone,
                "contact_name", contact_name), BaseBean.class);
    }

    public Observable<BaseBean> deleteEmergencyContact(int uid, String token, int id) {
        return post("deleteEmergencyContact", params("uid", uid, "token", token, "id", id), BaseBean.class);
    }

    public Observable<BaseBean> addEmergency(Map<String, Object> map) {
        return post("addEmergency", map, BaseBean.class);
    }

    public Observable<BaseBean> subInvoice(Map<String, Object> map) {
        return post("subInvoice", map, BaseBean.class);
    }

    public Observable<ConfigBean> getConfig() {
        return post("getConfig", params(), ConfigBean.class);
    }

    public Observable<EncryptBean> getEncryptstate() {
        return post("getEncryptstate", params(), EncryptBean.class);
    }

    public Observable<BaseBean> feedback(int uid, String token, String content) {
        return post("feedback", params("uid", uid, "token", token, "content", content), BaseBean.class);
    }

    public Observable<MessagessBean> Message(int uid, String token, int page) {
        return post("Message", params("uid", uid, "token", token, "page", page), MessagessBean.class);
    }

    public Observable<BaseBean> readmessage(int uid, String token, int id) {
        return post("readmessage", params("uid", uid, "token", token, "id", id), BaseBean.class);
    }

    public Observable<TransactionRecordBean> gettransactionrecordlist(int uid, String token, int by_no, int status, String time) {
        return post("gettransactionrecordlist", params("uid", uid, "token", token, "by_no", by_no, "status", status,
                "time", time), TransactionRecordBean.class);
    }

    public Observable<BaseBean> ObtainCode(String mobile_phone, int type) {
        return post("ObtainCode", params("mobile_phone", mobile_phone, "type", type), BaseBean.class);
    }

    public Observable<UserEntry> ForgetPassword(String mobile_phone, String verify_code, String new_password,
                                                String confirm_password) {
        // Both ForgetPassword overloads hit the same call. This one builds the four fields; the
        // map overload lets a caller send others.
        return post("ForgetPassword", params("mobile_phone", mobile_phone, "verify_code", verify_code,
                "new_password", new_password, "confirm_password", confirm_password), UserEntry.class);
    }

    public Observable<UserEntry> ForgetPassword(Map<String, Object> map) {
        return post("ForgetPassword", map, UserEntry.class);
    }

    /** Finished orders that have no invoice yet. */
    public Observable<InvoiceListBean> getInvoiceList(int uid, String token) {
        return post("getInvoiceList", params("uid", uid, "token", token), InvoiceListBean.class);
    }

    public Observable<InvoiceHistoryBean> getInvoiceHistory(int uid, String token) {
        return post("getInvoiceHistory", params("uid", uid, "token", token), InvoiceHistoryBean.class);
    }

    public Observable<RechargeCountBean> getRechargeCount(int uid, String token) {
        return post("getRechargeCount", params("uid", uid, "token", token), RechargeCountBean.class);
    }

    /** Tops the balance up by amount, paid through Alipay (charge is the Alipay order string). */
    public Observable<AliPayBean> recharge(int uid, String token, String amount) {
        return post("recharge", params("uid", uid, "token", token, "amount", amount), AliPayBean.class);
    }

    public Observable<BankCardBean> bindBankCard(int uid, String token, String bank_name, String card_number) {
        // card_number is a String, so leading zeros and long numbers pass unchanged.
        return post("bindBankCard", params("uid", uid, "token", token, "bank_name", bank_name,
                "card_number", card_number), BankCardBean.class);
    }

    /** The user's orders of every service type, a page at a time (MyRouteAty). */
    public Observable<OrderEntity> getMyOrderList(int uid, String token, int page) {
        // Each page is a separate request, and nothing here tracks which pages were fetched, so
        // the caller keeps the page counter.
        return post("getMyOrderList", params("uid", uid, "token", token, "page", page), OrderEntity.class);
    }
}
