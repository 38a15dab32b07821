/* Stand-in for the XH collection ad SDK's role data. */
package xh.jh.base.info;

public class XHRoleData {
    private String roleId, roleName, serverId, serverName;
    private int roleLevel, vip, dataType;

    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setVip(int vip) { this.vip = vip; }
    public void setDataType(int dataType) { this.dataType = dataType; }

    @Override
    public String toString() {
        return "type=" + dataType + " role=" + roleId + "/" + roleName + " lv=" + roleLevel + " vip=" + vip
                + " server=" + serverId + "/" + serverName;
    }
}
