/*
 * Connects the coupon list RecyclerView in the layout to its activity field, and clears that field
 * again on unbind.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galtenex.seldenor.bgcxclient.R;

public class VailableCouponActivity$$ViewBinder<T extends VailableCouponActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws if the id is missing, and the description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.rv_coupon, "field 'mRvCoupon'");
    target.mRvCoupon = finder.castView(view, R.id.rv_coupon, "field 'mRvCoupon'");
  }

  @Override
  public void unbind(T target) {
    target.mRvCoupon = null;
  }
}
