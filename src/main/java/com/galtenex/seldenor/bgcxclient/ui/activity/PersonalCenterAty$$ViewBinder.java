/*
 * Connects the views of a PersonalCenterAty to its fields. bind finds each view by id in source,
 * casts it into the matching field on target, and gives five of them (back, edit profile, members,
 * real-name status and car status) a listener that forwards taps to target.onClick. The name,
 * remark, avatar and payment status views are stored for display only. unbind sets all nine fields
 * back to null.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galtenex.seldenor.bgcxclient.R;

public class PersonalCenterAty$$ViewBinder<T extends com.galtenex.seldenor.bgcxclient.ui.activity.PersonalCenterAty> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // view is reused for every lookup, so each listener must be attached right after its own find.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    // The debouncing listener drops rapid repeat taps. target is final so the anonymous listener
    // can refer to it.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mycenter_name, "field 'mycenterName'");
    target.mycenterName = finder.castView(view, R.id.mycenter_name, "field 'mycenterName'");
    view = finder.findRequiredView(source, R.id.mycenter_remark, "field 'mycenterRemark'");
    target.mycenterRemark = finder.castView(view, R.id.mycenter_remark, "field 'mycenterRemark'");
    view = finder.findRequiredView(source, R.id.edit_profile, "field 'editProfile' and method 'onClick'");
    target.editProfile = finder.castView(view, R.id.edit_profile, "field 'editProfile'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mycenter_avator, "field 'mycenterAvator'");
    target.mycenterAvator = finder.castView(view, R.id.mycenter_avator, "field 'mycenterAvator'");
    view = finder.findRequiredView(source, R.id.regular_members, "field 'regularMembers' and method 'onClick'");
    target.regularMembers = finder.castView(view, R.id.regular_members, "field 'regularMembers'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.realname_authentication_status, "field 'realnameAuthenticationStatus' and method 'onClick'");
    target.realnameAuthenticationStatus = finder.castView(view, R.id.realname_authentication_status, "field 'realnameAuthenticationStatus'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.car_authentication_status, "field 'carAuthenticationStatus' and method 'onClick'");
    target.carAuthenticationStatus = finder.castView(view, R.id.car_authentication_status, "field 'carAuthenticationStatus'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // carPaymentStatus is shown but gets no listener, unlike the car authentication row above it,
    // so tapping it does nothing.
    view = finder.findRequiredView(source, R.id.car_payment_status, "field 'carPaymentStatus'");
    target.carPaymentStatus = finder.castView(view, R.id.car_payment_status, "field 'carPaymentStatus'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.mycenterName = null;
    target.mycenterRemark = null;
    target.editProfile = null;
    target.mycenterAvator = null;
    target.regularMembers = null;
    target.realnameAuthenticationStatus = null;
    target.carAuthenticationStatus = null;
    target.carPaymentStatus = null;
  }
}
