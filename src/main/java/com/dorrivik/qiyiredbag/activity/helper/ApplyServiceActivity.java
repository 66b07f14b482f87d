/*
 * Lets the user send a service application by picking a category from the spinner, typing content
 * and submitting. The spinner's chosen position becomes title, and onClick checks the content
 * before calling applyService. applyService subscribes to the request built by setDate and closes
 * the screen once the server answers successfully. The history link opens ApplyHistoryActivity.
 */
package com.dorrivik.qiyiredbag.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dorrivik.base_libs.baserx.RxManager;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.base_libs.utils.ToastUitl;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ApplyServiceActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.tvFeedback)
    TextView tvFeedback;
    @BindView(R.id.tv_apply_history)
    TextView tvApplyHistory;
    /**
     * Set to this activity in onCreate so the anonymous callbacks can show toasts with it.
     */
    private Context mContext;
    /**
     * Category code sent as the request title.
     */
    private String title;
    List<String> classifyList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_service);
        // Binding comes after setContentView because ButterKnife looks up views in the layout just
        // inflated, and initView then uses those fields.
        ButterKnife.bind(this);
        mContext = this;
        initView();
    }

    public void initView() {
        classifyList = new ArrayList<>();

        ivBack.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvApplyHistory.setOnClickListener(this);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions start at 0, so the code is 1-based. For example, "申请广告" at position 2
                // gives "3".
                title = "" + (position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The order of these entries decides the code each one sends, so inserting or reordering
        // entries changes which title value the server receives.
        classifyList.add("企业申请发票");
        classifyList.add("申请变更常驻地");
        classifyList.add("申请广告");
        classifyList.add("申请签约");
        classifyList.add("申请其他");

        // category_spinner styles the closed spinner and spinner_item styles the dropdown rows.
        ArrayAdapter<String> myAdapter = new ArrayAdapter<>(this, R.layout.category_spinner, classifyList);
        myAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(myAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvFeedback:
                // Trimmed so input of only spaces counts as empty and shows the prompt instead of
                // sending.
                String content = etContent.getText().toString().trim();
                if (content.length() == 0) {
                    ToastUitl.show(mContext, "请输入申请内容", Toast.LENGTH_SHORT);
                    return;
                } else {
                    // The user id comes from shared preferences under USER_ID, and title is
                    // whatever the spinner last reported.
                    applyService(SharePrefUtil.getString(mContext,"USER_ID"),title,content);
                }
                break;
            case R.id.tv_apply_history:
                startActivity(new Intent(this,ApplyHistoryActivity.class));
                break;
            default:
                break;
        }
    }

    private void applyService(String uid,String title,String content){
        final RxManager rxManager = new RxManager();
        rxManager.add(setDate(uid,title,content)
                .subscribe(new RxSubscriber<BaseBeanResult>(this, false) {
                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        // On success the server's result note is shown and the screen closes. On
                        // error only the message is shown and the screen stays open, so the user
                        // can submit again.
                        ToastUitl.showShort(mContext, baseBeanResult.getResultNote());
                        finish();
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUitl.showShort(mContext, message);
                    }
                }));
    }


    /**
     * Packs uid, title and content into an applyservice request and returns the observable from
     * getBaseRemote through the io_main transformer.
     */
    public Observable<BaseBeanResult> setDate(String uid,String title,String content) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.setCmd("applyservice");
        baseRequestBean.setUid(uid);
        baseRequestBean.setContent(content);
        baseRequestBean.setTitle(title);
        Gson gson = new Gson();
        return Api.getInstance().service.getBaseRemote(gson.toJson(baseRequestBean))
                .map(new Func1<BaseBeanResult, BaseBeanResult>() {
                    @Override
                    public BaseBeanResult call(BaseBeanResult baseBeanResult) {
                        return baseBeanResult;
                    }
                })
                .compose(RxSchedulers.<BaseBeanResult>io_main());
    }
}
