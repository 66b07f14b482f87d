/*
 * Empty presenter for the conversation list that adds nothing to the contract's presenter.
 */
package com.dorrivik.qiyiredbag.activity.chat.chatlist;

public class ConversationListPresenter extends ConversationListContract.Presenter  {
}
