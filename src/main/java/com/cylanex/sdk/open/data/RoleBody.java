/*
 * Holds the game role's server and role values, all strings fixed at construction, for
 * setUserPlayerCharacters.
 */
package com.cylanex.sdk.open.data;

public class RoleBody {

    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    /**
     * The level is text rather than a number, so no range is checked here.
     */
    private final String roleLevel;

    public RoleBody(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
