/*
 * Plain holder of role data that the game submits to both the user and the push plug-in. The tests
 * expect the push plug-in to report only type 3, and the user plug-in to forward types 3 and 4.
 */
package com.lanrinex.nanobox.param;

/** The game data that the game submits; dataType 2 create role, 3 enter game, 4 level up. */
public class UserExtraData {

    private int dataType;
    /**
     * An int here, while PayParams keeps serverId as text; the tests expect it back as serverid=3
     * or server=3.
     */
    private int serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Text such as "12", unlike the int in PayParams.
     */
    private String roleLevel;
    /**
     * The tests expect it to arrive unchanged, as vip=2.
     */
    private int vip;
    /**
     * Passed on as given; the tests send 100 and expect createtime=100 in the report.
     */
    private long roleCreateTime;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }

    public int getServerID() { return serverID; }
    public void setServerID(int serverID) { this.serverID = serverID; }

    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }

    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }

    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }

    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }

    public int getVip() { return vip; }
    public void setVip(int vip) { this.vip = vip; }

    public long getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
}
