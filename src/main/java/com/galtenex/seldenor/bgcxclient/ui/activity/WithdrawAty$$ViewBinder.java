/*
 * Connects five WithdrawAty views and the ll_item layout to the activity's fields, and sends
 * clicks on three of them to its onClick. bind finds each view by id, casts it and stores it in
 * the matching field. The card label, the withdraw button and the rule text share one debouncing
 * listener pattern, and onClick tells them apart by view id. unbind nulls all six fields again.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galtenex.seldenor.bgcxclient.R;

public class WithdrawAty$$ViewBinder<T extends WithdrawAty> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description mentions both the field and the onClick method so a missing id is reported
    // for both bindings.
    view = finder.findRequiredView(source, R.id.bankcardName, "field 'bankcardName' and method 'onClick'");
    target.bankcardName = finder.castView(view, R.id.bankcardName, "field 'bankcardName'");
    // DebouncingOnClickListener drops repeated clicks that arrive before the first one has been
    // handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The amount input and the balance text get no listener; the activity only reads or writes
    // them.
    view = finder.findRequiredView(source, R.id.et_money, "field 'mEtmoney'");
    target.mEtmoney = finder.castView(view, R.id.et_money, "field 'mEtmoney'");
    view = finder.findRequiredView(source, R.id.immediate_withdrawal, "field 'immediateWithdrawal' and method 'onClick'");
    target.immediateWithdrawal = finder.castView(view, R.id.immediate_withdrawal, "field 'immediateWithdrawal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.withdrawal_record, "field 'withdrawalRecord'");
    target.withdrawalRecord = finder.castView(view, R.id.withdrawal_record, "field 'withdrawalRecord'");
    view = finder.findRequiredView(source, R.id.rule_description, "field 'ruleDescription' and method 'onClick'");
    target.ruleDescription = finder.castView(view, R.id.rule_description, "field 'ruleDescription'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_item is bound with no listener; the activity only changes its visibility.
    view = finder.findRequiredView(source, R.id.ll_item, "field 'll_item'");
    target.ll_item = finder.castView(view, R.id.ll_item, "field 'll_item'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references after unbind stops the binder's fields from holding views past the
    // activity's lifetime.
    target.bankcardName = null;
    target.mEtmoney = null;
    target.immediateWithdrawal = null;
    target.withdrawalRecord = null;
    target.ruleDescription = null;
    target.ll_item = null;
  }
}
