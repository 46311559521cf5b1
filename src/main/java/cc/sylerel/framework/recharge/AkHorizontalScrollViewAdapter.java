/*
 * Adapter-style helper that inflates pay-channel rows for a horizontal scroller; it does not
 * extend BaseAdapter, so callers use its methods directly. Row child views are found by resource
 * name once, cached in a ViewHolder tag and reused. Row contents come from
 * AkPayChannelList.setPayChannelShow by position, so the strings in mDatas set only the count, not
 * what each row shows.
 */
package cc.sylerel.framework.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sylerel.framework.util.ResourcesUtil;

import java.util.ArrayList;

public class AkHorizontalScrollViewAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mDatas;

    public AkHorizontalScrollViewAdapter(Context context, ArrayList<String> datas)
    {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }
    public int getCount()
    {
        return mDatas.size();
    }
    public Object getItem(int position)
    {
        return mDatas.get(position);
    }
    /**
     * The position itself serves as the id.
     */
    public long getItemId(int position)
    {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Resource ids are resolved by name only when a new row is inflated; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            int id = ResourcesUtil.getLayoutId(mContext, "raltato_d_dialog_qudao_item");
            convertView = mInflater.inflate(id, parent, false);
            holder.icon = (ImageView) convertView.findViewById(ResourcesUtil.getViewID(mContext, "raltato_id_channel_item_icon"));
            holder.name = (TextView) convertView.findViewById(ResourcesUtil.getViewID(mContext, "raltato_id_channel_item_name"));
            holder.mp = (TextView) convertView.findViewById(ResourcesUtil.getViewID(mContext, "raltato_id_channel_item_mp"));
            holder.discount = (TextView) convertView.findViewById(ResourcesUtil.getViewID(mContext, "raltato_id_channel_item_discount"));
            holder.balance = (TextView) convertView.findViewById(ResourcesUtil.getViewID(mContext, "raltato_id_channel_item_balance"));
            holder.extend = (TextView) convertView.findViewById(ResourcesUtil.getViewID(mContext, "raltato_id_channel_item_extend"));

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position indexes AkPayChannelList's payList, not mDatas; if no channel matches, the
        // holder's views keep whatever a recycled row last showed.
        AkPayChannelList.setPayChannelShow(mContext, holder, position);

        return convertView;
    }
}
