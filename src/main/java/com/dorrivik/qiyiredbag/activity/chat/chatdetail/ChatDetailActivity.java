/*
 * Chat screen that reads the chat target id and title from the launching intent's data URI before
 * the content view is set. The layout is inflated through getLayoutId, and no presenter or view
 * setup is added.
 */
package com.dorrivik.qiyiredbag.activity.chat.chatdetail;

import android.content.Intent;
import android.net.Uri;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;

/**
 * <p>     describe : 聊天界面
 */

public class ChatDetailActivity extends BaseActivity {

    /**
     * Stays null when the intent carries no data URI.
     */
    private String targetId;

    private String title = "";

    @Override
    protected boolean hasHeadTitle() {
        // Returns false, so the screen uses no shared head title bar.
        return false;
    }

    @Override
    protected void doBeforeSetcontentView() {
        super.doBeforeSetcontentView();

        Intent intent = getIntent();
        if (intent != null) {

            Uri uri = intent.getData();
            if (uri != null) {

                targetId = uri.getQueryParameter("targetId");
                // getQueryParameter returns null for an absent parameter, so a URI without "title"
                // replaces the "" default with null.
                title = uri.getQueryParameter("title");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_detail;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {


    }
}
