/*
 * Shows a full-height popup that pages through advertisement images loaded with Glide and reports
 * a tap on an image to a registered listener by image index. With more than one image, the pager
 * reports Integer.MAX_VALUE pages and maps each page to an image with a modulo. It starts far from
 * page zero so the user can swipe either way, while a Handler runnable advances the page on a
 * timer. The close button clears that Handler's queue before dismissing. The list is read each
 * time a page is built, so it must stay non-null and keep its size while the window is open.
 */
package com.galtenex.seldenor.bgcxclient.widget;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtenex.seldenor.bgcxclient.R;

import java.util.List;

import vellanix.ezcx.net.apublic.widget.CustomPopupWindow;

public class AdvertisingWindow extends CustomPopupWindow implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Image sources handed to Glide; a size above one switches the pager into looping mode,
     * otherwise pages map one to one onto entries.
     */
    private List<String> mImgList;
    /**
     * May stay null, in which case image taps are ignored.
     */
    ImageOnClickListener mImageOnClickListener;
    /**
     * Built with the constructing thread's Looper, which runs the auto-advance runnable.
     */
    Handler advertHandler = new Handler();

    public AdvertisingWindow(Activity context, List<String> imgList) {
        super(context);
        this.mImgList = imgList;
        setPopLayoutId(R.layout.pop_advertising);
        setPopAnimStyleId(R.style.showBottomPopAnim);
        setPopHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setPopBackgroundAlpha(1.0f);
        // create() runs after every setPop* call and before initView(), which reads
        // getContentView().
        create();
        initView();
    }

    private void initView() {
        View view = getContentView();
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        ViewPager adPager = view.findViewById(R.id.ad_pager);
        adPager.setAdapter(new AdvertPagerAdapter());
        adPager.addOnPageChangeListener(this);
        // With zero or one image there is no looping start page and no timer. With 3 images the
        // pager starts at page 30000, and 30000 % 3 = 0, so the first image shows first.
        if(mImgList.size()>1){
            adPager.setCurrentItem(mImgList.size()*10000);
            // Advances one page every 10 seconds and reposts itself while the window shows; the
            // close button below removes it at once.
            advertHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the repost chain once the window is hidden by any path other than the
                    // close button.
                    if (!isShowing()) {
                        return;
                    }
                    adPager.setCurrentItem(adPager.getCurrentItem()+1);
                    advertHandler.postDelayed(this,10000);
                }
            },10000);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Drops the pending advance runnable so it cannot fire against a dismissed window.
                advertHandler.removeCallbacksAndMessages(null);
                dismiss();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class AdvertPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE fakes an endless loop for several images; one or zero images give
            // a count of 1 or 0.
            return mImgList.size()>1?Integer.MAX_VALUE:mImgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A fresh page is inflated for every position; destroyed pages are only removed, never
            // reused.
            View page = View.inflate(context, R.layout.advertwindow, null);
            ImageView ivAdvert = page.findViewById(R.id.iv_img);
            ivAdvert.setScaleType(ImageView.ScaleType.FIT_XY);
            // For example, with 3 images page 30001 loads mImgList.get(1); in single-image mode
            // the position itself is the index.
            Glide.with(context).load(mImgList.size() > 1 ? mImgList.get(position%mImgList.size()) : mImgList.get(position)).into(ivAdvert);
            ivAdvert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the image index, not a URL.
                    if (mImageOnClickListener != null)
                        mImageOnClickListener.setOnImageClick(mImgList.size()>1?position%mImgList.size():position);
                }
            });
            // The page view is both added and returned as the key, which is what isViewFromObject
            // compares.
            container.addView(page);
            return page;
        }
    }

    public interface ImageOnClickListener {
        void setOnImageClick(int position);
    }

    public void setImage(String url) {

    }

    public void setOnImageClickListener(ImageOnClickListener imageOnClickListener) {
        mImageOnClickListener = imageOnClickListener;
    }
}
