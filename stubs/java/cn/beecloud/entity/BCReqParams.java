// Stand-in for BeeCloud's BCReqParams: here only its channel types.
package cn.beecloud.entity;

public class BCReqParams {
    public enum BCChannelTypes {
        WX_APP, ALI_APP
    }
}
