/* Stand-in for the XH collection ad SDK's registration data. */
package xh.ad.bean;

public class XHRegisterInfo {
    private String registerType, userId;
    private boolean success;

    public void setRegisterType(String registerType) { this.registerType = registerType; }
    public void setSuccess(boolean success) { this.success = success; }
    public void setUserId(String userId) { this.userId = userId; }

    @Override
    public String toString() { return registerType + "/" + success + "/" + userId; }
}
