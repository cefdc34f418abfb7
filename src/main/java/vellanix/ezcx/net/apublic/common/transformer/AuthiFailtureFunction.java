/*
 * Rx map step that reads a response as a BaseBean and, when its status equals the auth-failure
 * constant, logs and broadcasts the force-offline action; the input is passed on unchanged.
 */
package vellanix.ezcx.net.apublic.common.transformer;

import android.content.Context;
import android.content.Intent;

import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.utils.LUtil;

import rx.functions.Func1;

/**
 * 对后台返回结果的统一失败处理
 *
 */
public class AuthiFailtureFunction<T, R> implements Func1<T, R> {

    private Context context;
    public AuthiFailtureFunction(Context context) {
        this.context = context;
    }

    @Override
    public R call(T baseRsponse) {
        // Inputs that are not BaseBean instances fail here with ClassCastException.
        BaseBean entity = (BaseBean) baseRsponse;
        if(entity.getStatus()==Constant.STATUS_AUTH_FAILED){
            LUtil.e();
            context.sendBroadcast(new Intent(Constant.ACTION_FORCE_OFFLINE));
        }
        return (R) baseRsponse;
    }
}
