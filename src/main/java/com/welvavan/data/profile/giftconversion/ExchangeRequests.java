package com.welvavan.data.profile.giftconversion;

import com.welvavan.data.profile.GiftExchangeJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of an exchange in the gift center: giftName and cashType first, then the
 * keys of one delivery channel, then the credits spent (hulu). The keys are GiftExchangeJson's.
 */
public class ExchangeRequests {

    public static String buildQqRequest(ProductInfoList product, String qq, Long credits) throws JSONException {
        JSONObject json = baseJson(product);
        json.put(GiftExchangeJson.QQ, qq);
        json.put(GiftExchangeJson.HULU, credits);
        return json.toString();
    }

    public static String buildPhoneRequest(ProductInfoList product, String phone, Long credits) throws JSONException {
        JSONObject json = baseJson(product);
        json.put(GiftExchangeJson.PHONE, phone);
        json.put(GiftExchangeJson.HULU, credits);
        return json.toString();
    }

    public static String buildAlipayRequest(ProductInfoList product, String account, String nick, String realName,
                                            Long credits) throws JSONException {
        JSONObject json = baseJson(product);
        json.put(GiftExchangeJson.ALIPAY_ACCOUNT, account);
        json.put(GiftExchangeJson.ALIPAY_NICK, nick);
        json.put(GiftExchangeJson.ALIPAY_AUTHENTIC_NAME, realName);
        json.put(GiftExchangeJson.HULU, credits);
        return json.toString();
    }

    public static String buildClothesRequest(ProductInfoList product, String recipient, String phone, String address,
                                             String color, String size, Long credits) throws JSONException {
        JSONObject json = baseJson(product);
        json.put(GiftExchangeJson.RECIPIENT, recipient);
        json.put(GiftExchangeJson.PHONE, phone);
        json.put(GiftExchangeJson.ADDRESS, address);
        json.put(GiftExchangeJson.CLOTHES_COLOR, color);
        json.put(GiftExchangeJson.SIZE, size);
        json.put(GiftExchangeJson.HULU, credits);
        return json.toString();
    }

    public static String buildOtherRequest(ProductInfoList product, String recipient, String phone, String address,
                                           Long credits) throws JSONException {
        JSONObject json = baseJson(product);
        json.put(GiftExchangeJson.RECIPIENT, recipient);
        json.put(GiftExchangeJson.PHONE, phone);
        json.put(GiftExchangeJson.ADDRESS, address);
        json.put(GiftExchangeJson.HULU, credits);
        return json.toString();
    }

    /**
     * Membership top-ups: the phone the membership is bound to, and the member nick in extra.
     */
    public static String buildMemberRequest(ProductInfoList product, String phone, String nick, Long credits)
            throws JSONException {
        JSONObject json = baseJson(product);
        json.put(GiftExchangeJson.PHONE, phone);
        json.put(GiftExchangeJson.KEY_EXTRA, nick);
        json.put(GiftExchangeJson.HULU, credits);
        return json.toString();
    }

    /**
     * QQ Music: the QQ account, and the music nick in extra.
     */
    public static String buildQqMusicRequest(ProductInfoList product, String qq, String nick, Long credits)
            throws JSONException {
        JSONObject json = baseJson(product);
        json.put(GiftExchangeJson.QQ, qq);
        json.put(GiftExchangeJson.KEY_EXTRA, nick);
        json.put(GiftExchangeJson.HULU, credits);
        return json.toString();
    }

    private static JSONObject baseJson(ProductInfoList product) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(GiftExchangeJson.GIFT_NAME, product.name);
        json.put(GiftExchangeJson.CASH_TYPE, product.cashType);
        return json;
    }
}
