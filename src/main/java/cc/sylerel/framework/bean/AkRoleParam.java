/*
 * Describes the player's role for the role uploads and the payment statistics. AKStatistics copies
 * its id, name, level and server id into the game payment events. Every field is text, the times
 * included, and starts empty, so an unset field is sent as empty text.
 */
package cc.sylerel.framework.bean;

/**
 * The game's role, as uploaded on create, enter and level-up. The level is kept as text.
 */
public class AkRoleParam {
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    private String roleCreateTime = "";
    private String roleLevelTime = "";

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    /**
     * Takes an int but stores its decimal text, so setRoleLevel(12) makes getRoleLevel return
     * "12". There is no setter that takes the level as a string.
     */
    public void setRoleLevel(int roleLevel) { this.roleLevel = String.valueOf(roleLevel); }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public String getRoleLevelTime() { return roleLevelTime; }
    public void setRoleLevelTime(String roleLevelTime) { this.roleLevelTime = roleLevelTime; }
}
