/*
 * Mutable role snapshot that the game fills in and passes through IUser.submitExtraData, for
 * example on to AnFengSDK.submitExtendData.
 */
package com.calbefen;

/**
 * 角色扩展数据，dataType 取 1 到 5
 */
public class UserExtraData {

    /**
     * Nothing here checks the 1 to 5 range; any int is stored.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * A String here, unlike the int roleLevel in PayParams.
     */
    private String roleLevel;
    private String roleGendar;
    private String otherInfo;
    /**
     * serverID and roleID are spelled with a capital ID, unlike serverId and roleId in PayParams,
     * and their getters and setters follow that spelling.
     */
    private String serverID;
    private String serverName;
    private int moneyNum;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleGendar() {
        return roleGendar;
    }

    public void setRoleGendar(String roleGendar) {
        this.roleGendar = roleGendar;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }
}
