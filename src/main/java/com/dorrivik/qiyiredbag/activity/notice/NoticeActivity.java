/*
 * Shows the platform's notices: initView wires the row tap, then sends one platMessageList request
 * with the stored user id and, on a "0" result with a data list, fills the ListView with title and
 * time rows. The lists field links the two parts: the callback appends to it and builds the rows
 * from it in the same order, so a tapped position indexes the same DataList its row was made from.
 * Until the answer arrives the ListView has no adapter and no rows to tap.
 */
package com.dorrivik.qiyiredbag.activity.notice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.base_libs.utils.ToastUitl;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.activity.msg.SysMsgActivity;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台公告: the platform's notices (cmd platMessageList), title and time; a tap opens
 * SysMsgActivity with the notice's "messageId".
 */
public class NoticeActivity extends BaseActivity {

    /**
     * Backs the rows: row i of the adapter is built from lists.get(i), which the click listener
     * relies on.
     */
    private final List<DataList> lists = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setHeadTitle("平台公告");
        // final because the subscriber below sets its adapter once the answer arrives.
        final ListView listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes lists directly because the adapter rows are built from lists in
                // order.
                startActivity(new Intent(mContext, SysMsgActivity.class)
                        .putExtra("messageId", lists.get(position).getId()));
            }
        });
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("platMessageList");
        bean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));
        mRxManager.add(Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .compose(RxSchedulers.<BaseBeanResult>io_main())
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        // A non-"0" result or a missing list both stop here with the server's
                        // resultNote as a toast; an empty list passes and shows no rows.
                        if (!"0".equals(baseBeanResult.getResult()) || baseBeanResult.getDataList() == null) {
                            showShortToast(baseBeanResult.getResultNote());
                            return;
                        }
                        lists.addAll(baseBeanResult.getDataList());
                        // Each row uses the keys "title" and "time", which the from array below
                        // maps to text1 and text2 of simple_list_item_2.
                        List<Map<String, String>> rows = new ArrayList<>();
                        for (DataList n : lists) {
                            Map<String, String> row = new HashMap<>();
                            row.put("title", n.getTitle());
                            row.put("time", n.getTime());
                            rows.add(row);
                        }
                        listView.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
                                new String[]{"title", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
                    }

                    @Override
                    protected void _onError(String message) {
                        // A failed request only toasts; the list stays as it was.
                        ToastUitl.showShort(mContext, message);
                    }
                }));
    }
}
