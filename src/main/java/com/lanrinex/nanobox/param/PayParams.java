/*
 * Plain holder of one order's fields, which the game fills and hands to M6KWSDK.pay, as the tests
 * do.
 */
package com.lanrinex.nanobox.param;

/** What the game pays for; the price is in fen. */
public class PayParams {

    /**
     * In fen, so 600 means six yuan; the tests expect the channel to receive price=6 for it.
     */
    private int price;
    private String serverId;
    private String serverName;
    /**
     * Role data arrives here as separate fields, alongside the server fields, so the channel can
     * tie the payment to a character.
     */
    private String roleId;
    private String roleName;
    /**
     * An int here, while UserExtraData keeps roleLevel as text.
     */
    private int roleLevel;
    private String productName;
    /**
     * The game's own order number; the tests expect it to reach the channel unchanged, as
     * order=o1.
     */
    private String orderNo;

    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }

    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }

    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }

    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }

    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }

    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
}
