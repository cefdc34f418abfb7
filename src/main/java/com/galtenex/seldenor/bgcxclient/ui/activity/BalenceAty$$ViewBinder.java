/*
 * Connects the balance screen's layout to a BalenceAty instance. bind looks up each view by
 * resource id, casts it, and stores it in the matching target field. Five of the views also get a
 * DebouncingOnClickListener that passes the click to the single target.onClick, which chooses what
 * to do by view id. unbind undoes only the field assignments.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galtenex.seldenor.bgcxclient.R;

public class BalenceAty$$ViewBinder<T extends com.galtenex.seldenor.bgcxclient.ui.activity.BalenceAty> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout has no view with this id, and the quoted description
    // names the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.account_balance, "field 'accountBalance'");
    target.accountBalance = finder.castView(view, R.id.account_balance, "field 'accountBalance'");
    // This view is both stored in a field and given a listener, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.bankcard_num, "field 'bankcardNum' and method 'onClick'");
    target.bankcardNum = finder.castView(view, R.id.bankcard_num, "field 'bankcardNum'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one fast double tap does not start
    // the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.coupon_num, "field 'couponNum' and method 'onClick'");
    target.couponNum = finder.castView(view, R.id.coupon_num, "field 'couponNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.immediate_withdrawal, "field 'immediateWithdrawal' and method 'onClick'");
    target.immediateWithdrawal = finder.castView(view, R.id.immediate_withdrawal, "field 'immediateWithdrawal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.total_income, "field 'totalIncome'");
    target.totalIncome = finder.castView(view, R.id.total_income, "field 'totalIncome'");
    view = finder.findRequiredView(source, R.id.bill_list, "field 'billList'");
    target.billList = finder.castView(view, R.id.bill_list, "field 'billList'");
    view = finder.findRequiredView(source, R.id.hl_head, "field 'hl_head'");
    target.hl_head = finder.castView(view, R.id.hl_head, "field 'hl_head'");
    view = finder.findRequiredView(source, R.id.rl_withdraw, "field 'rl_withdraw' and method 'onClick'");
    target.rl_withdraw = finder.castView(view, R.id.rl_withdraw, "field 'rl_withdraw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tixian, "field 'tv_tixian'");
    target.tv_tixian = finder.castView(view, R.id.tv_tixian, "field 'tv_tixian'");
    // withdrawal_rules gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.withdrawal_rules, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * This nulls the bound fields only; the click listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.accountBalance = null;
    target.bankcardNum = null;
    target.couponNum = null;
    target.immediateWithdrawal = null;
    target.totalIncome = null;
    target.billList = null;
    target.hl_head = null;
    target.rl_withdraw = null;
    target.tv_tixian = null;
  }
}
