package cc.sylerel.framework.recharge;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one pay channel row, and the channel it shows.
 */
public class ViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView mp;
    public TextView discount;
    public TextView balance;
    public TextView extend;
    public String channelId = "";
    public int iChannelId;
}
