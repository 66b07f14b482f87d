/*
 * Empty model for the conversation list that adds nothing to the base model contract.
 */
package com.dorrivik.qiyiredbag.activity.chat.chatlist;

public class  ConversationListModel implements ConversationListContract.Model {
}
