/* Stand-in for the TongDun risk SDK blackbox callback. */
package cn.tongdun.mobrisk;

public interface TDRiskCallback {
    void onEvent(String blackbox);
}
