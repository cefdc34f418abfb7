/*
 * Submits a rating, with optional label and text, for an order and tells the SubCommentView when
 * the server accepts it. subComment shows a progress dialog, builds the parameters in a TreeMap
 * and subscribes to ApiModel's comment call. Each callback closes the dialog, and errors or
 * rejected submissions end in a toast instead of a view call.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;
import android.text.TextUtils;

import cn.seldenor.yueyun.expressbus.presenter.CommentPresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.SubCommentView;

import java.util.Map;
import java.util.TreeMap;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

public class CommentPresenterImpl extends BasePresenter implements CommentPresenter {
    Context context;
    SubCommentView commentView;
    private  ProgressDialogs progressDialogs;

    public CommentPresenterImpl(Context context, SubCommentView commentView) {
        this.context = context;
        this.commentView = commentView;
        progressDialogs = new ProgressDialogs(context);
    }

    @Override
    public void subComment(int uid, String token, int order_id, int is_drriver, int rank, String lable, String content) {
        progressDialogs.showDialog();
        Map<String,Object> maps = new TreeMap<>();
        maps.put("uid",uid);
        maps.put("token",token);
        maps.put("order_id",order_id);
        // The is_drriver argument is sent under the key is_driver.
        maps.put("is_driver",is_drriver);
        maps.put("rank",rank);
        // content and label are optional: null or empty strings are left out of the request rather
        // than sent as empty values.
        if (!TextUtils.isEmpty(content)){
            maps.put("content",content);
        }
        if (!TextUtils.isEmpty(lable)){
            // The lable argument goes out under the key label.
            maps.put("label",lable);
        }
        compositeSubscription.add(ApiModel.getInstance().comment(maps).compose(new SchedulerMapTransformer<BaseBean>(context)).subscribe(new Observer<BaseBean>() {
            @Override
            public void onCompleted() {
                progressDialogs.closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                progressDialogs.closeDialog();
                // A transport error shows a network-error toast.
                ToastSingleUtil.showShort(context,"网络错误");
            }

            @Override
            public void onNext(BaseBean baseBean) {
                progressDialogs.closeDialog();
                if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                    commentView.subCommentSucces();
                }else{
                    ToastSingleUtil.showShort(context,"提交评价失败");
                }
            }
        }));
    }
}
