/* Stand-in for the TongDun risk SDK error listener. */
package cn.tongdun.mobrisk;

public interface TDErrorCodeCallback {
    void onResult(int code, String msg);
}
