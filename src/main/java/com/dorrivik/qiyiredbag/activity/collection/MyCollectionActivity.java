/*
 * Builds a two-page ViewPager of MyCollectFragment instances and ties the TabLayout to it, so the
 * tabs take their titles from the pager adapter. The presenter is bound but nothing is requested
 * here; each fragment loads its own data for the type it was given.
 */
package com.dorrivik.qiyiredbag.activity.collection;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.adapter.MFragmentStatePagerAdapter;
import com.dorrivik.qiyiredbag.fragment.collect.MyCollectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的: one page of collected red envelopes (type "1") and one of collected addresses ("2").
 */
public class MyCollectionActivity extends BaseActivity<MyCollectionPresenter, MyCollectionModel> implements MyCollectionContract.View {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle(getString(R.string.mine_collect));
        // Fragment order must match the title array: index 0 is type "1" under "红包", index 1 is
        // type "2" under "地址".
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MyCollectFragment.newInstance("1"));
        fragments.add(MyCollectFragment.newInstance("2"));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MFragmentStatePagerAdapter(getSupportFragmentManager(), fragments, new String[]{"红包", "地址"}));
        ((TabLayout) findViewById(R.id.tab)).setupWithViewPager(viewPager);
    }

    @Override
    public void showLoading(String title) {
    }

    @Override
    public void stopLoading() {
    }

    @Override
    public void showErrorTip(String msg) {
    }
}
