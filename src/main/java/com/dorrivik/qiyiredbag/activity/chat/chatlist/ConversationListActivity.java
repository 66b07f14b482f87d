/*
 * Shows the IM client's conversations in a list whose adapter is built empty in initView. The data
 * arrives only from onResume, which asks RongIM for the conversation list each time the screen
 * comes to the front and replaces the rows on success. Each row binds the title and unread count
 * and opens the chat through ImUtil with the conversation's title and target id. An IM error is
 * shown as a toast with the error code's message.
 */
package com.dorrivik.qiyiredbag.activity.chat.chatlist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.base_libs.base.BaseActivity;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.utils.ImUtil;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 聊天: this user's conversations from the IM client, the most recent first, with their unread
 * counts. A tap opens the conversation; coming back reloads the list.
 */
public class ConversationListActivity extends BaseActivity<ConversationListPresenter, ConversationListModel> implements ConversationListContract.View {

    /**
     * Replaced wholesale by each successful fetch in onResume; never edited row by row.
     */
    private BaseQuickAdapter<Conversation> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation_list;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        setHeadTitle("聊天");
        adapter = new BaseQuickAdapter<Conversation>(R.layout.item_conversation, null) {
            @Override
            protected void convert(BaseViewHolder helper, Object item, int position) {
                // convert receives Object, so the item is cast back; the final copy is what the
                // click listener captures.
                final Conversation conversation = (Conversation) item;
                ((TextView) helper.getView(R.id.tvName)).setText(conversation.getConversationTitle());
                TextView tvNum = helper.getView(R.id.tvNum);
                // The count is always set but the badge is shown only above zero; e.g. 3 shows
                // "3", 0 hides the view.
                tvNum.setText(String.valueOf(conversation.getUnreadMessageCount()));
                tvNum.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
                // The listener is set again on every bind, so a recycled row opens the
                // conversation it now shows, not the one it held before.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImUtil.goChatDetail(ConversationListActivity.this, conversation.getConversationTitle(), conversation.getTargetId());
                    }
                });
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so changes made while another screen was in
        // front appear on return.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                adapter.setNewData(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                showShortToast(errorCode.getMessage());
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
