/*
 * A deserialised answer object with only getters; which fields are set depends on the call.
 * SendFragment parses derate, minMoney and minValue with BigDecimal for fee terms, and passes
 * money and orderNum on to PayActivity.
 */
package com.dorrivik.qiyiredbag.bean;

/**
 * The object of an answer: a VIP plan (getSignRank) or an order to pay (purchase).
 */
public class ObjectBean {
    private String id;
    private String name;
    private String derate;
    private String minValue;
    private String minMoney;
    private String price;
    private String endTime;
    private String money;
    private String orderNum;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDerate() { return derate; }
    public String getMinValue() { return minValue; }
    public String getMinMoney() { return minMoney; }
    public String getPrice() { return price; }
    public String getEndTime() { return endTime; }
    public String getMoney() { return money; }
    public String getOrderNum() { return orderNum; }
}
