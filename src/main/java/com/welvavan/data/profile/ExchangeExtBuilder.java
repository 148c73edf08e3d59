package com.welvavan.data.profile;

import org.json.JSONException;

/**
 * The exchange screen's names for the GiftExchangeJson bodies.
 */
public class ExchangeExtBuilder extends GiftExchangeJson {

    public static String buildQqExt(ProductItmInfo product, String qq, Long credits) throws JSONException {
        return qqExchangeJson(product, qq, credits);
    }

    public static String buildPhoneExt(ProductItmInfo product, String phone, Long credits) throws JSONException {
        return phoneExchangeJson(product, phone, credits);
    }

    public static String buildAlipayExt(ProductItmInfo product, String account, String nick, String authenticName,
                                        Long credits) throws JSONException {
        return alipayExchangeJson(product, account, nick, authenticName, credits);
    }

    public static String buildClothesExt(ProductItmInfo product, String recipient, String phone, String address,
                                         String color, String size, Long credits) throws JSONException {
        return clothesExchangeJson(product, recipient, phone, address, color, size, credits);
    }

    public static String buildOtherExt(ProductItmInfo product, String recipient, String phone, String address,
                                       Long credits) throws JSONException {
        return addressExchangeJson(product, recipient, phone, address, credits);
    }
}
