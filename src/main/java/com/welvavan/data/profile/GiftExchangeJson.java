/*
 * Builds the JSON strings for gift exchanges, with one builder per delivery kind: QQ number,
 * phone, Alipay account, clothing with colour and size, and postal address. Each builder starts
 * from baseJson, which holds the gift's name and cash type, then adds its own contact fields and
 * the credit amount under "hulu". It then serializes the object to a string. The methods keep no
 * state, so they can be called in any order.
 */
package com.welvavan.data.profile;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftExchangeJson {

    /**
     * These are the key names written into the exchange JSON; changing a value changes the keys in
     * every string built below.
     */
    public static final String GIFT_NAME = "giftName";
    public static final String CASH_TYPE = "cashType";
    public static final String QQ = "QQ";
    public static final String HULU = "hulu";

    public static final String RECIPIENT = "recipient";
    /**
     * phoneExchangeJson, clothesExchangeJson and addressExchangeJson all use this key, so each of
     * them stores the phone number under the same name.
     */
    public static final String PHONE = "phone";
    public static final String ADDRESS = "address";

    public static final String KEY_EXTRA = "extra";

    public static final String ALIPAY_ACCOUNT = "alipayAccount";
    public static final String ALIPAY_NICK = "alipayNick";
    public static final String ALIPAY_AUTHENTIC_NAME = "alipayAuthenticName";

    public static final String CLOTHES_COLOR = "clothesColor";
    public static final String SIZE = "size";

    public static String qqExchangeJson(ProductItmInfo productItmInfo, String qqNumber,
                                        Long credits) throws JSONException {
        // In org.json, putting a null value removes the key, so a null qqNumber or credits yields
        // a string without that field rather than a JSON null.
        JSONObject jsonObject = baseJson(productItmInfo);

        // 兑换列表json
        jsonObject.put(QQ, qqNumber); // qq
        jsonObject.put(HULU, credits);
        return jsonObject.toString();
    }

    public static String phoneExchangeJson(ProductItmInfo productItmInfo, String phone,
                                           Long credits) throws JSONException {
        JSONObject jsonObject = baseJson(productItmInfo);

        // 兑换列表json
        jsonObject.put(PHONE, phone); // phone
        jsonObject.put(HULU, credits);
        return jsonObject.toString();
    }

    public static String alipayExchangeJson(ProductItmInfo productItmInfo, String alipayAccount,
                                            String alipayNick, String alipayAuthenticName, Long credits)
            throws JSONException {
        // With every argument non-null, the result has six keys: giftName, cashType, the three
        // Alipay fields and hulu.
        JSONObject jsonObject = baseJson(productItmInfo);

        // 兑换列表json
        jsonObject.put(ALIPAY_ACCOUNT, alipayAccount); // alipayAccount
        jsonObject.put(ALIPAY_NICK, alipayNick); // alipayNick
        jsonObject.put(ALIPAY_AUTHENTIC_NAME, alipayAuthenticName); // alipayAuthenticName
        jsonObject.put(HULU, credits);
        return jsonObject.toString();
    }

    public static String clothesExchangeJson(ProductItmInfo productItmInfo, String recipient,
                                             String phone, String address, String color, String size, Long credits)
            throws JSONException {
        // The clothes payload is the address payload plus clothesColor and size.
        JSONObject jsonObject = baseJson(productItmInfo);

        // 兑换列表json
        jsonObject.put(RECIPIENT, recipient); // recipient
        jsonObject.put(PHONE, phone); // phone
        jsonObject.put(ADDRESS, address); // address
        jsonObject.put(CLOTHES_COLOR, color); // clothesColor
        jsonObject.put(SIZE, size); // size
        jsonObject.put(HULU, credits);

        return jsonObject.toString();
    }

    public static String addressExchangeJson(ProductItmInfo productItmInfo, String recipient,
                                             String phone, String address, Long credits) throws JSONException {

        JSONObject jsonObject = baseJson(productItmInfo);

        // 兑换列表json
        jsonObject.put(RECIPIENT, recipient); // recipient
        jsonObject.put(PHONE, phone); // phone
        jsonObject.put(ADDRESS, address); // address
        jsonObject.put(HULU, credits);

        return jsonObject.toString();
    }

    /**
     * Seeds every payload with giftName and cashType. productItmInfo must be non-null, because its
     * getters are called directly and a null throws NullPointerException before any JSON is built.
     */
    private static JSONObject baseJson(ProductItmInfo productItmInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(GIFT_NAME, productItmInfo.getName());
        jsonObject.put(CASH_TYPE, productItmInfo.getCashType());
        return jsonObject;
    }
}
