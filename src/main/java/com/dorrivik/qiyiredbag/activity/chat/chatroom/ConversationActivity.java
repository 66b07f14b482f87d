/*
 * Opens a conversation screen whose header title comes from the "title" query parameter of the
 * launching intent's data URI, then posts an "unread" event with an empty payload through the
 * activity's Rx manager.
 */
package com.dorrivik.qiyiredbag.activity.chat.chatroom;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.qiyiredbag.R;

public class ConversationActivity extends BaseActivity{

    private String TAG = ConversationActivity.class.getSimpleName();
    private String mTargetId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation;
    }


    @Override
    public void initPresenter() {

    }


    @Override
    public void initView() {

      // Requires the launching intent to carry a data URI.
      String  sName = getIntent().getData().getQueryParameter("title");
        //设置标题
        setHeadTitle(sName);
        mRxManager.post("unread","");
    }


}
