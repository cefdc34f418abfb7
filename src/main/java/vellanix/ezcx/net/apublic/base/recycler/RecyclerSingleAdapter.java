/*
 * Fixes one row layout at construction, so subclasses only write convert. getLayoutId ignores
 * viewType, so every row inflates that layout even when view types differ.
 */
package vellanix.ezcx.net.apublic.base.recycler;

import android.content.Context;

import java.util.List;

/**
 * RecyclerMultiAdapter with one row layout for every item.
 */
public abstract class RecyclerSingleAdapter<T> extends RecyclerMultiAdapter<T> {

    private final int mLayoutId;

    public RecyclerSingleAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayoutId;
    }
}
