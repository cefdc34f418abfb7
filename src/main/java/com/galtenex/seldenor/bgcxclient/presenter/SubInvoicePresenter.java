/*
 * Validates an invoice request, asks the user to confirm it in a dialog, then submits it and
 * notifies SubInvoiceView. Unlike the typed presenters, it keeps its own Context and view in place
 * of mView. Control runs from subInvoice, which toasts on the first failed check, to showDialog,
 * whose submit button calls sub. sub posts the map through ApiModel and, on success, dismisses
 * confirmDialog and calls view.subInvoice. The progress dialog and confirmDialog are shared by
 * showDialog, sub and its callbacks.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.view.SubInvoiceView;

import java.util.HashMap;
import java.util.Map;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.utils.DensityUtils;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

public class SubInvoicePresenter extends BasePresenter {
    /**
     * Used for resources, toasts, dialogs and SPUtils reads. It needs to be an Activity context,
     * because an AlertDialog is built on it.
     */
    Context                     context;
    /**
     * Receives only the success callback; failures are reported by toast.
     */
    SubInvoiceView              view;
    /**
     * Created once in the constructor and reused for every submission.
     */
    private final ProgressDialogs progressDialogs;
    /**
     * Set anew by each showDialog call and read by the cancel listener and by sub's success path,
     * so those always act on the most recent dialog.
     */
    private       AlertDialog     confirmDialog;

    public SubInvoicePresenter(Context context, SubInvoiceView view) {
        this.context = context;
        this.view = view;
        progressDialogs = new ProgressDialogs(context);
    }


    /**
     * Checks run in a fixed order and only the first failure shows a toast. Company name comes
     * first. Taxpayer number, address/phone, bank account and remark are optional. Recipient,
     * phone, detailed address, email, pay type and phone length follow. invoice_content,
     * invoice_amount and location are not checked.
     */
    public void subInvoice(String service_type, String order_id, String company_name, String invoice_content,
                           String invoice_amount, String taxpayer_number, String address_phone, String bank_account,
                           String remark, String recipient_name, String phone, String location, String detailed_address,
                           String email, int pay_type, double pay_price) {


        // Company name is the only check outside the else chain. Once it passes, the remaining
        // checks run in order and the first failing field decides the toast.
        if (TextUtils.isEmpty(company_name)) {
            ToastSingleUtil.showShort(context, context.getString(R.string.write_company_name));

        } else {
            if (TextUtils.isEmpty(recipient_name)) {
                ToastSingleUtil.showShort(context, context.getString(R.string.write_recipient));

            } else if (TextUtils.isEmpty(phone)) {
                ToastSingleUtil.showShort(context, context.getString(R.string.write_contact_phone));

            } else if (TextUtils.isEmpty(detailed_address)) {
                ToastSingleUtil.showShort(context, context.getString(R.string.write_detail_address));

            } else if (TextUtils.isEmpty(email)) {
                ToastSingleUtil.showShort(context, context.getString(R.string.write_contact_email));

            } else if (pay_type == 0) {
                ToastSingleUtil.showShort(context, context.getString(R.string.choose_paytype));

            } else if (phone.length() != 11) {
                ToastSingleUtil.showShort(context, context.getString(R.string.write_correct_phone));

            } else {
                // pay_price is passed for display only; sub never receives it.
                showDialog(service_type, order_id, company_name, invoice_content,
                        invoice_amount, taxpayer_number, address_phone, bank_account,
                        remark, recipient_name, phone, location,
                        detailed_address, email, pay_type, pay_price);
            }
        }
    }

    /**
     * Builds a non-cancelable confirmation dialog and replaces confirmDialog on each call. Only the
     * cancel button or a 200 response dismisses it.
     */
    private void showDialog(final String service_type, final String order_id, final String company_name, final String invoice_content,
                            String invoice_amount, final String taxpayer_number, final String address_phone, final String bank_account,
                            final String remark, final String recipient_name, final String phone, String location,
                            String detailed_address, String email, final int pay_type, double pay_price) {
        // The inflated layout supplies both the summary fields and the two buttons, so every ID
        // looked up below must exist in dialog_invoice.
        View view = View.inflate(context, R.layout.dialog_invoice, null);
        //对话框
        confirmDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();

        TextView tx_company_name = (TextView) view.findViewById(R.id.tx_company_name);
        TextView tx_name = (TextView) view.findViewById(R.id.tx_name);
        TextView tx_address = (TextView) view.findViewById(R.id.tx_address);
        TextView tx_address_detail = (TextView) view.findViewById(R.id.tx_address_detail);
        TextView tx_price = (TextView) view.findViewById(R.id.tx_price);

        tx_company_name.setText(company_name);
        tx_name.setText(recipient_name + " " + phone);
        tx_address.setText(location);
        tx_address_detail.setText(detailed_address);
        // The price is the double's default string followed by the yuan string, e.g. 25 shows as
        // "25.0" followed by that suffix.
        tx_price.setText(pay_price + context.getString(R.string.yuan));

        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView btn_sub = (TextView) view.findViewById(R.id.btn_sub);

        // Each tap sends a new request with the values captured when the dialog was built; the
        // dialog stays open until sub gets a success status.
        btn_sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sub(service_type, order_id, company_name, invoice_content,
                        invoice_amount, taxpayer_number, address_phone, bank_account,
                        remark, recipient_name, phone, location,
                        detailed_address, email, pay_type);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        //此处可以设置参数
        confirmDialog.show();
        // The width is set after show(), once the dialog window exists. This replaces the default
        // width with 300dp converted to pixels.
        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.dpTopx(context, 300f);
        window.setAttributes(lp);
    }


    private void sub(String service_type, String order_id, String company_name, String invoice_content,
                     String invoice_amount, String taxpayer_number, String address_phone, String bank_account,
                     String remark, String recipient_name, String phone, String location,
                     String detailed_address, String email, int pay_type) {

        // The progress dialog is shown before the map is built and closed in every callback; on
        // success both onNext and onCompleted close it.
        progressDialogs.showDialog();
        Map<String, Object> map = new HashMap<>();
        // uid and token are read from SPUtils at submit time, with 0 and empty string as defaults,
        // and are put into the map without a cast.
        map.put("uid", SPUtils.get(context, "uid", 0));
        map.put("token", SPUtils.get(context, "token", ""));
        map.put("service_type", service_type);
        map.put("order_id", order_id);
        map.put("company_name", company_name);
        map.put("invoice_content", invoice_content);
        map.put("invoice_amount", invoice_amount);
        map.put("taxpayer_number", taxpayer_number);
        map.put("address_phone", address_phone);
        map.put("bank_account", bank_account);
        map.put("remark", remark);
        map.put("recipient_name", recipient_name);
        map.put("phone", phone);
        map.put("location", location);
        map.put("detailed_address", detailed_address);
        map.put("email", email);
        map.put("pay_type", pay_type);

        compositeSubscription.add(ApiModel.getInstance().subInvoice(map)
                .compose(new SchedulerMapTransformer<BaseBean>(context))
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        progressDialogs.closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure confirmDialog stays open, so the user can submit again or
                        // cancel.
                        progressDialogs.closeDialog();
                        ToastSingleUtil.showShort(context, context.getString(R.string.commiterror));

                    }


                    @Override
                    public void onNext(BaseBean baseBean) {
                        progressDialogs.closeDialog();
                        // A non-success status leaves confirmDialog open and shows nothing beyond
                        // closing the progress dialog.
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            confirmDialog.dismiss();
                            view.subInvoice();
                        }
                    }
                }));

    }
}
