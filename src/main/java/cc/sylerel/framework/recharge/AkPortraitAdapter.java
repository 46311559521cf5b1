/*
 * ListView adapter for pay-channel rows, built on BaseAdapter, with the same row layout and holder
 * caching as the horizontal adapter. A new row is inflated once, its child views are found by
 * resource name, and the holder is stored as the view's tag; a recycled row reads the holder back.
 * What each row shows comes from AkPayChannelList by position, so mDatas supplies only the row
 * count and the getItem values.
 */
package cc.sylerel.framework.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sylerel.framework.util.ResourcesUtil;

import java.util.ArrayList;

public class AkPortraitAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<String> mDatas;

    public AkPortraitAdapter(Context context, ArrayList<String> datas)
    {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount()
    {
        return mDatas.size();
    }
    @Override
    public Object getItem(int position)
    {
        return mDatas.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the item id.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a null convertView is inflated; a recycled view must carry the ViewHolder tag set
        // below.
        if (convertView == null) {
            int id = ResourcesUtil.getLayoutId(mContext, "raltato_d_dialog_qudao_item");
            convertView = mInflater.inflate(id, parent, false);
            holder = new ViewHolder();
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
        // Rows at positions past the end of payList get no data and keep a recycled row's old
        // contents or the layout defaults.
        AkPayChannelList.setPayChannelShow(mContext, holder, position);
        return convertView;
    }
}
