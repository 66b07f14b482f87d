// Stand-in for BeeCloud's BCCallback: hears the answer to a payment request.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
