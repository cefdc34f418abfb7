/*
 * Rx transformer that turns a raw response body into its JSON text, decrypting it first when the
 * shared EncryptUtil.isEncrypt flag is set; SchedulerMapTransformer writes that flag from the last
 * bean it processed, so decryption here follows whichever response went through that transformer
 * before. The text is parsed as a BaseBean only to read its status, which may trigger a
 * force-offline broadcast or a toast, and the unparsed string is emitted either way.
 */
package vellanix.ezcx.net.apublic.common.transformer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import okhttp3.ResponseBody;

import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.constant.StatusCons;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.utils.AES;
import vellanix.ezcx.net.apublic.utils.EncryptUtil;
import vellanix.ezcx.net.apublic.utils.JsonUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ResponseSchedulerMapTransformer implements Observable.Transformer<ResponseBody, String>
{

    private Context context;

    public ResponseSchedulerMapTransformer(Context context)
    {
        // Stored as the application context; a null argument throws NullPointerException here.
        this.context = context.getApplicationContext();
    }

    @Override
    public Observable<String> call(Observable<ResponseBody> observable)
    {
        // Subscription runs on the io scheduler, but map sits after observeOn, so reading the
        // body, decrypting and parsing run on the main thread.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ResponseBody, String>()
                {
                    @Override
                    public String call(ResponseBody body)
                    {
                        String decrypt = "";
                        byte[] keyArray = "PLACEHOLDER_KEY_".getBytes();

                        try
                        {
                            String json = body.string();
                            if (EncryptUtil.isEncrypt)
                            {
                                decrypt = AES.getInstance().decrypt(json, keyArray);
                            } else
                            {
                                decrypt = json;
                            }

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            // Checked failures from reading or decrypting are wrapped as unchecked
                            // so the stream ends in onError.
                            throw Exceptions.propagate(e);
                        }
                        BaseBean baseBean = JsonUtils.parseJsonToBean(decrypt, BaseBean.class);
                        int status = baseBean.getStatus();

                        // 对status进行判断，做出相应的处理
                        if (status == Constant.STATUS_AUTH_FAILED)
                        {
                            //被强制下线
                            context.sendBroadcast(new Intent(Constant.ACTION_FORCE_OFFLINE));
                            ToastSingleUtil.showShort(context, StatusCons.getString(status));

                        }
                        else if (status != 53 && status != Constant.STATUS_SUCCESS)
                        {
                            // Any status other than success, auth failure or 53 shows the mapped
                            // message; 53 passes silently.
                            ToastSingleUtil.showShort(context, StatusCons.getString(status));
                        }

                        Log.e("---1", decrypt);
                        return decrypt;
                    }
                });

    }
}
