package com.dorrivik.qiyiredbag.activity.redbag;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.adapter.MFragmentStatePagerAdapter;
import com.dorrivik.qiyiredbag.fragment.redbag.RedbagFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 我的红包: the envelopes received (type "1") and sent (type "2"), one RedbagFragment page each.
 * "筛选" shows the year/month filter on both pages (RxBus "redbag" "1"); tapped again it hides
 * the filter and goes back to the current month ("0").
 */
public class MyRedbagActivity extends BaseActivity {

    private boolean showFilter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_redbag;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setHeadTitle("我的红包");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        List<Fragment> fragments = Arrays.asList(RedbagFragment.newInstance("1"), RedbagFragment.newInstance("2"));
        viewPager.setAdapter(new MFragmentStatePagerAdapter(getSupportFragmentManager(), fragments,
                new String[]{"收到的红包", "发出的红包"}));
        ((TabLayout) findViewById(R.id.tab)).setupWithViewPager(viewPager);
        setToolBarViewStubText("筛选").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter = !showFilter;
                mRxManager.post("redbag", showFilter ? "1" : "0");
            }
        });
    }
}
