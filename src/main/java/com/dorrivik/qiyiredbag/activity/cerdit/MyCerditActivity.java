/*
 * Shows the title and credit value handed over by the starting intent and opens WebActivity with
 * the "url" extra when the rules text is tapped. The presenter is bound to this view but no
 * request is made through it here, and the loading and error hooks are empty.
 */
package com.dorrivik.qiyiredbag.activity.cerdit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WebActivity;

/**
 * 我的信用: the credit value passed by Mine ("value") and the credit rules page ("url").
 */
public class MyCerditActivity extends BaseActivity<MyCerditPresenter, MyCerditModel> implements MyCerditContract.View {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_cerdit;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle(getIntent().getStringExtra("title"));
        String value = getIntent().getStringExtra("value");
        // Without a "value" extra the layout's own text stays in place.
        if (value != null) {
            ((TextView) findViewById(R.id.tvValue)).setText(value);
        }
        findViewById(R.id.tvRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The "url" extra is read at click time and passed on unchanged; if the caller
                // gave none, WebActivity receives null under "url".
                bundle.putString("url", getIntent().getStringExtra("url"));
                bundle.putString("title", "信用规则");
                startActivity(WebActivity.class, bundle);
            }
        });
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
