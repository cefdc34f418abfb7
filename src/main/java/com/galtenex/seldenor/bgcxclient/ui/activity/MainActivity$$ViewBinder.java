/*
 * Binds MainActivity's view fields to the views in its inflated layout and routes clicks on those
 * views to the activity. bind looks each view up by resource id, casts it to the field's declared
 * type and stores it on the target; views that MainActivity handles in onClick also get a
 * debounced listener that forwards the tapped view. unbind reverses the field half of that work by
 * nulling every stored reference. bind has to run after the activity's layout is set, because
 * every lookup is required and fails when an id cannot be found in source.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galtenex.seldenor.bgcxclient.R;

/**
 * Typed on T so the same binder serves MainActivity and any subclass of it; the fields it writes
 * must stay non-private in MainActivity for these direct assignments to compile.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found, cast and stored in a fixed order, and the listener is attached to the same
   * local view just looked up. Because view is reused for every id, a listener must be set before
   * the next lookup replaces it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, and the description string is
    // only used to name the field in that failure message; castView then checks the view against
    // the field's type.
    view = finder.findRequiredView(source, R.id.fl_head, "field 'flHead'");
    target.flHead = finder.castView(view, R.id.fl_head, "field 'flHead'");
    // The description names both the field and onClick because this id is used twice: once for the
    // field assignment and once for the click listener attached just below.
    view = finder.findRequiredView(source, R.id.title_bar_left_menu, "field 'titleBarLeftMenu' and method 'onClick'");
    target.titleBarLeftMenu = finder.castView(view, R.id.title_bar_left_menu, "field 'titleBarLeftMenu'");
    // DebouncingOnClickListener passes a click to doClick only when no other debounced click is
    // already being handled, so a fast double tap on one button, or taps on two bound buttons,
    // does not launch two actions. Every listener here calls the same target.onClick, which
    // switches on the view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title_bar_right_menu, "field 'titleBarRightMenu' and method 'onClick'");
    target.titleBarRightMenu = finder.castView(view, R.id.title_bar_right_menu, "field 'titleBarRightMenu'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_ridesharing, "field 'mainRidesharing' and method 'onClick'");
    target.mainRidesharing = finder.castView(view, R.id.main_ridesharing, "field 'mainRidesharing'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_expressbus, "field 'mainExpressbus' and method 'onClick'");
    target.mainExpressbus = finder.castView(view, R.id.main_expressbus, "field 'mainExpressbus'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_carrental, "field 'mainCarrental' and method 'onClick'");
    target.mainCarrental = finder.castView(view, R.id.main_carrental, "field 'mainCarrental'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_expressage, "field 'mainExpressage' and method 'onClick'");
    target.mainExpressage = finder.castView(view, R.id.main_expressage, "field 'mainExpressage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // container only gets a field and no listener; MainActivity uses it as the host that fragment
    // transactions replace into.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.left_avatar, "field 'leftAvatar' and method 'onClick'");
    target.leftAvatar = finder.castView(view, R.id.left_avatar, "field 'leftAvatar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_name3, "field 'leftName3'");
    target.leftName3 = finder.castView(view, R.id.left_name3, "field 'leftName3'");
    view = finder.findRequiredView(source, R.id.left_level, "field 'leftLevel'");
    target.leftLevel = finder.castView(view, R.id.left_level, "field 'leftLevel'");
    view = finder.findRequiredView(source, R.id.left_order, "field 'leftOrder' and method 'onClick'");
    target.leftOrder = finder.castView(view, R.id.left_order, "field 'leftOrder'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_wallet, "field 'leftWallet' and method 'onClick'");
    target.leftWallet = finder.castView(view, R.id.left_wallet, "field 'leftWallet'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_person, "field 'leftPerson' and method 'onClick'");
    target.leftPerson = finder.castView(view, R.id.left_person, "field 'leftPerson'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_service, "field 'leftService' and method 'onClick'");
    target.leftService = finder.castView(view, R.id.left_service, "field 'leftService'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_setting, "field 'leftSetting' and method 'onClick'");
    target.leftSetting = finder.castView(view, R.id.left_setting, "field 'leftSetting'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_recommend, "field 'leftRecommend' and method 'onClick'");
    target.leftRecommend = finder.castView(view, R.id.left_recommend, "field 'leftRecommend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_recruitment, "field 'leftRecruitment' and method 'onClick'");
    target.leftRecruitment = finder.castView(view, R.id.left_recruitment, "field 'leftRecruitment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.left_aboutus, "field 'leftAboutus' and method 'onClick'");
    target.leftAboutus = finder.castView(view, R.id.left_aboutus, "field 'leftAboutus'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // activityMain is the DrawerLayout root, looked up like any other view; MainActivity uses it
    // to lock, open and close the side drawer.
    view = finder.findRequiredView(source, R.id.activity_main, "field 'activityMain'");
    target.activityMain = finder.castView(view, R.id.activity_main, "field 'activityMain'");
    view = finder.findRequiredView(source, R.id.tv_unread_msg_count, "field 'mTvUnreadMsgCount'");
    target.mTvUnreadMsgCount = finder.castView(view, R.id.tv_unread_msg_count, "field 'mTvUnreadMsgCount'");
    view = finder.findRequiredView(source, R.id.main_bus, "field 'mainBus' and method 'onClick'");
    target.mainBus = finder.castView(view, R.id.main_bus, "field 'mainBus'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The id main_driving is stored in the field mainDring; the field name and the id differ, so
    // renaming either one means changing both the activity and this binder.
    view = finder.findRequiredView(source, R.id.main_driving, "field 'mainDring' and method 'onClick'");
    target.mainDring = finder.castView(view, R.id.main_driving, "field 'mainDring'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_taxi, "field 'mainTaxi' and method 'onClick'");
    target.mainTaxi = finder.castView(view, R.id.main_taxi, "field 'mainTaxi'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_specializecar, "field 'mainSpecializecar' and method 'onClick'");
    target.mainSpecializecar = finder.castView(view, R.id.main_specializecar, "field 'mainSpecializecar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // tabstrip is the XTabLayout whose tabs MainActivity fills from stored preferences and listens
    // to for tab selection.
    view = finder.findRequiredView(source, R.id.tabstrip, "field 'tabstrip'");
    target.tabstrip = finder.castView(view, R.id.tabstrip, "field 'tabstrip'");
    // iv_function is bound only for its click, not to a field, so unbind has nothing to clear for
    // it and the activity cannot reach this view through a member.
    view = finder.findRequiredView(source, R.id.iv_function, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * unbind nulls each bound field so the activity stops holding view references after teardown. It
   * does not remove the click listeners, so those stay on the views for as long as the views
   * themselves exist.
   */
  @Override public void unbind(T target) {
    target.flHead = null;
    target.titleBarLeftMenu = null;
    target.tvTitle = null;
    target.titleBarRightMenu = null;
    target.mainRidesharing = null;
    target.mainExpressbus = null;
    target.mainCarrental = null;
    target.mainExpressage = null;
    target.container = null;
    target.leftAvatar = null;
    target.leftName3 = null;
    target.leftLevel = null;
    target.leftOrder = null;
    target.leftWallet = null;
    target.leftPerson = null;
    target.leftService = null;
    target.leftSetting = null;
    target.leftRecommend = null;
    target.leftRecruitment = null;
    target.leftAboutus = null;
    target.activityMain = null;
    target.mTvUnreadMsgCount = null;
    target.mainBus = null;
    target.mainDring = null;
    target.mainTaxi = null;
    target.mainSpecializecar = null;
    target.tabstrip = null;
  }
}
