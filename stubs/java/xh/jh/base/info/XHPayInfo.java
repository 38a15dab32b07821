/* Stand-in for the XH collection ad SDK's payment data. */
package xh.jh.base.info;

public class XHPayInfo {
    private String userId, tradeNo, amount, goodsType, goodsId, goodsName, serverId, serverName, roleId, roleName, roleLevel;

    public void setUserId(String v) { userId = v; }
    public void setTradeNo(String v) { tradeNo = v; }
    public void setAmount(String v) { amount = v; }
    public void setGoodsType(String v) { goodsType = v; }
    public void setGoodsId(String v) { goodsId = v; }
    public void setGoodsName(String v) { goodsName = v; }
    public void setServerId(String v) { serverId = v; }
    public void setServerName(String v) { serverName = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setRoleLevel(String v) { roleLevel = v; }

    @Override
    public String toString() {
        return "user=" + userId + " order=" + tradeNo + " amount=" + amount + " goods=" + goodsType + "/" + goodsId
                + "/" + goodsName + " role=" + roleId + "/" + roleName + "/" + roleLevel + " server=" + serverId + "/" + serverName;
    }
}
