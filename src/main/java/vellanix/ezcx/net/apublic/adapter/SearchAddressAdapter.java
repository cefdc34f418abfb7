/*
 * Binds each AMap PoiItem to a row by putting its title in tv_address_start and its snippet in
 * tv_detail; the row layout id is passed through to BaseRecyclerAdapter.
 */
package vellanix.ezcx.net.apublic.adapter;

import android.content.Context;

import com.amap.api.services.core.PoiItem;

import java.util.List;

import vellanix.ezcx.net.apublic.R;
import vellanix.ezcx.net.apublic.base.BaseRecyclerAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;

public class SearchAddressAdapter extends BaseRecyclerAdapter<PoiItem> {

    public SearchAddressAdapter(Context context, List<PoiItem> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RecyclerViewHolder holder, PoiItem item) {

        holder.setText(R.id.tv_address_start,item.getTitle());
        holder.setText(R.id.tv_detail,item.getSnippet());
    }

}
