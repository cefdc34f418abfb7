/*
 * Binds the rv_order RecyclerView of CategoryAty to its rvOrder field, failing if the layout has
 * no such id, and clears the field on unbind.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galtenex.seldenor.bgcxclient.R;

public class CategoryAty$$ViewBinder<T extends com.galtenex.seldenor.bgcxclient.ui.activity.CategoryAty> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_order, "field 'rvOrder'");
    target.rvOrder = finder.castView(view, R.id.rv_order, "field 'rvOrder'");
  }

  @Override
  public void unbind(T target) {
    target.rvOrder = null;
  }
}
