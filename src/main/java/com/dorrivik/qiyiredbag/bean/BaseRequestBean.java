/*
 * Carries the parameters of one call to the app server. A caller creates it, sets cmd and only the
 * fields that action needs, and a model turns it into JSON with Gson before handing the string to
 * the Api service, as CollectionModel does. Every value is a String, including amounts, counts and
 * flags, so callers format numbers themselves before setting them. The one list field holds
 * RangeBean objects, which become a nested JSON array.
 */
package com.dorrivik.qiyiredbag.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One request to the app server, sent as JSON; cmd picks the server action and
 * null fields are left out.
 */
public class BaseRequestBean implements Serializable {
    /**
     * Server action name. CollectionModel, for example, uses myCollection,
     * makeOrCancelCollectionBonus and deleteCollectionAddress.
     */
    private String cmd;
    /**
     * Id of the acting user; every request that CollectionModel builds sets it.
     */
    private String uid;
    private String lonLat;
    /**
     * Page number as text, used by the collection list request.
     */
    private String nowPage;
    private String messageId;
    /**
     * bonusId and bounsId are two separate fields with no annotations, so each goes out under its
     * own JSON key. CollectionModel's collect toggle fills only bonusId.
     */
    private String bonusId;
    private String bounsId;
    /**
     * One of the few fields that also has a getter. CollectionModel.getCollection sets it to
     * choose which collection list the server returns.
     */
    private String type;
    private String filter;
    /**
     * Record id; deleteCollectionAddress uses it for the address to remove.
     */
    private String id;
    private String content;
    /**
     * This bean neither parses nor checks amt or num. Callers must validate them first, as
     * SendFragment does before it sends.
     */
    private String amt;
    private String num;
    private String expireTime;
    /**
     * Drop-off ranges; each RangeBean becomes an object with longitudeLatitude and scope. setDics
     * keeps the list reference it is given, so changes made to that list before serialisation show
     * up in the request.
     */
    private List<RangeBean> dics;
    private String command;
    private String myLocation;
    private String totalMoney;
    private String pics;
    private String isPwd;
    private String deduction;
    private String style;
    private String inviteCode;
    private String openId;
    private String userName;
    private String userIcon;
    private String token;
    private String phone;
    private String phoneNum;
    private String smsCode;
    private String name;
    private String feedback;
    private String title;
    private String status;
    private String msgid;
    private String commonwealId;
    private String accountId;
    private String account;
    private String isDefault;
    private String orderNum;
    private String signId;
    private String idCode;
    private String city;
    private String idIconUp;
    private String idIconDown;
    private String orgCreditCode;
    private String idIconHand;
    private String orgIcon;
    private String authenticationId;

    public void setCmd(String cmd) { this.cmd = cmd; }
    public void setUid(String uid) { this.uid = uid; }
    public void setLonLat(String lonLat) { this.lonLat = lonLat; }
    public void setNowPage(String nowPage) { this.nowPage = nowPage; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public void setBonusId(String bonusId) { this.bonusId = bonusId; }
    public void setBounsId(String bounsId) { this.bounsId = bounsId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setFilter(String filter) { this.filter = filter; }
    public void setId(String id) { this.id = id; }
    public void setContent(String content) { this.content = content; }
    public void setAmt(String amt) { this.amt = amt; }
    public void setNum(String num) { this.num = num; }
    public void setExpireTime(String expireTime) { this.expireTime = expireTime; }
    public void setDics(List<RangeBean> dics) { this.dics = dics; }
    public void setCommand(String command) { this.command = command; }
    public void setMyLocation(String myLocation) { this.myLocation = myLocation; }
    public void setTotalMoney(String totalMoney) { this.totalMoney = totalMoney; }
    public void setPics(String pics) { this.pics = pics; }
    public void setIsPwd(String isPwd) { this.isPwd = isPwd; }
    public void setDeduction(String deduction) { this.deduction = deduction; }
    public void setStyle(String style) { this.style = style; }
    public void setInviteCode(String inviteCode) { this.inviteCode = inviteCode; }
    /**
     * openId, userName, userIcon and token are profile fields that have getters as well as
     * setters, so callers can read them back from the bean after filling it.
     */
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserIcon() { return userIcon; }
    public void setUserIcon(String userIcon) { this.userIcon = userIcon; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
    public void setSmsCode(String smsCode) { this.smsCode = smsCode; }
    public void setName(String name) { this.name = name; }
    public void setFeedback(String feedback) { this.feedback = feedback; }
    public void setTitle(String title) { this.title = title; }
    public void setStatus(String status) { this.status = status; }
    public void setMsgid(String msgid) { this.msgid = msgid; }
    public void setCommonwealId(String commonwealId) { this.commonwealId = commonwealId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public void setAccount(String account) { this.account = account; }
    public void setIsDefault(String isDefault) { this.isDefault = isDefault; }
    public void setOrderNum(String orderNum) { this.orderNum = orderNum; }
    public void setSignId(String signId) { this.signId = signId; }
    public void setIdCode(String idCode) { this.idCode = idCode; }
    public void setCity(String city) { this.city = city; }
    public void setIdIconUp(String idIconUp) { this.idIconUp = idIconUp; }
    public void setIdIconDown(String idIconDown) { this.idIconDown = idIconDown; }
    public void setOrgCreditCode(String orgCreditCode) { this.orgCreditCode = orgCreditCode; }
    public void setIdIconHand(String idIconHand) { this.idIconHand = idIconHand; }
    public void setOrgIcon(String orgIcon) { this.orgIcon = orgIcon; }
    public void setAuthenticationId(String authenticationId) { this.authenticationId = authenticationId; }
}
