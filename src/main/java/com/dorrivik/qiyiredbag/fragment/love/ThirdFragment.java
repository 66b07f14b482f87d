/*
 * Builds a screen with an image banner above four tabs, each a WelfareFragment for one status
 * code. The banner gets its images from the "welfarebanner" event, and it runs its automatic
 * scrolling only while the fragment is started.
 */
package com.dorrivik.qiyiredbag.fragment.love;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.dorrivik.base_libs.base.BaseFragment;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.adapter.MFragmentStatePagerAdapter;
import com.dorrivik.qiyiredbag.fragment.welfare.WelfareFragment;
import com.dorrivik.qiyiredbag.widget.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ThirdFragment extends BaseFragment{

    private XTabLayout mTab;
    private ViewPager viewPager;
    private Banner banner;            //轮播图
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private String[] titles;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_third;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView(View rootView) {
        banner = (Banner) rootView.findViewById(R.id.banner);
        initBanner();
        initTab();
    }


    /*公益的子Tab*/
    private void initTab(){

        mTab = (XTabLayout) rootView.findViewById(R.id.tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Four tabs are added with the first selected. setupWithViewPager then links them to the
        // pager, whose adapter supplies the titles.
        mTab.addTab(mTab.newTab(), true);
        mTab.addTab(mTab.newTab(), false);
        mTab.addTab(mTab.newTab(), false);
        mTab.addTab(mTab.newTab(), false);

        // Status codes "1" to "4" line up by index with the titles below.
        fragments.add(WelfareFragment.newInstance("1"));
        fragments.add(WelfareFragment.newInstance("2"));
        fragments.add(WelfareFragment.newInstance("3"));
        fragments.add(WelfareFragment.newInstance("4"));
         titles= new String[]{"待审核","已发布","已过期","已驳回"};
        viewPager.setAdapter(new MFragmentStatePagerAdapter(getChildFragmentManager(), fragments, titles));
        // The limit equals the page count (4), so every status page stays alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        mTab.setupWithViewPager(viewPager);
    }

    private void initBanner(){
        // Each event replaces the banner's images and restarts it with a Glide loader.
        mRxManager.on("welfarebanner", new Action1<List<String>>() {
            @Override
            public void call(List<String> strings) {
                //banner
                banner.setImages(strings)
                        .setImageLoader(new GlideImageLoader()).start();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Automatic scrolling is started in onStart and stopped in onStop, so it runs only while
        // the fragment is visible.
        banner.startAutoPlay();
    }
    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

}
