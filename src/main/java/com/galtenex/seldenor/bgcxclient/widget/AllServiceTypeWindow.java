/*
 * Bottom-anchored popup that lists service-type names in a three-column grid and reports the
 * tapped item's position to a listener. The constructor builds the window and finds the list view.
 * The grid's layout, divider and adapter are attached only when setServiceTypeData runs, so the
 * grid is empty until then. Both setters return the window for chaining. The listener may be set
 * before or after the data, because the click handler reads the field when the tap happens.
 */
package com.galtenex.seldenor.bgcxclient.widget;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.AllServiceTypeAdapter;

import java.util.List;

import vellanix.ezcx.net.apublic.base.recycler.RecyclerMultiAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;
import vellanix.ezcx.net.apublic.common.decoration.DividerGridItemDecoration;
import vellanix.ezcx.net.apublic.widget.CustomPopupWindow;

public class AllServiceTypeWindow extends CustomPopupWindow {

    private RecyclerView rvServiceType;
    private AllServiceTypeAdapter mAdapter;
    private OnServiceTypeSelectedListener mListener;

    public AllServiceTypeWindow(Activity context) {
        super(context);
        setPopLayoutId(R.layout.popup_all_service_type);
        setPopGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Outside touchability is turned off here, and the close icon below dismisses explicitly.
        setPopOutsideTouchable(false);
        setPopHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        create();
        initView();
    }

    private void initView() {
        View view = getContentView();
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Kept in a field so setServiceTypeData can attach the layout manager, decoration and
        // adapter later.
        rvServiceType = view.findViewById(R.id.rvServiceType);
    }

    /**
     * Each call builds a new adapter over the given list. Seven names, for example, fill three
     * grid rows: 3, 3 and 1.
     */
    public AllServiceTypeWindow setServiceTypeData(List<String> serviceType){
        mAdapter = new AllServiceTypeAdapter(context, R.layout.item_all_service_type, serviceType);
        rvServiceType .setLayoutManager(new GridLayoutManager(context, 3));
        rvServiceType.addItemDecoration(new DividerGridItemDecoration(context));
        rvServiceType .setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerMultiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerViewHolder holder, int position) {
                // No listener means taps do nothing beyond the adapter's own handling.
                if(mListener!=null){
                    // The position is the adapter position, so it indexes the list passed to
                    // setServiceTypeData.
                    mListener.onSelected(position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerViewHolder holder, int position) {
                // Long presses are left unhandled by returning false.
                return false;
            }
        });
        return this;
    }

    public AllServiceTypeWindow setServiceTypeSelectedListener(OnServiceTypeSelectedListener listener){
        mListener = listener;
        return this;
    }

    public interface OnServiceTypeSelectedListener{
        void onSelected(int position);
    }
}
