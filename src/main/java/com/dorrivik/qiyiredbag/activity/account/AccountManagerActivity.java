/*
 * Lists the user's withdrawal accounts and turns row actions into server commands. Every request
 * is built by request (a cmd plus the stored user id) and sent by send as JSON through
 * getBaseRemote, and its answer is handed to a callback. Setting a default or deleting posts the
 * "account" event on success. The subscription made in initView answers that event with
 * getAccounts, so the list is reloaded from the server rather than edited in place. Editing opens
 * AddAccountActivity with the row's DataList and flag "1".
 */
package com.dorrivik.qiyiredbag.activity.account;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.account.add.AddAccountActivity;
import com.dorrivik.qiyiredbag.adapter.AccountAdapter;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.listener.OnDefaultListener;
import com.dorrivik.qiyiredbag.listener.OnDeleteListener;
import com.dorrivik.qiyiredbag.listener.OnEditListener;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;

import rx.functions.Action1;

/**
 * 账户管理: the withdrawal accounts, with set default, edit and delete; reloads on "account".
 */
public class AccountManagerActivity extends BaseActivity {

    /**
     * Created in initView before any listener or request can touch it; each successful getAccounts
     * replaces its whole data.
     */
    private AccountAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setHeadTitle("账户管理");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // No rows are given here; the list fills only when getAccounts' answer replaces the data.
        adapter = new AccountAdapter(R.layout.item_account, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnDefaultListener(new OnDefaultListener() {
            @Override
            public void onDefault(int position) {
                change("setDefaultAccount", position);
            }
        });
        adapter.setOnEditListener(new OnEditListener() {
            @Override
            public void onEdit(int position) {
                Intent intent = new Intent(mContext, AddAccountActivity.class);
                intent.putExtra("flag", "1");
                // The cast picks the putExtra overload for the row's bean, so DataList must be
                // Serializable or Parcelable for this to compile.
                intent.putExtra("bean", (DataList) adapter.getItem(position));
                startActivity(intent);
            }
        });
        adapter.setOnDeleteListener(new OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                change("deleteAccount", position);
            }
        });
        // Registered before the first load, so any "account" post made while this screen lives,
        // including those from change, triggers a full reload.
        mRxManager.on("account", new Action1<String>() {
            @Override
            public void call(String s) {
                getAccounts();
            }
        });
        getAccounts();
    }

    private void getAccounts() {
        send(request("getWithdrowAccount"), new Action1<BaseBeanResult>() {
            @Override
            public void call(BaseBeanResult result) {
                // Only result "0" replaces the list; any other answer, and any network error
                // (send's _onError is empty), leaves the current rows and shows nothing.
                if ("0".equals(result.getResult())) {
                    adapter.setNewData(result.getDataList());
                }
            }
        });
    }

    /** Sets the row's account as default or deletes it; on success every account list reloads. */
    private void change(String cmd, int position) {
        BaseRequestBean bean = request(cmd);
        // The id is read from the row at the tapped position, so position must still index the
        // adapter's current data; e.g. position 2 sends the id of the third account.
        bean.setId(((DataList) adapter.getItem(position)).getId());
        send(bean, new Action1<BaseBeanResult>() {
            @Override
            public void call(BaseBeanResult result) {
                // The server's note is shown whatever the result, so a refused command is still
                // reported to the user.
                showShortToast(result.getResultNote());
                if ("0".equals(result.getResult())) {
                    // Reloading through the event, not locally, also refreshes any other
                    // subscriber of "account".
                    mRxManager.post("account", "");
                }
            }
        });
    }

    private BaseRequestBean request(String cmd) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd(cmd);
        // The uid is read from SharedPreferences key "USER_ID" on every request, so a changed
        // login is picked up without restarting the screen.
        bean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));
        return bean;
    }

    private void send(BaseRequestBean bean, final Action1<BaseBeanResult> onResult) {
        // The subscription is added to mRxManager with the others of this screen, and io_main
        // delivers the answer on the main thread, where the callbacks touch the adapter.
        mRxManager.add(Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .compose(RxSchedulers.<BaseBeanResult>io_main())
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBeanResult result) {
                        onResult.call(result);
                    }

                    // Errors call nothing, so onResult runs only for answers that actually arrive.
                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }
}
