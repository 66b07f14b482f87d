/*
 * A town's id and name, the leaf of the region tree.
 */
package com.dorrivik.qiyiredbag.bean;

public class TownBean {
    private String townId;
    private String townName;

    public String getTownId() { return townId; }
    public String getTownName() { return townName; }
}
