/*
 * A deserialised row shared by many list answers. Which fields are filled depends on the list, and
 * the others stay null. isRead is the only field with a setter, so it is the one value callers can
 * change after parsing. Every value is a string, including coordinates, counts and money, so
 * readers must parse before doing arithmetic or comparing.
 */
package com.dorrivik.qiyiredbag.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a list answer (messages, red envelopes, comments, accounts, ...).
 */
public class DataList implements Serializable {
    private String id;
    private String type;
    private String ifForbbiden;
    private String isRead;
    /**
     * bonusId and bounsId are distinct keys. Each is filled only when the answer uses that exact
     * spelling, so a reader of one sees null where the other was sent.
     */
    private String bonusId;
    private String bounsId;
    private String commonwealId;
    private String command;
    private String isPwd;
    private String winpic;
    private String details;
    private String scope;
    /**
     * gotNum and totalNum are counts held as text, so a caller must parse them before comparing or
     * subtracting them.
     */
    private String gotNum;
    private String totalNum;
    /**
     * latitude/longitude and latidute/longidute are separate key pairs. A row carries whichever
     * spelling its answer uses, and code reading the other pair gets null.
     */
    private String latitude;
    private String longitude;
    private String latidute;
    private String longidute;
    private String icon;
    /**
     * A list of image strings, separate from the single icon field; either one may be null on rows
     * that do not use it.
     */
    private List<String> icons;
    private String title;
    private String content;
    /**
     * time, dateTime and adtime are three separate timestamp strings. None of them is parsed here,
     * so their format is whatever the server sends.
     */
    private String time;
    private String theme;
    private String name;
    private String orderNum;
    private String dateTime;
    private String amt;
    private String address;
    private String senderId;
    private String account;
    private String isDefault;
    private String usericon;
    private String username;
    private String adtime;
    private String phone;
    private String num;
    private String isFriend;
    private String payType;
    /** VIP plan rows (singRankList). */
    private String price, derate, minValue, minMoney;
    private String url;
    private String versionName;
    private String userId;
    private String typeContent;

    public String getId() { return id; }
    public String getType() { return type; }
    public String getIfForbbiden() { return ifForbbiden; }
    public String getIsRead() { return isRead; }
    /**
     * The only mutator in this class. A value set through it stays in this object; the class sends
     * nothing back to the server.
     */
    public void setIsRead(String isRead) { this.isRead = isRead; }
    public String getBonusId() { return bonusId; }
    public String getBounsId() { return bounsId; }
    public String getCommonwealId() { return commonwealId; }
    public String getCommand() { return command; }
    public String getIsPwd() { return isPwd; }
    public String getWinpic() { return winpic; }
    public String getDetails() { return details; }
    public String getScope() { return scope; }
    public String getGotNum() { return gotNum; }
    public String getTotalNum() { return totalNum; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getLatidute() { return latidute; }
    public String getLongidute() { return longidute; }
    public String getIcon() { return icon; }
    public List<String> getIcons() { return icons; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getTime() { return time; }
    public String getTheme() { return theme; }
    public String getName() { return name; }
    public String getOrderNum() { return orderNum; }
    public String getDateTime() { return dateTime; }
    public String getAmt() { return amt; }
    public String getAddress() { return address; }
    public String getSenderId() { return senderId; }
    public String getAccount() { return account; }
    public String getIsDefault() { return isDefault; }
    public String getUsericon() { return usericon; }
    public String getUsername() { return username; }
    public String getAdtime() { return adtime; }
    public String getPhone() { return phone; }
    public String getNum() { return num; }
    public String getIsFriend() { return isFriend; }
    public String getPayType() { return payType; }
    public String getPrice() { return price; }
    public String getDerate() { return derate; }
    public String getMinValue() { return minValue; }
    public String getMinMoney() { return minMoney; }
    public String getUrl() { return url; }
    public String getVersionName() { return versionName; }
    public String getUserId() { return userId; }
    public String getTypeContent() { return typeContent; }
}
