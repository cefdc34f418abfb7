/*
 * Rx transformer for beans already parsed upstream: it moves subscription to the io scheduler,
 * then on the main thread unwraps an encrypted payload and reacts to the status code. A non-empty
 * privDecrypts field is decrypted and parsed into a new object of the same runtime class, which
 * replaces the bean downstream, and EncryptUtil.isEncrypt records whether that happened for
 * ResponseSchedulerMapTransformer to read. Auth failure sends a force-offline broadcast plus a
 * toast; a fixed set of codes passes silently and every other code shows a toast.
 */
package vellanix.ezcx.net.apublic.common.transformer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import vellanix.ezcx.net.apublic.base.BaseApplication;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.constant.StatusCons;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.utils.AES;
import vellanix.ezcx.net.apublic.utils.EncryptUtil;
import vellanix.ezcx.net.apublic.utils.JsonUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SchedulerMapTransformer<T extends BaseBean> implements Observable.Transformer<T, T>
{

    private Context context;

    public SchedulerMapTransformer(Context context)
    {
        // A null context falls back to the application-wide BaseApplication.context.
        if (context == null)
        {
            this.context = BaseApplication.context;
        } else
        {
            this.context = context.getApplicationContext();
        }

    }

    @Override
    public Observable<T> call(Observable<T> observable)
    {
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<T, T>()
                {
                    @Override
                    public T call(T tBaseBean)
                    {
                        // 对解密和状态码做统一处理
                        String privDecrypts = tBaseBean.privDecrypts;

                        if (!TextUtils.isEmpty(privDecrypts))
                        {
                            byte[] keyArray = "PLACEHOLDER_KEY_".getBytes();
                            String decrypt = AES.getInstance().decrypt(privDecrypts, keyArray);
                            Log.e("decrypt", decrypt);
                            // The returned object is built solely from the decrypted JSON, so
                            // fields of the incoming bean are not carried over; getClass keeps the
                            // subclass type.
                            tBaseBean = (T) JsonUtils.parseJsonToBean(decrypt, tBaseBean.getClass());
                            // This static flag is overwritten by each bean processed, so its value
                            // reflects the most recent response.
                            EncryptUtil.isEncrypt = true;
                        } else
                        {
                            EncryptUtil.isEncrypt = false;
                        }

                        int status = tBaseBean.getStatus();

                        if (status == Constant.STATUS_AUTH_FAILED)
                        {
                            //被强制下线
                            Intent intent = new Intent(Constant.ACTION_FORCE_OFFLINE);
                            // The broadcast is made explicit by naming one receiver component, so
                            // only that receiver gets it.
                            intent.setComponent(new ComponentName("com.galtenex.seldenor.bgcxclient",
                                    "com.galtenex.seldenor.bgcxclient.receiver.ForceOfflineReceiver"));
                            context.sendBroadcast(intent);
                            ToastSingleUtil.showShort(context, StatusCons.getString(status));

                        }
                        else if (status == 53)
                        {
                            /*此状态不做处理*/
                        } else if (status == -1)
                        {
                            //状态为-1时提示
                            ToastSingleUtil.showShort(context, StatusCons.getString(status));
                        }
                        else if (status == Constant.STATUS_SUCCESS
                                || status == 7
                                || status == 11
                                || status == 137
                                || status == 144
                                || status == 177
                                )
                        {
                            //不做任何处理
                        } else
                        {
                            // Reached by any code not listed above, e.g. status 5 shows a toast
                            // while 144 returns silently; the -1 branch produces the same toast as
                            // this default.
                            ToastSingleUtil.showShort(context, StatusCons.getString(status));
                        }

                        return tBaseBean;
                    }
                });

    }
}
