package com.dorrivik.qiyiredbag.bean;

import java.util.List;

/**
 * The answer of the friend list (cmd myFriend).
 */
public class FriendBean {
    private String result;
    private String resultNote;
    private List<DataList> dataList;

    public String getResult() { return result; }
    public String getResultNote() { return resultNote; }
    public List<DataList> getDataList() { return dataList; }
}
