/*
 * Stand-in for XTabLayout (com.androidkun.xtablayout): the library isn't served by Maven Central.
 * It hands the work on to the design library's TabLayout, which it holds as its only child: its
 * Tab wraps a TabLayout.Tab, and its OnTabSelectedListener hears TabLayout's selection events.
 * setxTabDisplayNum(n) has nothing to do: the app uses fixed mode only, in which TabLayout already
 * shares the width out evenly.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class XTabLayout extends FrameLayout {
    public static final int MODE_SCROLLABLE = TabLayout.MODE_SCROLLABLE;
    public static final int MODE_FIXED = TabLayout.MODE_FIXED;
    public static final int GRAVITY_CENTER = TabLayout.GRAVITY_CENTER;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final TabLayout.Tab tab;

        private Tab(TabLayout.Tab tab) {
            this.tab = tab;
            tab.setTag(this);
        }

        public Tab setText(CharSequence text) {
            tab.setText(text);
            return this;
        }

        public CharSequence getText() {
            return tab.getText();
        }

        public int getPosition() {
            return tab.getPosition();
        }

        public void select() {
            tab.select();
        }
    }

    private final TabLayout tabLayout;
    private TabLayout.OnTabSelectedListener selectedListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabMode(int mode) {
        tabLayout.setTabMode(mode);
    }

    public void setTabGravity(int gravity) {
        tabLayout.setTabGravity(gravity);
    }

    /** The number of tabs that share the width. */
    public void setxTabDisplayNum(int displayNum) {
    }

    public Tab newTab() {
        return new Tab(tabLayout.newTab());
    }

    public void addTab(Tab tab) {
        tabLayout.addTab(tab.tab);
    }

    public Tab getTabAt(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        return tab == null ? null : (Tab) tab.getTag();
    }

    public int getSelectedTabPosition() {
        return tabLayout.getSelectedTabPosition();
    }

    /** The one listener told of selection changes (replaces the one set before). */
    public void setOnTabSelectedListener(final OnTabSelectedListener listener) {
        if (selectedListener != null) {
            tabLayout.removeOnTabSelectedListener(selectedListener);
            selectedListener = null;
        }
        if (listener == null) {
            return;
        }
        selectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected((Tab) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected((Tab) tab.getTag());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected((Tab) tab.getTag());
            }
        };
        tabLayout.addOnTabSelectedListener(selectedListener);
    }
}
