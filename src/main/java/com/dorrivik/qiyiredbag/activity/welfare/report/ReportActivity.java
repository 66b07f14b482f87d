/*
 * Collects a report reason and sends it as one accusation request, built from the intent's "type"
 * and "id" extras and the stored user id. The tap on tvSure checks the trimmed text first, so an
 * empty or blank reason never reaches report. On a "0" result the screen shows the server's note
 * and closes; on any other result or an error it stays open for another try.
 */
package com.dorrivik.qiyiredbag.activity.welfare.report;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.baserx.RxSchedulers;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.api.Api;
import com.dorrivik.qiyiredbag.api.RxSubscriber;
import com.dorrivik.qiyiredbag.bean.BaseBeanResult;
import com.dorrivik.qiyiredbag.bean.BaseRequestBean;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;
import com.google.gson.Gson;

/**
 * 举报: reports a red envelope (extra "type" "1") or a welfare post ("2") by its extra "id" with
 * the reason the user writes (cmd accusation); closes once the report is stored.
 */
public class ReportActivity extends BaseActivity {

    /**
     * Read on each tap, so the text sent is the one at the moment of the tap.
     */
    private EditText etContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setHeadTitle("举报");
        etContent = (EditText) findViewById(R.id.etContent);
        findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showShortToast("请输入举报原因");
                } else {
                    report(content);
                }
            }
        });
    }

    private void report(String content) {
        BaseRequestBean bean = new BaseRequestBean();
        bean.setCmd("accusation");
        bean.setUid(SharePrefUtil.getString(mContext, "USER_ID"));
        // The extras are read at send time; a missing extra puts null into the bean.
        bean.setType(getIntent().getStringExtra("type"));
        bean.setId(getIntent().getStringExtra("id"));
        bean.setContent(content);
        mRxManager.add(Api.getInstance().service.getBaseRemote(new Gson().toJson(bean))
                .compose(RxSchedulers.<BaseBeanResult>io_main())
                .subscribe(new RxSubscriber<BaseBeanResult>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBeanResult baseBeanResult) {
                        // The server's note is shown for success and failure alike.
                        showShortToast(baseBeanResult.getResultNote());
                        if ("0".equals(baseBeanResult.getResult())) {
                            // Only a "0" result closes the screen, so a refused report can be
                            // edited and sent again.
                            finish();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // A failed request only toasts; the typed reason stays in the field.
                        showShortToast(message);
                    }
                }));
    }
}
