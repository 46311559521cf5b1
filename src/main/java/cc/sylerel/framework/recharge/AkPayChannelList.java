/*
 * Keeps two static lists: allChannelList, a built-in table of known pay channels, and payList, the
 * channel id strings to show, in order. setServerPayList rebuilds the table, then filters the
 * server's ids against it, and falls back to a fixed default order when the server sends none. The
 * adapters call setPayChannelShow with a row position; it reads payList at that position and
 * copies the matching table entry into the row's ViewHolder. initPaylist or setServerPayList must
 * run before any lookup, since every lookup iterates allChannelList.
 */
package cc.sylerel.framework.recharge;

import android.content.Context;

import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.openapi.AkSDK;

import java.util.ArrayList;

public class AkPayChannelList {
    /**
     * Raw list that holds AkPayChannelInfo entries.
     */
    public static ArrayList allChannelList;
    /**
     * Ordered channel id strings; a position here is the row position the adapters pass in.
     */
    private static ArrayList payList;

    public AkPayChannelList() {
        super();
    }

    public static void setServerPayList(ArrayList serverPaylist)
    {
        // Rebuilding the table must come first, because getPayListInfo below searches it.
        initPaylist();
        if (serverPaylist== null || serverPaylist.size() == 0) {
            if (payList != null) {
                payList.clear();
            }else {
                payList = new ArrayList();
            }
            payList.add(0, "alipay");
            payList.add(1, "tenpay");
            payList.add(2, "ucpay");
            // Inserting at index 2 shifts ucpay right, so the default order is alipay, tenpay,
            // wxzwxh5, ucpay.
            payList.add(2, "wxzwxh5");
        }else {
            if (payList != null) {
                payList.clear();
                payList = null;
            }
            payList = new ArrayList();
            for (int i = 0; i < serverPaylist.size(); i++) {
                // Ids that match no table entry are dropped; duplicates are kept, and the server's
                // order is preserved.
                if (getPayListInfo(serverPaylist, i)!= null) {
                    payList.add(serverPaylist.get(i));
                }
            }
        }
    }

    public static ArrayList getServerPayList()
    {
        return payList;
    }

    // 按 payList 中的位置查找对应的渠道信息
    public static AkPayChannelInfo getPayInfo(int id) {
        // An id at or past the end leaves channelId empty, which no table entry has, so the method
        // returns null; a negative id makes payList.get throw.
        String channelId = "";
        if (id < payList.size()) {
            channelId = (String) payList.get(id);
        }
        for (int i = 0; i < allChannelList.size(); i++) {
            if (channelId.equals(((AkPayChannelInfo)allChannelList.get(i)).channelId))
                return (AkPayChannelInfo) allChannelList.get(i);
        }
        return null;
    }

    /**
     * Same lookup as getPayInfo, but over a list the caller supplies; setServerPayList uses it to
     * filter server ids.
     */
    public static AkPayChannelInfo getPayListInfo(ArrayList channelIds, int index) {
        String channelId = "";
        if (index < channelIds.size()) {
            channelId = (String) channelIds.get(index);
        }
        for (int i = 0; i < allChannelList.size(); i++) {
            if (channelId.equals(((AkPayChannelInfo)allChannelList.get(i)).channelId))
                return (AkPayChannelInfo) allChannelList.get(i);
        }
        return null;
    }

    /**
     * Does nothing to the row when its position has no channel; otherwise clears the four text
     * fields and fills icon, name and both ids from the table.
     */
    public static void setPayChannelShow(Context mContext, ViewHolder holder, int index) {
        AkPayChannelInfo info = getPayInfo(index);
        if (info!= null) {
            holder.balance.setText("");
            holder.discount.setText("");
            holder.extend.setText("");
            // channelIcon is a drawable name that is resolved at runtime against mContext.
            int image_id = ResourcesUtil.getDrawableId(mContext, info.channelIcon);
            holder.icon.setBackgroundResource(image_id);
            holder.mp.setText("");
            holder.name.setText(info.channelName);
            holder.channelId = info.channelId;
            holder.iChannelId = info.iChannelId;
        }
    }

    /**
     * Matches on the numeric iChannelId instead of position and takes the icon from AkSDK's
     * activity; the loop does not stop at a match, so for a shared id such as 3, the later entry,
     * credit, overwrites ucpay.
     */
    public void setPayshow(ViewHolder holder, String str, int index) {
        for (int i = 0; i < allChannelList.size(); i++) {
            AkPayChannelInfo info = (AkPayChannelInfo) allChannelList.get(i);

            if(index == info.iChannelId) {
                holder.channelId = info.channelId;
                holder.iChannelId = info.iChannelId;
                int image_id = ResourcesUtil.getDrawableId(AkSDK.getInstance().getActivity(), info.channelIcon);
                holder.icon.setBackgroundResource(image_id);
                holder.name.setText(info.channelName);
                holder.mp.setText("");
                holder.discount.setText("");
                holder.balance.setText("");
                holder.extend.setText("");
            }
        }
    }

    /**
     * Drops any previous table and builds a fresh 15-entry one on every call, so the entries are
     * new objects each time.
     */
    public static void initPaylist() {
        if (allChannelList != null) {
            allChannelList.clear();
            allChannelList = null;
        }

        if (allChannelList == null) {
            allChannelList = new ArrayList();

            // Table order matters: the position lookups return the first entry whose channelId
            // matches.
            allChannelList.add(new AkPayChannelInfo("alipay", "支付宝", "raltato_d_qudao_icon_wsjpay", 0));
            allChannelList.add(new AkPayChannelInfo("alipaywap", "支付宝网页", "raltato_d_qudao_icon_wsjpay", 1));
            allChannelList.add(new AkPayChannelInfo("tenpay", "财付通", "raltato_d_qudao_icon_cft", 2));
            allChannelList.add(new AkPayChannelInfo("ucpay", "银联支付", "raltato_recharge_ucpay", 3));
            allChannelList.add(new AkPayChannelInfo("credit", "信用卡支付", "raltato_recharge_credit", 3));
            allChannelList.add(new AkPayChannelInfo("weixin", "微信支付", "raltato_d_qudao_icon_wechat", 4));
            allChannelList.add(new AkPayChannelInfo("qqwallet", "QQ钱包", "raltato_d_qudao_icon_qq", 5));
            allChannelList.add(new AkPayChannelInfo("mcard", "手机充值卡", "raltato_d_qudao_icon_phone_card", 6));
            allChannelList.add(new AkPayChannelInfo("hfpay", "手机话费", "raltato_d_qudao_icon_cellphone", 7));
            allChannelList.add(new AkPayChannelInfo("qbpay", "Q币", "raltato_d_qudao_icon_qb", 8));
            allChannelList.add(new AkPayChannelInfo("qdpay", "Q点", "raltato_d_qudao_icon_qb", 9));
            allChannelList.add(new AkPayChannelInfo("weixin2", "微信支付", "raltato_d_qudao_icon_wechat", 10));
            allChannelList.add(new AkPayChannelInfo("wxzwxh5", "微信支付", "raltato_d_qudao_icon_wechat", 11));
            allChannelList.add(new AkPayChannelInfo("wxurl", "微信网页", "raltato_d_qudao_icon_wechat", 12));
            allChannelList.add(new AkPayChannelInfo("payother", "其他支付", "raltato_d_qudao_icon_phone_card", 13));
        }
    }
}
