/*
 * A RecyclerView adapter that turns each item into one text line through the static text method.
 * When an action label is given, each row also shows a button with that label, which reports the
 * row's item to the listener. text recognises three bean types with instanceof and falls back to
 * String.valueOf for anything else. This lets one adapter list driver strokes, passenger strokes
 * or common routes.
 */
package cn.seldenor.yueyun.ridesharing.adapter;

import android.content.Context;
import android.view.View;

import cn.seldenor.yueyun.ridesharing.R;
import cn.seldenor.yueyun.ridesharing.bean.CommonrouteBean;
import cn.seldenor.yueyun.ridesharing.bean.FellowtravelerBean;
import cn.seldenor.yueyun.ridesharing.bean.StrokeBean;

import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseRecyclerAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;
import vellanix.ezcx.net.apublic.utils.DateTimeUtil;

/**
 * One line of text per stroke or route, with an optional action button at its end.
 */
public class RideLineAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * When this is null the action view is hidden on every row and the listener is never called.
     */
    private final String mAction;
    private final OnActionClickListener<T> mOnActionClickListener;

    public RideLineAdapter(Context context, List<T> datas, String action, OnActionClickListener<T> listener) {
        super(context, datas, R.layout.item_ride_line);
        mAction = action;
        mOnActionClickListener = listener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final T item) {
        holder.setText(R.id.tv_line_text, text(item));
        // Visibility is set on every bind because a recycled holder keeps the state of the row it
        // showed last.
        holder.setVisibility(R.id.tv_line_action, mAction != null);
        if (mAction != null) {
            holder.setText(R.id.tv_line_action, mAction);
            holder.setOnClickListener(R.id.tv_line_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must not be null whenever an action label is given, or this tap
                    // throws.
                    mOnActionClickListener.onActionClick(item);
                }
            });
        }
    }

    /**
     * The line shown for a driver's stroke, a passenger's stroke or a common route.
     */
    public static String text(Object item) {
        if (item instanceof StrokeBean) {
            StrokeBean stroke = (StrokeBean) item;
            // start_time is passed to DateTimeUtil as decimal text, so 1700000000 becomes
            // "1700000000". Time, route and seat count each take their own line, and the seat
            // count ends in 人.
            return DateTimeUtil.getDateTime(String.valueOf(stroke.getStart_time())) + "\n"
                    + stroke.getOrigin_city() + " · " + stroke.getOrigin() + " → "
                    + stroke.getDestination_city() + " · " + stroke.getDestination() + "\n" + stroke.getSeat_num() + "人";
        } else if (item instanceof FellowtravelerBean.DataBean.StrokeBean) {
            FellowtravelerBean.DataBean.StrokeBean stroke = (FellowtravelerBean.DataBean.StrokeBean) item;
            // This stroke type has no city fields, so only the place names appear.
            return DateTimeUtil.getDateTime(String.valueOf(stroke.getStart_time())) + "\n"
                    + stroke.getOrigin() + " → " + stroke.getDestination() + "\n" + stroke.getSeat_num() + "人";
        } else if (item instanceof CommonrouteBean.DataBean.RouteBean) {
            CommonrouteBean.DataBean.RouteBean route = (CommonrouteBean.DataBean.RouteBean) item;
            // A route has no time or seat count, so it is a single line of city · place → city ·
            // place.
            return route.getOrigin_city() + " · " + route.getOrigin() + " → "
                    + route.getDestination_city() + " · " + route.getDestination();
        }
        // Any other type falls back to String.valueOf, and a null item gives the text "null".
        return String.valueOf(item);
    }

    public interface OnActionClickListener<T> {
        void onActionClick(T item);
    }
}
