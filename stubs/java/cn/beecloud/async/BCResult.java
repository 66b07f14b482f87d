// Stand-in for BeeCloud's BCResult: the base of BeeCloud answers.
package cn.beecloud.async;

public abstract class BCResult {
}
