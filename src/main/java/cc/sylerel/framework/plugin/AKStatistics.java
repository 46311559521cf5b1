/*
 * Builds the parameter maps for payment statistics events and hands them to
 * EventUtil.trackEventForParam. payment holds the four fields that every event shares. gamePayment
 * adds the discount, the product and the bill and, when a role is given, the role and its server.
 * Each public method sends one of four event names. The keys go into a TreeMap, so they stay
 * sorted by name.
 */
package cc.sylerel.framework.plugin;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Payment statistics, sent as events: the start and the success of a payment, each also in the
 * game's variant with the product and, once the player entered the game, the role.
 */
public class AKStatistics {
    private static AKStatistics instance;

    public static AKStatistics getInstance() {
        if (instance == null) {
            instance = new AKStatistics();
        }
        return instance;
    }

    /**
     * The amount stays a Float in the map. EventUtil turns every value into text with
     * String.valueOf, so an amount of 6 goes out as "6.0".
     */
    private SortedMap<String, Object> payment(String orderId, String channel, String currency, float price) {
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("order_id", orderId);
        params.put("pay_channel", channel);
        params.put("currency", currency);
        params.put("amount", price);
        return params;
    }

    /**
     * Starts from the common payment map and adds to it, so a game event carries every field of
     * the plain event. The product name and count come from the arguments, while the product id
     * and bill come from payParam.
     */
    private SortedMap<String, Object> gamePayment(AkRoleParam role, AkPayParam payParam, String orderId, String channel,
                                                  String currency, float price, float discount, String productName, int count) {
        SortedMap<String, Object> params = payment(orderId, channel, currency, price);
        params.put("discount", discount);
        params.put("product_id", payParam.getProductId());
        params.put("product_name", productName);
        params.put("count", count);
        params.put("cp_bill", payParam.getCpBill());
        // Without a role, the four role keys are left out of the map altogether rather than sent
        // empty.
        if (role != null) {
            params.put("role_id", role.getRoleId());
            params.put("role_name", role.getRoleName());
            params.put("role_level", role.getRoleLevel());
            params.put("server_id", role.getServerId());
        }
        return params;
    }

    /**
     * payment_start and payment carry only the four common fields. The game_ variants below also
     * carry the product and the role.
     */
    public void setPaymentStart(String orderId, String channel, String currency, float price) {
        EventUtil.trackEventForParam("payment_start", payment(orderId, channel, currency, price));
    }

    public void setPayment(String orderId, String channel, String currency, float price) {
        EventUtil.trackEventForParam("payment", payment(orderId, channel, currency, price));
    }

    public void setGamePaymentStart(AkRoleParam role, AkPayParam payParam, String orderId, String channel, String currency,
                                    float price, float discount, String productName, int count) {
        EventUtil.trackEventForParam("game_payment_start",
                gamePayment(role, payParam, orderId, channel, currency, price, discount, productName, count));
    }

    public void setGamePayment(AkRoleParam role, AkPayParam payParam, String orderId, String channel, String currency,
                               float price, float discount, String productName, int count) {
        EventUtil.trackEventForParam("game_payment",
                gamePayment(role, payParam, orderId, channel, currency, price, discount, productName, count));
    }
}
