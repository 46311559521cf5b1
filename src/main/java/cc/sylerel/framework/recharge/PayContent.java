package cc.sylerel.framework.recharge;

import cc.sylerel.framework.util.PlatformConfig;

/**
 * Pay urls on the configured SDK server. The web pay links end with the AES text of the order.
 */
public class PayContent {
    private static final String BASE_URL = PlatformConfig.getInstance().getData("AK_BASE_URL", "");

    /** Pay parameters of an order (order id, pay type). */
    public static String getPayKey = BASE_URL + "/sdk/pay/param?order_id=%s&pay_type=%s";
    public static String getAliwebPay = BASE_URL + "/pay/alipay?data=";
    public static String yibaoPayUrl = BASE_URL + "/pay/ucpay?data=";
    public static String getPayUrl = BASE_URL + "/pay/tenpay?data=";
    public static String getPayWxUrl = BASE_URL + "/pay/wxurl?data=";
    public static String getPayQQWallet = BASE_URL + "/pay/qqwallet?data=";
    public static String getPayOther = BASE_URL + "/pay/payother?data=";
}
