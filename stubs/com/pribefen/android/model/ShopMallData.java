// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// What a loaded shop-mall ad offers.
package com.pribefen.android.model;

public class ShopMallData {
    public String title;
    public String url;
}
