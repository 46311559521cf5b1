/*
 * Plain record of one pay channel: string id, display name, drawable resource name and numeric id.
 * Equality and hashing use only channelId, so two records with the same string id but different
 * numeric ids count as equal.
 */
package cc.sylerel.framework.recharge;

public class AkPayChannelInfo {
    public String channelId;
    public String channelName;
    public String channelIcon;
    public int iChannelId;
    public AkPayChannelInfo() {
        channelId = "";
        channelName = "";
        channelIcon = "";
    }
    public AkPayChannelInfo(String channelId, String channelName, String channelIcon, int iChannelId) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelIcon = channelIcon;
        this.iChannelId = iChannelId;
    }
    @Override
    public boolean equals(Object object) {
        // Casts without a type check, so only pass AkPayChannelInfo objects.
        return channelId.equals(((AkPayChannelInfo)object).channelId);
    }
    @Override
    public int hashCode() {
        return channelId == null ? 0 : channelId.hashCode();
    }
    @Override
    public String toString() {
        return "channelId  :" + channelId + "channelName:" + channelName + "channelLogo:" + channelIcon + "iChannelId :" + iChannelId;
    }
}
