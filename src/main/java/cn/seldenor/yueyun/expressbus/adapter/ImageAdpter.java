/*
 * Binds a list of co-passenger entries to small avatar images in a RecyclerView. Each row inflates
 * item_passenger_avatar, and Glide loads the entry's avatar into it as a circle.
 */
package cn.seldenor.yueyun.expressbus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.seldenor.yueyun.expressbus.R;

import com.bumptech.glide.Glide;

import java.util.List;

import vellanix.ezcx.net.apublic.common.transformer.GlideCircleTransformer;
import vellanix.ezcx.net.apublic.model.entity.DriverInfoBeans;

/**
 * Avatars of the other passengers of a pooled ride, in a row.
 */
public class ImageAdpter extends RecyclerView.Adapter<ImageAdpter.ViewHolder> {
    private List<DriverInfoBeans.DataBean.CkInfoBean> mDatas;

    public ImageAdpter(List<DriverInfoBeans.DataBean.CkInfoBean> datas) {
        // The list is kept as given, so later changes by the caller show up once the adapter is
        // notified.
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_passenger_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The context comes from the holder's image view; a gray oval stands in until the image
        // loads.
        Glide.with(holder.ivAvatar.getContext()).load(mDatas.get(position).avatar)
                .transform(new GlideCircleTransformer(holder.ivAvatar.getContext()))
                .placeholder(R.drawable.eb_oval_gray).into(holder.ivAvatar);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
}
