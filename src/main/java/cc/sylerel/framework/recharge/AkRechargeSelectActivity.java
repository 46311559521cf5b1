/*
 * Shows the payment channels for the order handed in through setAkPayParam: a ListView in
 * portrait, or an AkRechargeHorizontalScrollView in landscape, both fed by the server channel
 * list. A tap goes through openPayChannel, which records statistics, stamps and saves the order,
 * then dispatches on the channel id. Most web channels open wapPaymentActivity with a URL from
 * getWebLink. The wxzwxh5 channel first fetches parameters through getPayParam, which retries
 * twice on its own before offering a manual retry. Once a payment has started, onResume asks
 * checkOrderId to check the order state.
 */
package cc.sylerel.framework.recharge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.plugin.AKStatistics;
import cc.sylerel.framework.recharge.wap.wapPaymentActivity;
import cc.sylerel.framework.recharge.wxzwx.UnifyManager;
import cc.sylerel.framework.util.AKHttpApi;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.AesEncryptionUtil;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.checkOrderId;
import cc.sylerel.framework.utils.ComUtil;
import cc.sylerel.framework.utils.http.IHttpRequestJsonCallBack;
import cc.sylerel.openapi.AkSDK;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AkRechargeSelectActivity extends AkBaseActivity {


    /**
     * Channel id of the last tapped channel, kept static so other classes can read it.
     */
    public static String sPayType = "";


    /**
     * Must be set through setAkPayParam before the activity starts: onCreate copies it into
     * mPayParam, and findViewById reads that at once.
     */
    private static AkPayParam sAkPayParam = null;
    private AkPayParam mPayParam = null;

    private LayoutInflater mInflater;
    private int[] mImgIds;


    private ListView listView = null;

    private static ArrayList<String> pay_type;
    private static Activity mActivity;

    private TextView raltato_id_tittleOfferName;
    private TextView raltato_id_tittleAmt;
    private TextView raltato_id_tittleSaveNum;
    private ImageButton ChannelBack;

    /**
     * Automatic retry counter for getPayParam, static and so shared by all requests; it returns to
     * 0 on success and after the last retry fails.
     */
    private static int getPayParamCount = 0;
    private LinearLayout mGallery;
    private AkHorizontalScrollViewAdapter mAdapter;
    private AkPortraitAdapter mRechargeTypeAdapter;
    private AkRechargeHorizontalScrollView mHorizontalScrollView;
    private HorizontalScrollView scrollView = null;
    private View payView = null;

    private UnifyManager mWxPay = null;
    /**
     * Becomes true once a channel is tapped, so that coming back to this screen triggers the order
     * check in onResume.
     */
    private boolean isPaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView, because findViewById already reads it for the currency string and
        // the pay callbacks use it for toasts, dialogs and intents.
        mActivity = this;
        mPayParam = sAkPayParam;
        AkPayChannelList.initPaylist();
        initView();
    }


    /**
     * Exposes the static activity reference that this class's callbacks and helpers use.
     */
    public static Activity getActiviy() {
        return mActivity;
    }

    public static void setActiviy(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //加载各个view
    protected void initView() {
        // Each step needs the previous one: views are looked up only after the layout is set, and
        // listeners are attached only to views already found.
        loadViewLayout();    //加载布局文件
        findViewById();      //找到相应的控件
        setListener();       //设置相应控件的监听
        processLogic();      //执行相应的逻辑
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(AkRechargeSelectActivity.this, "raltato_d_dialog_qudao_select"));
    }

    protected void findViewById() {
        ChannelBack = (ImageButton) findViewById(ResourcesUtil.getViewID(this, "raltato_id_channel_back"));
        raltato_id_tittleOfferName = (TextView) findViewById(ResourcesUtil.getViewID(this, "raltato_id_tittleOfferName"));
        raltato_id_tittleSaveNum = (TextView) findViewById(ResourcesUtil.getViewID(this, "raltato_id_tittleSaveNum"));
        raltato_id_tittleAmt = (TextView) findViewById(ResourcesUtil.getViewID(this, "raltato_id_tittleAmt"));
        raltato_id_tittleOfferName.setText(mPayParam.getProductName());
        raltato_id_tittleSaveNum.setText("");
        raltato_id_tittleAmt.setText(ResourcesUtil.getStringFormResouse(mActivity, "raltato_rmb") + mPayParam.getPrice() + "");
    }

    protected void setListener() {
        ChannelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void processLogic() {
        // initPayInfo calls size() on this list, so it must be non-null before that runs.
        pay_type = new ArrayList<String>();
        initPayInfo();
    }

    public static void setAkPayParam(AkPayParam akPayParam){
    	sAkPayParam = akPayParam;
    }
    
    public static AkPayParam getsAkPayParam() {
        return sAkPayParam;
    }

    protected void initPayInfo() {
        if (pay_type.size() > 0) {
            pay_type.clear();
        }
        // The server list from AkPayChannelList, prepared by initPaylist in onCreate, is the list
        // both adapters receive.
        pay_type = AkPayChannelList.getServerPayList();
        int orientation = getOrientation(this);
        // Any orientation other than portrait or landscape shows no channels.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            payPortrait();
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            payLandscape();
    }

    public void payLandscape() {
        // The click listener is attached before initDatas builds the items, so every item reports
        // taps from the start.
        mHorizontalScrollView = (AkRechargeHorizontalScrollView) findViewById(ResourcesUtil.getViewID(this, "raltato_id_scrollview"));
        mAdapter = new AkHorizontalScrollViewAdapter(this, pay_type);
        //添加点击事件
        mHorizontalScrollView.setOnItemClickListener(new AkRechargeHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                openPayChannel(view, position, mActivity, mPayParam.getOrderID());
            }
        });
        mHorizontalScrollView.initDatas(mAdapter);
    }
    public void payPortrait() {
        mRechargeTypeAdapter = new AkPortraitAdapter(this, pay_type);
        listView = (ListView) findViewById(ResourcesUtil.getViewID(this, "raltato_id_channel_list"));
        // The list is made visible only on this portrait path.
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(mRechargeTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openPayChannel(view, position, mActivity, mPayParam.getOrderID());
            }
        });
    }
    public int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Returns true only if both named SDK classes load by reflection; any failure is logged and
     * gives false.
     */
    public boolean isContainsWXSDK() {
        try {
            Class.forName("com.tencent.mm.sdk.openapi.IWXAPI");
            Class.forName("com.tencent.mm.sdk.openapi.WXAPIFactory");
            AKLogUtil.d("WechatPaySDK is support WechatSDK");
            return true;
        } catch (Exception e) {
            AKLogUtil.d("WechatPaySDK is not support WechatSDK e:" + e.toString());
            return false;
        }

    }


    public interface getPayJsonCallBack {
        void callBack(JSONObject json);
    }

    /**
     * 获取支付参数
     */
    public void getPayParam(final String OrderId, final String payType, final getPayJsonCallBack callBack) {
        // The order id and pay type fill the two placeholders of the PayContent.getPayKey format.
        String url = String.format(PayContent.getPayKey, OrderId, payType);
        AKLogUtil.d(url);
        AppProgressDialog.showSecDialog(mActivity);
        AKHttpApi akHttpApi = new AKHttpApi();
        akHttpApi.send(AKHttpApi.ProxySdkHttpMethod.POST, url, null, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject result) {
                AppProgressDialog.closeSecDialog();
                AKLogUtil.d(result.toString());
                try {
                    String msg = "";
                    // The default -3 makes a reply with no state field count as a failure.
                    int state = -3;
                    if (result.has("errorMsg")) {
                        msg = result.getString("errorMsg");
                    }
                    if (result.has("state")) {
                        state = result.getInt("state");
                    }
                    if (state == 1) {
                        JSONObject content = new JSONObject();
                        // A success with no data object still calls back, with an empty
                        // JSONObject.
                        if (result.has("data")) {
                            content = result.getJSONObject("data");
                        }

                        if (callBack != null) {
                            callBack.callBack(content);
                        }

                        getPayParamCount = 0;
                    } else {
                        // Two automatic retries, three attempts in all: a failure with the counter
                        // at 0 or 1 retries, and one at 2 resets it and shows the error.
                        if (getPayParamCount < 2) {
                            getPayParamCount++;
                            getPayParam(OrderId, payType, callBack);
                        } else {
                            getPayParamCount = 0;
                            AKLogUtil.d("获取参数失败：" + payType);
                            Toast.makeText(mActivity, payType + "获取参数失败", Toast.LENGTH_SHORT).show();

                            // Confirming starts a fresh request; the counter is already 0, so that
                            // request again gets two automatic retries.
                            RaltatoAlertDailog alertDailog = new RaltatoAlertDailog(mActivity);
                            alertDailog.replaceResource("获取订单失败", "",
                                    ResourcesUtil.getStringFormResouse(AkSDK.getInstance().getActivity(), "raltato_sure"),
                                    ResourcesUtil.getStringFormResouse(AkSDK.getInstance().getActivity(), "raltato_cancel"));
                            alertDailog.setMessage("是否确定重新获取订单？");
                            alertDailog.setDialogListener(new RaltatoAlertDailog.GameDialogListener() {
                                @Override
                                public void onclick() {
                                    getPayParam(OrderId, payType, callBack);
                                }
                            });
                            alertDailog.setCancelButtonShow(true);
                            alertDailog.show();
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed, with no callback, retry or dialog, though
                    // the progress dialog has already closed.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 渠道选择点击事件
     */

    public void openPayChannel(View view, int position, Context context, String orderId) {
        // Every item view, in the list and in the strip, must carry a ViewHolder tag with
        // channelId.
        ViewHolder channel = (ViewHolder) view.getTag();

        // Statistics are recorded on every tap, before dispatch, even for a channel id that no
        // branch below matches.
        AKStatistics.getInstance().setPaymentStart(
                mPayParam.getOrderID(),
                channel.channelId,
                "CNY",
                mPayParam.getPrice());
        AKStatistics.getInstance().setGamePaymentStart(AkSDKConfig.onEnterRoleInfo,
                getsAkPayParam(),
                getsAkPayParam().getOrderID(),
                channel.channelId,
                "CNY",
                getsAkPayParam().getPrice(),
                0f,
                getsAkPayParam().getProductName(),
                1
        );
        //关联支付类型
        mPayParam.setPayType(channel.channelId);
        //关联创建时间
        mPayParam.setCreteTime(System.currentTimeMillis());
        // 保存订单
        checkOrderId.addOrderId(mActivity, mPayParam.getOrderID(), mPayParam);

        // Set only after the order, now carrying the channel and creation time, has been saved by
        // checkOrderId, so onResume has an order to check.
        isPaying = true;

        sPayType = channel.channelId;
        String paytype = channel.channelId;


        // Exact id match. An id that matches nothing still has its order recorded and saved but
        // opens no payment. For alipay the branch taken depends on whether the named package is
        // installed, falling back to the wap page if it is not.
        if (paytype.equals("alipay")) {
            if (ComUtil.isAppInstalled(this, "com.eg.android.AlipayGphone")) {
                forAlipay(mPayParam, paytype);
            } else {
                forAlipaywap(mPayParam, paytype);
            }
        } else if (paytype.equals("alipaywap")) {
            forAlipaywap(mPayParam, paytype);
        } else if (paytype.equals("weixin")) {
            forWeixinPay(mPayParam, paytype);
        } else if (paytype.equals("wxzwxh5")) {
            forWeixinPayZwxh5(mPayParam, paytype);
        } else if (paytype.equals("ucpay")) {
            forWapYeePay(mPayParam, paytype);
        } else if (paytype.equals("tenpay")) {
            forTenpay(mPayParam, paytype);
        } else if (paytype.equals("wxurl")) {
            forPayWxUrl(mPayParam, paytype);
        } else if (paytype.equals("qqwallet")) {
            forPayQQWalletUrl(mPayParam, paytype);
        } else if (paytype.equals("payother")) {
            forPayOther(mPayParam, paytype);
        }
    }


    public void forAlipay(AkPayParam mPayParam, String paytype) {
    }

    public void forAlipaywap(AkPayParam mPayParam, String paytype) {
        Intent intent = new Intent(mActivity, wapPaymentActivity.class);
        String wapurl = getWebLink(mPayParam, PayContent.getAliwebPay, "2", mPayParam.getProductName());
        intent.putExtra("wapurl", wapurl);
        mActivity.startActivity(intent);
    }

    public void forWeixinPay(AkPayParam mPayParam, String paytype) {

    }

    public void forWeixinPayPlugin(AkPayParam mPayParam, String paytype) {

    }

    public void forWeixinPayZwxh5(final AkPayParam mPayParam, String paytype) {
        getPayParam(mPayParam.getOrderID(), paytype, new getPayJsonCallBack() {

            @Override
            public void callBack(JSONObject info) {
                // Missing fields become empty strings instead of failing.
                String prepay_id = info.optString("prepay_id", "");
                String url = info.optString("prepay_url", "");
                mWxPay = new UnifyManager();
                mWxPay.Pay(mActivity, mPayParam, prepay_id, url, new UnifyManager.WxZwxh5PayCallBack() {

                    @Override
                    public void onFinished(int code, JSONObject info) {
                        // Code 0 only closes the screen; any other code shows a toast, passes 11
                        // and the returned info to the SDK result callback, then closes.
                        if (code == 0) {
                            finish();
                        } else {
                            Toast.makeText(mActivity, "微信支付失败", Toast.LENGTH_SHORT).show();
                            AkSDK.getInstance().getResultCallback().onResult(11, info);
                            finish();

                        }
                    }
                });
            }
        });


    }

    public String getWebLink(AkPayParam mPayParam, String link, String payWay, String desc) {


        // Sends the account, game id, price as text, order id, the caller's pay-way code, a fixed
        // device value of "1", the description and the partner id.
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("uid", AkSDKConfig.sAccount);
            paramObj.put("gameId", AkSDKConfig.AK_GAMEID);
            paramObj.put("amount", mPayParam.getPrice() + "");
            paramObj.put("orderId", mPayParam.getOrderID());
            paramObj.put("paytype", payWay);
            paramObj.put("device", "1");
            paramObj.put("desc", desc);
            paramObj.put("channelId", AkSDKConfig.AK_PARTNERID);

            StringBuilder sb = new StringBuilder("");
            sb.append(link);
            // The whole JSON is encrypted by AesEncryptionUtil with a fixed key and IV and
            // appended directly after link, with no separator added here.
            sb.append(AesEncryptionUtil.encrypt(paramObj.toString(), "YOUR_AES_KEY", "YOUR_AES_IV"));

            AKLogUtil.d("urlsb = " + sb.toString());
            AKLogUtil.d("paramObj = " + paramObj.toString());
            return sb.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty string comes back only when building the JSON fails; callers still start
        // wapPaymentActivity with it.
        return "";

    }

    // 手机易宝支付
    public void forWapYeePay(AkPayParam mPayParam, String paytype) {

        // Same steps as the other web channels; only the PayContent URL and the pay-way code given
        // to getWebLink differ.
        Intent intent = new Intent(mActivity, wapPaymentActivity.class);
        String wapurl = getWebLink(mPayParam, PayContent.yibaoPayUrl, "3", mPayParam.getProductName());
        AKLogUtil.d(wapurl);
        intent.putExtra("wapurl", wapurl);

        mActivity.startActivity(intent);
    }

    /**
     * 财付通支付
     */
    public void forTenpay(final AkPayParam mPayParam, String paytype) {
        Intent intent = new Intent(mActivity, wapPaymentActivity.class);
        String wapurl = getWebLink(mPayParam, PayContent.getPayUrl, "5", mPayParam.getProductName());
        AKLogUtil.d(wapurl);
        intent.putExtra("wapurl", wapurl);
        mActivity.startActivity(intent);
    }

    public void forPayWxUrl(final AkPayParam mPayParam, String paytype) {
        Intent intent = new Intent(mActivity, wapPaymentActivity.class);
        String wapurl = getWebLink(mPayParam, PayContent.getPayWxUrl, "6", mPayParam.getProductName());
        AKLogUtil.d(wapurl);
        intent.putExtra("wapurl", wapurl);
        mActivity.startActivity(intent);
    }

    public void forPayQQWalletUrl(final AkPayParam mPayParam, String paytype) {
        Intent intent = new Intent(mActivity, wapPaymentActivity.class);
        String wapurl = getWebLink(mPayParam, PayContent.getPayQQWallet, "7", mPayParam.getProductName());
        AKLogUtil.d(wapurl);
        intent.putExtra("wapurl", wapurl);
        mActivity.startActivity(intent);
    }

    public void forPayOther(final AkPayParam mPayParam, String paytype) {
        Intent intent = new Intent(mActivity, wapPaymentActivity.class);
        String wapurl = getWebLink(mPayParam, PayContent.getPayOther, "20", mPayParam.getProductName());
        AKLogUtil.d(wapurl);
        intent.putExtra("wapurl", wapurl);
        mActivity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Passes the resume on to the wxzwxh5 pay manager if a payment through it was started.
        if (mWxPay != null) {
            mWxPay.onResume();
        }
        // Only after a channel was tapped does checkOrderId check the saved order's state.
        if (isPaying) {
            checkOrderId.checkState();
        }
    }
}
