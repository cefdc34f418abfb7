/*
 * Shows emergency contacts in a swipe-menu list, one row per contact with its name and a selection
 * icon. The swipe library inflates the content view through onCreateContentView and hands it to
 * onCompatCreateViewHolder to build the holder. Taps on the name go to the listener registered
 * with setOnItemClick, which receives the row position.
 */
package com.galtenex.seldenor.bgcxclient.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

import vellanix.ezcx.net.apublic.model.entity.EmergencyContactListBean;

public class EmergencyContactAdapter extends SwipeMenuAdapter<EmergencyContactAdapter.DefaultViewHolder> {

    /**
     * The caller's list is stored as is, not copied, so row count and contents follow whatever
     * list was passed in. A null list yields zero rows.
     */
    private List<EmergencyContactListBean.DataBean.EmergencyContactBean> mContactList;
    private EmergencyItemonListener mEmergencyItemonListener;
    public EmergencyContactAdapter(List<EmergencyContactListBean.DataBean.EmergencyContactBean> contactList) {
        mContactList = contactList;

    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_contract_list, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new DefaultViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, final int position) {
        holder.tvName.setText(mContactList.get(position).getContact_name());
        // A checked value of 0 shows the empty choice icon; any other value shows the selected
        // icon.
        holder.iv_select.setBackgroundResource(mContactList.get(position).checked == 0 ? R.mipmap.icon_choice : R.mipmap.icon_choice_on );
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, so the listener gets the
                // index the row had at its last bind.
                mEmergencyItemonListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContactList == null ? 0 : mContactList.size();
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView iv_select;
        public DefaultViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_contact_name);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    public void setOnItemClick(EmergencyItemonListener onItemClick){
        mEmergencyItemonListener = onItemClick;
    }

    public interface EmergencyItemonListener{
        void onItemClick(int position);
    }

}
