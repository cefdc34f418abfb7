/*
 * Binds each service-name string to a row that shows the name and a matching icon. convert
 * compares the label against localized string resources and picks a drawable from a fixed array.
 * It then sets the row text and loads that drawable into the row's image view through Glide.
 */
package com.galtenex.seldenor.bgcxclient.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtenex.seldenor.bgcxclient.R;

import java.util.List;

import vellanix.ezcx.net.apublic.base.recycler.RecyclerSingleAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;

public class AllServiceTypeAdapter extends RecyclerSingleAdapter<String> {
    /**
     * Icon drawables looked up by position. convert refers to indices 0 to 6 directly, so
     * reordering this array changes which icon each label gets.
     */
    private final int[] resIds =
            {
                    R.mipmap.seldenor_service_express,
                    R.mipmap.seldenor_service_free_ride,
                    R.mipmap.seldenor_service_special_car,
                    R.mipmap.seldenor_service_taxi,
                    R.mipmap.seldenor_service_driving,
                    R.mipmap.seldenor_service_share_car,
                    R.mipmap.seldenor_service_car_renting
            };

    public AllServiceTypeAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, String bean, int position) {
        // Stays 0 when the label matches none of the resource strings. The checks are not chained
        // with else, so if two resources held the same text, the later check would win. Several
        // labels share an icon: expressbus, expressage, yueche and share_carrental all use index
        // 0.
        int id = 0;
        if (bean.equals(mContext.getString(R.string.expressbus))) {
            id = resIds[0];
        }
        if (bean.equals(mContext.getString(R.string.ridesharing))) {
            id = resIds[1];
        }
        if (bean.equals(mContext.getString(R.string.specializecar))) {
            id = resIds[2];
        }
        if (bean.equals(mContext.getString(R.string.driving))) {
            id = resIds[4];
        }
        if (bean.equals(mContext.getString(R.string.carrental))) {
            id = resIds[6];
        }
        if (bean.equals(mContext.getString(R.string.expressage))) {
            id = resIds[0];
        }
        if (bean.equals(mContext.getString(R.string.taxi))) {
            id = resIds[3];
        }
        if (bean.equals(mContext.getString(R.string.yueche))) {
            id = resIds[0];
        }
        if (bean.equals(mContext.getString(R.string.share_bus))) {
            id = resIds[5];
        }
        if (bean.equals(mContext.getString(R.string.share_carrental))) {
            id = resIds[0];
        }
        holder.setText(R.id.tvServiceName, bean);
        Glide.with(mContext).load(id).into((ImageView) holder.getView(R.id.ivServiceImage));
    }
}
