/*
 * Holds every field a Gson-converted server answer may carry, in one flat class where each field
 * is private and read through a getter. Four setters, for isCollection, isFriend, isAgree and
 * agreeNum, let callers change those values after the answer arrives. Fields absent from a given
 * answer stay null, or 0 for totalPage. Most values, flags and counts alike, are kept as strings.
 */
package com.dorrivik.qiyiredbag.bean;

import java.util.List;

/**
 * The server's answer: result "0" means success and resultNote is the message to show;
 * the other fields are filled by the commands that return them.
 */
public class BaseBeanResult {
    /**
     * A String, so callers compare it with equals, not ==.
     */
    private String result;
    private String resultNote;
    /**
     * An int, so a missing totalPage reads as 0 rather than null.
     */
    private int totalPage;
    /**
     * The records of a list answer; null when the answer carries none.
     */
    private List<DataList> dataList;
    private List<String> rotatePics;
    private String informationNum;
    private String isAuthentication;
    private String isEnable;
    private String url;
    private String name;
    private String icon;
    private String authenticationType;
    private String authenticationId;
    private String objects;
    private String bouns;
    private String creditLevel;
    private String phone;
    private String amount;
    private String creditValue;
    private String totalMoney;
    private String isCollection;
    private String rank;
    private String city;
    private String monthMoney;
    private String uid;
    private String rytoken;
    private String isNew;
    private String isBind;
    private String inviteCode;
    /**
     * type1 to type4 are four separate strings, not a list.
     */
    private String type1;
    private String type2;
    private String type3;
    private String type4;
    /**
     * Filled by uploadImg; joined to Api.getBaseUrl() it gives a loadable address.
     */
    private String picsUrl;
    private String isFriend;
    private String isVisible;
    private String iscomment;
    private String msgImg;
    private String title;
    private String time;
    private String content;
    private String isAgree;
    private String agreeNum;
    private String isAccusation;
    private String isOver;
    private String amt;
    private String userId;
    private String location;
    private String gotNum;
    private String totalNum;
    /**
     * icons and pics are lists of strings; each is null when absent from the answer.
     */
    private List<String> icons;
    /**
     * A nested object, unlike the string field objects above.
     */
    private ObjectBean object;
    private String typeContent;
    private String isVip;
    private String commonwealType;
    private String commonwealTypeId;
    private String theme;
    private List<String> pics;
    /**
     * Province entries, the same ProvinceBean type that ProvinceAdapter displays.
     */
    private List<ProvinceBean> provinceList;
    private String idCode;
    private String idIconUp;
    private String idIconDown;
    private String idIconHand;
    private String orgCreditCode;
    private String orgIcon;

    /**
     * Getters return the stored references, so a list obtained here and then changed alters this
     * result too.
     */
    public String getResult() { return result; }
    public String getResultNote() { return resultNote; }
    public int getTotalPage() { return totalPage; }
    public List<DataList> getDataList() { return dataList; }
    public List<String> getRotatePics() { return rotatePics; }
    public String getInformationNum() { return informationNum; }
    public String getIsAuthentication() { return isAuthentication; }
    public String getIsEnable() { return isEnable; }
    public String getUrl() { return url; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getAuthenticationType() { return authenticationType; }
    public String getAuthenticationId() { return authenticationId; }
    public String getObjects() { return objects; }
    public String getBouns() { return bouns; }
    public String getCreditLevel() { return creditLevel; }
    public String getPhone() { return phone; }
    public String getAmount() { return amount; }
    public String getCreditValue() { return creditValue; }
    public String getTotalMoney() { return totalMoney; }
    public String getIsCollection() { return isCollection; }
    /**
     * Lets the held answer be updated in place, so a screen can show the new collection state
     * without reading it again.
     */
    public void setIsCollection(String isCollection) { this.isCollection = isCollection; }
    public String getRank() { return rank; }
    public String getCity() { return city; }
    public String getMonthMoney() { return monthMoney; }
    public String getUid() { return uid; }
    public String getRytoken() { return rytoken; }
    public String getIsNew() { return isNew; }
    public String getIsBind() { return isBind; }
    public String getInviteCode() { return inviteCode; }
    public String getType1() { return type1; }
    public String getType2() { return type2; }
    public String getType3() { return type3; }
    public String getType4() { return type4; }
    public String getPicsUrl() { return picsUrl; }
    public String getIsFriend() { return isFriend; }
    public void setIsFriend(String isFriend) { this.isFriend = isFriend; }
    public String getIsVisible() { return isVisible; }
    public String getIscomment() { return iscomment; }
    public String getMsgImg() { return msgImg; }
    public String getTitle() { return title; }
    public String getTime() { return time; }
    public String getContent() { return content; }
    public String getIsAgree() { return isAgree; }
    public void setIsAgree(String isAgree) { this.isAgree = isAgree; }
    public String getAgreeNum() { return agreeNum; }
    /**
     * agreeNum stays a string; callers changing it must parse the count and write it back as text.
     */
    public void setAgreeNum(String agreeNum) { this.agreeNum = agreeNum; }
    public String getIsAccusation() { return isAccusation; }
    public String getIsOver() { return isOver; }
    public String getAmt() { return amt; }
    public String getUserId() { return userId; }
    public String getLocation() { return location; }
    public String getGotNum() { return gotNum; }
    public String getTotalNum() { return totalNum; }
    public List<String> getIcons() { return icons; }
    public ObjectBean getObject() { return object; }
    public String getTypeContent() { return typeContent; }
    public String getIsVip() { return isVip; }
    public String getCommonwealType() { return commonwealType; }
    public String getCommonwealTypeId() { return commonwealTypeId; }
    public String getTheme() { return theme; }
    public List<String> getPics() { return pics; }
    public List<ProvinceBean> getProvinceList() { return provinceList; }
    public String getIdCode() { return idCode; }
    public String getIdIconUp() { return idIconUp; }
    public String getIdIconDown() { return idIconDown; }
    public String getIdIconHand() { return idIconHand; }
    public String getOrgCreditCode() { return orgCreditCode; }
    public String getOrgIcon() { return orgIcon; }
}
