/*
 * Connects the views of a MyWalletAty to its fields and its click handler. bind looks up each view
 * by id in source and casts it into the matching field on target. It gives six views (payment,
 * balance, coupon, invoice, back and recharge) a listener that forwards taps to target.onClick,
 * where the view id picks the action. The balance text, coupon count and title are stored for
 * display only. unbind sets the same nine fields back to null.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galtenex.seldenor.bgcxclient.R;

public class MyWalletAty$$ViewBinder<T extends com.galtenex.seldenor.bgcxclient.ui.activity.MyWalletAty> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup, so each setOnClickListener has to come right after its own
    // find and before view is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.mywallet_payment, "field 'mywalletPayment' and method 'onClick'");
    target.mywalletPayment = finder.castView(view, R.id.mywallet_payment, "field 'mywalletPayment'");
    // The debouncing listener suppresses rapid repeated taps, then doClick hands the tapped view
    // to onClick. target is final so the anonymous class can capture it.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mywalletBalancePrice gets no listener; MyWalletAty fills it from the saved user after
    // binding.
    view = finder.findRequiredView(source, R.id.mywallet_balance_price, "field 'mywalletBalancePrice'");
    target.mywalletBalancePrice = finder.castView(view, R.id.mywallet_balance_price, "field 'mywalletBalancePrice'");
    view = finder.findRequiredView(source, R.id.mywallet_balance, "field 'mywalletBalance' and method 'onClick'");
    target.mywalletBalance = finder.castView(view, R.id.mywallet_balance, "field 'mywalletBalance'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mywallet_coupon_num, "field 'mywalletCouponNum'");
    target.mywalletCouponNum = finder.castView(view, R.id.mywallet_coupon_num, "field 'mywalletCouponNum'");
    view = finder.findRequiredView(source, R.id.mywallet_coupon, "field 'mywalletCoupon' and method 'onClick'");
    target.mywalletCoupon = finder.castView(view, R.id.mywallet_coupon, "field 'mywalletCoupon'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mywallet_invoice, "field 'mywalletInvoice' and method 'onClick'");
    target.mywalletInvoice = finder.castView(view, R.id.mywallet_invoice, "field 'mywalletInvoice'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title is bound without a click handler; its text is set by MyWalletAty once binding is
    // done.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mywallet_recharge, "field 'mywalletRecharge' and method 'onClick'");
    target.mywalletRecharge = finder.castView(view, R.id.mywallet_recharge, "field 'mywalletRecharge'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mywalletPayment = null;
    target.mywalletBalancePrice = null;
    target.mywalletBalance = null;
    target.mywalletCouponNum = null;
    target.mywalletCoupon = null;
    target.mywalletInvoice = null;
    target.tv_title = null;
    target.iv_back = null;
    target.mywalletRecharge = null;
  }
}
