/*
 * Stand-in for SwipeRecyclerView 1.x's SwipeMenuAdapter (com.yanzhenjie.recyclerview.swipe): the
 * library isn't served by Maven Central. A RecyclerView.Adapter whose rows are made in two steps:
 * the subclass inflates the row's content view (onCreateContentView), then wraps it in its
 * holder (onCompatCreateViewHolder). The real library puts the content inside a swipe-menu layout
 * when its list has a menu creator; no list here sets one, so the content is the row itself.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }
}
