/*
 * Base page for both sides of ride sharing. onCreateView binds the shared views. onResume asks the
 * subclass to load its data. The public success methods then turn each result into a list adapter
 * or image strip, and pass taps to the abstract hooks. Those methods use the bound views, so they
 * must only run after onCreateView has created the view.
 */
package cn.seldenor.yueyun.ridesharing.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldenor.yueyun.ridesharing.R;
import cn.seldenor.yueyun.ridesharing.adapter.RideLineAdapter;
import cn.seldenor.yueyun.ridesharing.bean.CommonrouteBean;
import cn.seldenor.yueyun.ridesharing.bean.SlideshowBean;
import cn.seldenor.yueyun.ridesharing.bean.StrokeBean;

import com.bumptech.glide.Glide;

import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseRecyclerAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.model.entity.CommonAddressBean;
import vellanix.ezcx.net.apublic.utils.DensityUtils;
import vellanix.ezcx.net.apublic.utils.SPUtils;

/**
 * What the passenger and the driver side of 拼车 both show: banners, recommended places, the
 * user's published strokes and common routes. The lists load each time the page shows, once
 * the user is logged in.
 */
public abstract class RideHomeFragment extends Fragment {
    /**
     * Protected so subclasses can use them; of the three, only mTvRecommend gets its text here, in
     * GetRecommentSuccess.
     */
    protected TextView mTvRecommend;
    protected TextView mTvConfig;
    protected TextView mTvPublish;
    private LinearLayout mLlSlideshow;
    private RecyclerView mRvStroke;
    private RecyclerView mRvRoute;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ride_home, container, false);
        mLlSlideshow = (LinearLayout) view.findViewById(R.id.ll_slideshow);
        mTvRecommend = (TextView) view.findViewById(R.id.tv_recommend);
        mTvConfig = (TextView) view.findViewById(R.id.tv_config);
        mTvPublish = (TextView) view.findViewById(R.id.tv_publish);
        mRvStroke = (RecyclerView) view.findViewById(R.id.rv_stroke);
        mRvRoute = (RecyclerView) view.findViewById(R.id.rv_route);
        // A RecyclerView lays out no items until it has a layout manager, so both lists get a
        // vertical one here, before any adapter is set.
        mRvStroke.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvRoute.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // SPUtils.get answers an Object (false when the key is missing), unboxed by the cast;
        // onResume runs each time the page comes back into view, so the data reloads after every
        // return from another screen.
        if ((boolean) SPUtils.get(getActivity(), Constant.SP_ISLOGIN, false)) {
            loadData();
        }
    }

    /**
     * Called only from onResume and only when logged in; implementations start the requests whose
     * answers are meant for the success methods below.
     */
    protected abstract void loadData();

    /**
     * Action shown at the end of each common route, or null for none.
     */
    protected abstract String routeAction();

    protected abstract void onStrokeClick(StrokeBean stroke);

    protected abstract void onRouteClick(CommonrouteBean.DataBean.RouteBean route);

    protected abstract void onRouteAction(CommonrouteBean.DataBean.RouteBean route);

    public void onGetPublishStrokeListSuccess(final List<StrokeBean> strokes) {
        // Stroke rows get no action text and no action listener, the same null that routeAction
        // uses for "none"; each load builds a new adapter that replaces the old one.
        RideLineAdapter<StrokeBean> adapter = new RideLineAdapter<>(getContext(), strokes, null, null);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerViewHolder holder, int position) {
                // The position indexes the list given to this load, so the adapter must show items
                // in the order of that list.
                onStrokeClick(strokes.get(position));
            }
        });
        mRvStroke.setAdapter(adapter);
    }

    public void onGetCommonrouteListSuccess(final List<CommonrouteBean.DataBean.RouteBean> routes) {
        // routeAction is read once per load, so a change in its answer shows only on the next
        // list.
        RideLineAdapter<CommonrouteBean.DataBean.RouteBean> adapter = new RideLineAdapter<>(getContext(), routes,
                routeAction(), new RideLineAdapter.OnActionClickListener<CommonrouteBean.DataBean.RouteBean>() {
                    @Override
                    public void onActionClick(CommonrouteBean.DataBean.RouteBean item) {
                        onRouteAction(item);
                    }
                });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerViewHolder holder, int position) {
                onRouteClick(routes.get(position));
            }
        });
        mRvRoute.setAdapter(adapter);
    }

    public void GetRecommentSuccess(List<CommonAddressBean> addresses) {
        StringBuilder text = new StringBuilder();
        for (CommonAddressBean address : addresses) {
            // The separator is added only when text already has content, so ["A", "B", "C"] gives
            // "A、B、C"; an empty list leaves text empty and the string is formatted with nothing in
            // it.
            text.append(text.length() == 0 ? "" : "、").append(address.getAddress());
        }
        mTvRecommend.setText(getString(R.string.ride_recommend, text));
    }

    public void getSlideshowSuccess(List<SlideshowBean.DataBean> slides) {
        // Slides are rebuilt from scratch because this runs again on every reload; without the
        // clear, images would pile up.
        mLlSlideshow.removeAllViews();
        for (SlideshowBean.DataBean slide : slides) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image is 200 dp wide, converted to pixels for this screen, and as tall as the
            // strip.
            mLlSlideshow.addView(imageView, new LinearLayout.LayoutParams(DensityUtils.dpTopx(getContext(), 200),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this).load(slide.img).into(imageView);
        }
    }
}
