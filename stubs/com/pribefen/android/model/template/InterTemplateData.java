// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// What an interstitial template shows.
package com.pribefen.android.model.template;

public class InterTemplateData {
    public String title;
    public String desc;
    public String imageUrl;
}
