/*
 * Shows the user's withdrawal accounts and balance, and submits a withdrawal amount. On start it
 * shows the balance cached under "REST", builds the account list and subscribes to the "account"
 * and "rest" bus events. It then asks the presenter for the accounts of the cached "USER_ID"; the
 * presenter answers through showAccountResult and showWithDrawResult. Tapping a row stores that
 * account's id, and the confirm button checks the amount against 0.1 and the balance before it
 * sends the request.
 */
package com.dorrivik.qiyiredbag.activity.withdraw;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.OnItemClickListener;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.account.add.AddAccountActivity;
import com.dorrivik.qiyiredbag.adapter.AccountWithDrawAdapter;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import rx.functions.Action1;

public class WithDrawActivity extends BaseActivity<WithDrawPresenter, WithDrawModel>
        implements WithDrawContract.View {

    private EditText etMoney;
    private TextView tvSure, tvAddAccount, tvRest;
    private RecyclerView recyclerView;
    private AccountWithDrawAdapter adapter;
    /**
     * accountId starts empty and only a row tap sets it, so the confirm check refuses a withdrawal
     * until an account is picked. rest holds the balance as text, taken from the cache or from the
     * "rest" event, and stays null if neither supplied it.
     */
    private String accountId = "", rest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_with_draw;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("提现");

        etMoney = (EditText) findViewById(R.id.etMoney);
        tvAddAccount = (TextView) findViewById(R.id.tvAddAccount);
        tvSure = (TextView) findViewById(R.id.tvSure);
        tvRest = (TextView) findViewById(R.id.tvRest);
        // The label and rest are filled only when a cached value exists; otherwise rest stays null
        // and a later balance check ends in its catch.
        if (SharePrefUtil.getString(mContext, "REST") != null) {
            rest = SharePrefUtil.getString(mContext, "REST");
            tvRest.setText("￥ " + SharePrefUtil.getString(mContext, "REST"));
        }

        // The adapter is created before the account request goes out, so showAccountResult always
        // has a list to fill.
        initRecyclerView();
        initRxBus();
        mPresenter.getWithDrawAccount(SharePrefUtil.getString(mContext, "USER_ID"));

        initListener();
    }

    private void initListener() {
        tvAddAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddAccountActivity.class);
                intent.putExtra("flag", "0");
                startActivity(intent);
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cash = etMoney.getText().toString().trim();
                // An amount below 0.1, such as "0.05", is refused here. An empty or non-numeric
                // entry throws instead and shows the format toast, but with no return it goes on
                // to the checks below.
                try {
                    if (Double.parseDouble(cash) < 0.1) {
                        showShortToast("提现金额不得低于0.1");
                        return;
                    }
                } catch (Exception e) {
                    showShortToast("输入金额格式有误！");
                }
                if (TextUtils.isEmpty(cash)) {
                    showShortToast("请输入提现金额");
                } else if (TextUtils.isEmpty(accountId)) {
                    showShortToast("请选择提现账户");
                } else {
                    try {
                        // Both strings are parsed again: with cash "50" and rest "30.5" the
                        // request is refused. A non-numeric amount or a null rest throws and stops
                        // here, so nothing is sent.
                        if (Double.parseDouble(cash) > Double.parseDouble(rest)) {
                            showShortToast("余额不足");
                            return;
                        }
                    } catch (Exception e) {
                        showShortToast("输入金额格式有误！");
                        return;
                    }
                    mPresenter.withDraw(SharePrefUtil.getString(mContext, "USER_ID"), cash, accountId);
                }
            }
        });
    }

    private void initRxBus() {
        // Any "account" event refetches the account list for the cached user; the string payload
        // is ignored.
        mRxManager.on("account", new Action1<String>() {
            @Override
            public void call(String account) {
                mPresenter.getWithDrawAccount(SharePrefUtil.getString(mContext, "USER_ID"));
            }
        });

        // A "rest" event replaces both the shown balance and the value the confirm check compares
        // against.
        mRxManager.on("rest", new Action1<String>() {
            @Override
            public void call(String money) {
                rest = money;
                tvRest.setText("￥ " + money);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AccountWithDrawAdapter(R.layout.item_account_withdraw, null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This reads the activity's adapter field, not the callback's parameter. The
                // tapped row's id becomes the account sent with the withdrawal, and setSelectPos
                // plus a full refresh moves the check mark to that row.
                accountId = ((DataList) WithDrawActivity.this.adapter.getItem(position)).getId();
                WithDrawActivity.this.adapter.setSelectPos(position);
                WithDrawActivity.this.adapter.notifyDataSetChanged();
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

    @Override
    public void showAccountResult(BaseBeanResult baseBeanResult) {
        // Only a result of "0" touches the list. An empty list keeps the rows already shown, but
        // loadComplete still runs.
        if ("0".equals(baseBeanResult.getResult())) {
            if (baseBeanResult.getDataList().size() > 0) {
                adapter.setNewData(baseBeanResult.getDataList());
            }
            adapter.loadComplete();
        }
    }

    @Override
    public void showWithDrawResult(BaseBeanResult baseBeanResult) {
        showShortToast(baseBeanResult.getResultNote());
        // The server's note is shown whatever the result, and the screen closes only on "0".
        if ("0".equals(baseBeanResult.getResult())) {
            finish();
        }
    }
}
