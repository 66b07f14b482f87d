/*
 * Lists the server's common questions and opens each answer in WebActivity. initView sets the tap
 * handler first, then sends a questionList request; on a "0" result with a data list the titles
 * fill a single-line ListView. The lists field keeps the DataList items in row order so that a tap
 * can read the url and title of the same entry.
 */
package com.dorrivik.qiyiredbag.activity.question;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.base_libs.utils.ToastUitl;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.WebActivity;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题: the server's questions (cmd questionList); a tap opens the answer page.
 */
public class QuestionActivity extends BaseActivity {

    /**
     * Row i of the ListView shows lists.get(i)'s title, so the click handler can index this list
     * by position.
     */
    private final List<DataList> lists = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        setHeadTitle("常见问题");
        // final because the subscriber sets its adapter later.
        final ListView listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // WebActivity receives the item's url and title under the extras "url" and
                // "title".
                intent.putExtra("url", lists.get(position).getUrl());
                intent.putExtra("title", lists.get(position).getTitle());
                startActivity(intent);
            }
        });
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("questionList");
        // Unlike the notice list, no uid is set here; only the cmd is filled.
        mRxManager.add(Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .compose(RxSchedulers.<BaseBeanResult>io_main())
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        // A non-"0" result or a missing list ends with the server's resultNote; an
                        // empty list yields an empty ListView.
                        if (!"0".equals(baseBeanResult.getResult()) || baseBeanResult.getDataList() == null) {
                            showShortToast(baseBeanResult.getResultNote());
                            return;
                        }
                        lists.addAll(baseBeanResult.getDataList());
                        // titles is built from lists in order, so titles.get(i) and lists.get(i)
                        // describe the same question.
                        List<String> titles = new ArrayList<>();
                        for (DataList q : lists) {
                            titles.add(q.getTitle());
                        }
                        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, titles));
                    }

                    @Override
                    protected void _onError(String message) {
                        // On failure only the message is toasted and no adapter is set.
                        ToastUitl.showShort(mContext, message);
                    }
                }));
    }
}
