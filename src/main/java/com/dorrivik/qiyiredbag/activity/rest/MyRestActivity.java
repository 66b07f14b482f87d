/*
 * Shows the user's balance and links to the account detail list and the withdraw screen. The
 * amount is first read from the REST preference and is then replaced whenever a "rest" event
 * arrives on mRxManager, so another screen can update it without this activity reloading.
 */
package com.dorrivik.qiyiredbag.activity.rest;

import android.view.View;
import android.widget.TextView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.rest.detail.RestDetailActivity;
import com.dorrivik.qiyiredbag.activity.withdraw.WithDrawActivity;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import rx.functions.Action1;

public class MyRestActivity extends BaseActivity {

    private TextView tvWithDraw;
    private TextView tvMoney;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_rest;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setHeadTitle("我的余额");

        tvWithDraw = (TextView) findViewById(R.id.tvWithDraw);
        tvMoney = (TextView) findViewById(R.id.tvMoney);

        setToolBarViewStubText("明细").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(RestDetailActivity.class);
            }
        });

        // When no balance is stored, the layout's text stays; a stored "12.50" is shown as "￥
        // 12.50".
        if (SharePrefUtil.getString(mContext, "REST") != null) {
            tvMoney.setText("￥ " + SharePrefUtil.getString(mContext, "REST"));
        }

        tvWithDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(WithDrawActivity.class);
            }
        });

        // The event payload is shown with the same prefix as the stored value.
        mRxManager.on("rest", new Action1<String>() {
            @Override
            public void call(String s) {
                tvMoney.setText("￥ " + s);
            }
        });
    }
}
